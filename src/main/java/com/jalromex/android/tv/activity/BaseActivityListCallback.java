package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.api.ListCallback;

import java.util.ArrayList;

final class BaseActivityListCallback implements ListCallback {
	final BaseActivity activity;

	BaseActivityListCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGamesLoaded(ArrayList list) {
		JalroMexApplication.lastIndex = list.size();
		this.activity.handler.sendEmptyMessage(0);
	}
}
