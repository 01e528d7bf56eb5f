/*
 * Finishes the dialog activity as soon as a finger touches down on the view this listener is
 * attached to.
 */
package com.jalromex.android.tv.activity;

import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener {
	final DialogActivity activity;

	DialogTouchListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.activity.finish();
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
}
