/*
 * Forwards service connection code 16385 to the install handler as message 1, which clears the
 * install state and calls finishIfServiceReady; other codes are ignored.
 */
package com.jalromex.android.tv.activity;

import com.calvanex.api.OnServiceConnectStateChangeListener;
import com.calvanex.api.b.ConnectStateEvent;

final class InstallEventListener
		implements OnServiceConnectStateChangeListener {
	final InstallServiceActivity activity;

	InstallEventListener(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConnectStateChanged(ConnectStateEvent event) {
		switch (event.getCode()) {
		case 16385:
			activity.installHandler.sendEmptyMessage(1);
			break;
		}
	}
}
