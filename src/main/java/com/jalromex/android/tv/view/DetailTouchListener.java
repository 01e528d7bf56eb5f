/*
 * Any touch on the watched view moves focus to the guess list. Returning false leaves the event
 * free for the view's other handling.
 */
package com.jalromex.android.tv.view;

import android.view.MotionEvent;
import android.view.View;

final class DetailTouchListener implements View.OnTouchListener {

	final DetailLayout detailLayout;

	DetailTouchListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detailLayout.guessList.requestFocus();
		return false;
	}

}
