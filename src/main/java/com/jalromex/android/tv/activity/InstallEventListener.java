package com.jalromex.android.tv.activity;

import com.calvanex.api.GamepadEventListener;
import com.calvanex.api.b.ConnectStateEvent;

final class InstallEventListener
		implements GamepadEventListener {
	final InstallServiceActivity activity;

	InstallEventListener(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGamepadEvent(ConnectStateEvent event) {
		switch (event.getCode()) {
		case 16385:
			activity.handler2.sendEmptyMessage(1);
			break;
		}
	}
}
