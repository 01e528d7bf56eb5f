package com.calvanex.api.workmode.btcursor;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Builds work mode 3 (bluetooth cursor), which the service's "system_combokey_mouse" switches
 * to. Its callers tell only its number; it hands no events to the controllers.
 */
public final class BtCursorWorkModeFactory {

	public static WorkMode create(Context context) {
		return new WorkMode() {
			@Override
			public final int getModeNumber() {
				return 3;
			}
		};
	}
}
