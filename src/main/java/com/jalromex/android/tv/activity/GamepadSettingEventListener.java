/*
 * Reacts to service connection codes on the gamepad settings screen: 16385 marks the gamepad
 * layout connected if it exists, 16386 shows a short toast, and other codes are ignored.
 */
package com.jalromex.android.tv.activity;

import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.calvanex.api.OnServiceConnectStateChangeListener;
import com.calvanex.api.b.ConnectStateEvent;

final class GamepadSettingEventListener implements OnServiceConnectStateChangeListener {
	final GamepadSettingActivity activity;

	GamepadSettingEventListener(GamepadSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConnectStateChanged(ConnectStateEvent event) {
		switch (event.getCode()) {
		case 16385:
			if (this.activity.gamePadLayout != null) {
				this.activity.gamePadLayout.setConnected(true);
			}
			break;
		case 16386:
			Toast.makeText(this.activity, R.string.gamepad_setting_uninstall_ime, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
