/*
 * When the watched view gains focus, moves that focus on to the detail layout's guess list. Losing
 * focus does nothing.
 */
package com.jalromex.android.tv.view;

import android.view.View;

final class DetailFocusListener implements View.OnFocusChangeListener {

	final DetailLayout detailLayout;

	DetailFocusListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			detailLayout.guessList.requestFocus();
		}
	}
}
