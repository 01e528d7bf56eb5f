/*
 * Holds one category row's title, download count, status, score and icon views, along with the
 * adapter that created the holder.
 */
package com.jalromex.android.tv.view;

import android.widget.ImageView;
import android.widget.TextView;

public final class PagerItemHolder {
	TextView titleView, downloadCountView, statusView;
	StarLayout scoreView;
	ImageView iconView;

	final CatagoryItemAdapter owner;

	public PagerItemHolder(CatagoryItemAdapter adapter) {
		this.owner = adapter;
	}
}
