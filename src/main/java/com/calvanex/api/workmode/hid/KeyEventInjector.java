package com.calvanex.api.workmode.hid;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Work mode 4 (key injection), one shared instance built with the mode-four key. Its callers tell
 * only its number and what it is built with; it hands no events to the controllers.
 */
public final class KeyEventInjector extends WorkMode {

	public static KeyEventInjector instance = null;

	public KeyEventInjector(Context context, String key) {
	}

	@Override
	public final int getModeNumber() {
		return 4;
	}
}
