/*
 * On click, opens the system language settings screen by explicit component; if starting it
 * throws, logs the error, shows a long failure toast and closes the activity.
 */
package com.jalromex.android.tv.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalromex.android.tv.R;

final class ImeSettingClickListener implements View.OnClickListener {
	final ImeSettingActivity activity;

	ImeSettingClickListener(ImeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			Intent intent = new Intent();
			// The screen is addressed by package and class name, so a device without that activity
			// ends up in the catch block.
			ComponentName componentName = new ComponentName("com.android.settings",
					"com.android.settings.LanguageSettings");
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_VIEW);
			this.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity, R.string.ime_setting_failed,
					Toast.LENGTH_LONG).show();
			this.activity.finish();
		}
	}
}
