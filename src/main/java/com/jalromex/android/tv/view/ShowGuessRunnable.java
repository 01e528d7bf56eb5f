/*
 * Posted by GuessLoadThread to the guess title view, so the title is made visible on that view's
 * UI thread rather than on the loader thread.
 */
package com.jalromex.android.tv.view;

import android.view.View;

final class ShowGuessRunnable implements Runnable {

	final GuessLoadThread thread;

	ShowGuessRunnable(GuessLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.detailLayout.guessTitle.setVisibility(View.VISIBLE);
	}
}
