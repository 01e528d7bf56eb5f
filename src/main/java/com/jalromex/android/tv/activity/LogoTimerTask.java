package com.jalromex.android.tv.activity;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {
	final LogoActivity activity;

	LogoTimerTask(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LogoActivity.access$200(activity);
		LogoActivity.access$900(activity);
		LogoActivity.access$1000(activity);
		activity.handler.sendEmptyMessage(1);
	}
}
