package com.jalromex.android.tv.view;

import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;

import java.util.Comparator;

/**
 * Orders games by download count, largest first.
 */
final class ReverseNumberComparator implements Comparator {

	final CatagoryPagerItem owner;

	ReverseNumberComparator(CatagoryPagerItem catagoryPagerItem) {

		this.owner = catagoryPagerItem;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		GameInfo game1 = (GameInfo) lhs;
		GameInfo game2 = (GameInfo) rhs;
		// larger numbers sort first; an empty count is 0, as the list shows it
		long downloads1 = TextUtils.isEmpty(game1.downloadCount) ? 0 : Long.parseLong(game1.downloadCount);
		long downloads2 = TextUtils.isEmpty(game2.downloadCount) ? 0 : Long.parseLong(game2.downloadCount);
		if (downloads1 != downloads2) {
			if (downloads1 < downloads2) {
				result = 1;
			} else if (downloads1 > downloads2) {
				result = -1;
			}
		}

		return result;

	}

}
