/*
 * Closes a GameSelectPopup on the press that starts a touch. It returns false, so the touch is not
 * consumed, and later moves and releases do nothing here.
 */
package com.jalromex.android.tv.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	
	final GameSelectPopup popup;

	PopupTouchListener(GameSelectPopup popup) {
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			popup.dismiss();
		}
		return false;
	}
}
