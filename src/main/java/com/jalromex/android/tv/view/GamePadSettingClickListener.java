/*
 * Handles clicks on the gamepad setting rows by view id. The IME row opens a setting screen only
 * while the IME is not enabled. The Bluetooth row flips the layout's bluetoothOn flag and applies
 * it. The wifi, Bluetooth and USB connection rows and the auto-reconnect row each flip a flag on
 * the layout, push it through OpdAgent.setRemoteSetting2 under a fixed key and refresh the row's
 * check icon or on/off text. While the layout's ready flag is false, every row except the
 * Bluetooth row opens InstallServiceActivity instead.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.ImeSettingActivity;
import com.jalromex.android.tv.activity.InstallServiceActivity;
import com.calvanex.api.OpdAgent;

final class GamePadSettingClickListener implements View.OnClickListener {
	
	final GamePadSettingLayout layout;

	GamePadSettingClickListener(GamePadSettingLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.gamepad_setting_ime:
			// When imeEnabled is already true, a click on this row does nothing.
			if (!layout.imeEnabled) {
				if (layout.ready) {
					// 输入法设置页面
					intent = new Intent(layout.context, ImeSettingActivity.class);
					layout.context.startActivity(intent);
				} else {
					intent = new Intent(layout.context, InstallServiceActivity.class);
					layout.context.startActivity(intent);
				}
			}
			break;
		case R.id.gamepad_setting_bluetooth:
			// Bluetooth is toggled without checking ready, unlike the rows below it.
			layout.bluetoothOn = layout.bluetoothOn ? false : true;
			layout.setBluetoothEnabled(layout.bluetoothOn);
			break;
		case R.id.gamepad_setting_connect_wifi:
			if (layout.ready) {
				// The layout flag is flipped first, so the remote setting, the icon and the layout
				// all get the new value: a flag that was false is sent as true and shown checked.
				layout.wifiConnected = layout.wifiConnected ? false : true;
				OpdAgent.getInstance().setRemoteSetting2("setting_wificonnect", layout.wifiConnected);
				layout.setCheckIcon(v, layout.wifiConnected);
			} else {
				intent = new Intent(layout.context, InstallServiceActivity.class);
				layout.context.startActivity(intent);
			}
			break;
		case R.id.gamepad_setting_connect_bluetooth:
			if (layout.ready) {
				layout.bluetoothConnected = layout.bluetoothConnected ? false : true;
				OpdAgent.getInstance().setRemoteSetting2("setting_bluetoothconnect", layout.bluetoothConnected);
				layout.setCheckIcon(v, layout.bluetoothConnected);
			} else {
				intent = new Intent(layout.context, InstallServiceActivity.class);
				layout.context.startActivity(intent);
			}
			break;
		case R.id.gamepad_setting_connect_usb:
			if (layout.ready) {
				layout.usbConnected = layout.usbConnected ? false : true;
				OpdAgent.getInstance().setRemoteSetting2("setting_usbconnect", layout.usbConnected);
				layout.setCheckIcon(v, layout.usbConnected);
			} else {
				intent = new Intent(layout.context, InstallServiceActivity.class);
				layout.context.startActivity(intent);
			}
			break;
		case R.id.gamepad_setting_reconnect:
			if (layout.ready) {
				layout.autoReconnect = layout.autoReconnect ? false : true;
				OpdAgent.getInstance().setRemoteSetting2("setting_connect", layout.autoReconnect);
				// The on/off label is a child of the clicked row, not of the layout.
				TextView txt = (TextView) v.findViewById(R.id.gamepad_setting_auto_reconnect);
				txt.setText(layout.autoReconnect ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off);
			} else {
				intent = new Intent(layout.context, InstallServiceActivity.class);
				layout.context.startActivity(intent);
			}
			break;
		}
	}
}
