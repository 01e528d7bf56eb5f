/*
 * When the update check reports a status change, clears the setting layout's checkingVersion flag
 * through the owning handler's activity.
 */
package com.jalromex.android.tv.activity;

import com.calvanex.commonlibrary.update.CompletionCallback;

final class ResetFlagCallback implements CompletionCallback {
	final SettingHandler owner;

	ResetFlagCallback(SettingHandler handler) {
		this.owner = handler;
	}

	@Override
	public final void onStatusChanged() {
		this.owner.activity.settingLayout.checkingVersion = false;
	}
}
