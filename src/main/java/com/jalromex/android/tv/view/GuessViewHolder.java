/*
 * Caches one guess row's child views, found once in GuessAdapter.getView and stored as the row's
 * tag, so recycled rows skip findViewById.
 */
package com.jalromex.android.tv.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GuessViewHolder {
	TextView nameView;
	ImageView iconView;
	RelativeLayout itemLayout, bottomLayout;
	StarLayout scoreView;

	final GuessAdapter adapter;

	GuessViewHolder(GuessAdapter adapter) {
		this.adapter = adapter;
	}
}
