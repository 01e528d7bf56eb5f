/*
 * Makes an album item's name scroll as a single-line marquee while the item has focus, and shows
 * it on one line cut with an end ellipsis once focus leaves.
 */
package com.jalromex.android.tv.view;

import android.text.TextUtils;
import android.view.View;

import com.jalromex.android.tv.R;

final class AlbumFocusListener implements View.OnFocusChangeListener {
	
	final AlbumLayout layout;

	AlbumFocusListener(AlbumLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The name view is looked up inside the item whose focus changed, so each item layout
		// needs an album_item_name child of type MarqueeText.
		final MarqueeText text = (MarqueeText) v.findViewById(R.id.album_item_name);
		if (hasFocus) {
			text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			text.setSingleLine(true);
		} else {
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setSingleLine(true);
		}
	}
}
