/*
 * Highlights the texts of the settings row whose focus changed. For each of the four rows, it sets
 * that row's texts to brightTextColor and all the others to dimTextColor. hasFocus is not read, so
 * a row that loses focus also highlights itself, and the colours end on whichever row reported
 * last.
 */
package com.jalromex.android.tv.view;

import android.view.View;

import com.jalromex.android.tv.R;

final class SettingFocusListener implements View.OnFocusChangeListener {
	
	final SettingLayout layout;

	SettingFocusListener(SettingLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.setting_checkversion:
			// The version row has two texts, its label and the version name, and both are
			// highlighted together.
			layout.checkVersionText.setTextColor(SettingLayout.brightTextColor);
			layout.versionNameText.setTextColor(SettingLayout.brightTextColor);
			layout.gamepadText.setTextColor(SettingLayout.dimTextColor);
			layout.superSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.autoSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.aboutText.setTextColor(SettingLayout.dimTextColor);
			break;
		// The gamepad heading stays bright for both gamepad rows; only the focused button of the
		// two is bright.
		case R.id.setting_gamepad_autosetting:
			layout.checkVersionText.setTextColor(SettingLayout.dimTextColor);
			layout.versionNameText.setTextColor(SettingLayout.dimTextColor);
			layout.gamepadText.setTextColor(SettingLayout.brightTextColor);
			layout.superSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.autoSettingButton.setTextColor(SettingLayout.brightTextColor);
			layout.aboutText.setTextColor(SettingLayout.dimTextColor);
			break;
		case R.id.setting_gamepad_supersetting:
			layout.checkVersionText.setTextColor(SettingLayout.dimTextColor);
			layout.versionNameText.setTextColor(SettingLayout.dimTextColor);
			layout.gamepadText.setTextColor(SettingLayout.brightTextColor);
			layout.superSettingButton.setTextColor(SettingLayout.brightTextColor);
			layout.autoSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.aboutText.setTextColor(SettingLayout.dimTextColor);
			break;
		// Only the about text is bright here; every gamepad and version text is dimmed.
		case R.id.setting_about:
			layout.checkVersionText.setTextColor(SettingLayout.dimTextColor);
			layout.versionNameText.setTextColor(SettingLayout.dimTextColor);
			layout.gamepadText.setTextColor(SettingLayout.dimTextColor);
			layout.superSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.autoSettingButton.setTextColor(SettingLayout.dimTextColor);
			layout.aboutText.setTextColor(SettingLayout.brightTextColor);
			break;
		}
	}
}
