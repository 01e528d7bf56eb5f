/*
 * Timer fallback: sets the update, data and channel flags together and posts message 1, which lets
 * the splash screen go on to launch.
 */
package com.jalromex.android.tv.activity;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {
	final LogoActivity activity;

	LogoTimerTask(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LogoActivity.markUpdateChecked(activity);
		LogoActivity.markDataLoaded(activity);
		LogoActivity.markChannelReady(activity);
		activity.handler.sendEmptyMessage(1);
	}
}
