/*
 * Handles clicks on the four settings rows by view id. The version row checks for a network, sets
 * the layout's checkingVersion flag, sends message 1 to the layout's handler and starts a
 * VersionCheckThread. The gamepad auto-setting row opens the IME setting screen, or the install
 * screen while the service is not ready. The other two rows open the gamepad and about screens.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.AboutActivity;
import com.jalromex.android.tv.activity.GamepadSettingActivity;
import com.jalromex.android.tv.activity.ImeSettingActivity;
import com.jalromex.android.tv.activity.InstallServiceActivity;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.commonlibrary.util.SystemInfo;

final class SettingClickListener implements View.OnClickListener {
	
	final SettingLayout settings;

	SettingClickListener(SettingLayout layout) {
		this.settings = layout;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_checkversion:
				boolean hadNetwork = SystemInfo.getNetworkType(settings.context) == SystemInfo.NETTYPE_NULL ? false : true;
				if (!hadNetwork) {
					Toast.makeText(settings.context,R.string.network_error, Toast.LENGTH_SHORT).show();
				} else if (!settings.checkingVersion) {
					settings.checkingVersion = true;
					if (settings.handler != null) {
						// The handler is null-checked only here; the thread uses it directly.
						settings.handler.sendEmptyMessage(1);
					}
					// The thread receives this listener and reaches the layout, its context and
					// its handler through the settings field.
					new VersionCheckThread(this).start();
				}
				break;
			case R.id.setting_gamepad_autosetting:
				if (!JalroMexApplication.serviceReady) {
					Intent intent = new Intent(settings.context, InstallServiceActivity.class);
					settings.context.startActivity(intent);
				} else {
					Intent intent = new Intent(settings.context, ImeSettingActivity.class);
					settings.context.startActivity(intent);
				}
				break;
			case R.id.setting_gamepad_supersetting:
				Intent intent = new Intent(settings.context, GamepadSettingActivity.class);
				settings.context.startActivity(intent);
				break;
			case R.id.setting_about:
				Intent aboutIntent = new Intent(settings.context, AboutActivity.class);
				settings.context.startActivity(aboutIntent);
				break;
		}
	}
}
