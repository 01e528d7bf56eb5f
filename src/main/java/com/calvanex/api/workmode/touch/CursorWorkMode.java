package com.calvanex.api.workmode.touch;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Work mode 2 (touch cursor), one shared instance built with the mode-two key. Its callers tell
 * only its number and what it is built with; it hands no events to the controllers.
 */
public final class CursorWorkMode extends WorkMode {

	public static CursorWorkMode instance = null;

	public CursorWorkMode(Context context, String key) {
	}

	@Override
	public final int getModeNumber() {
		return 2;
	}
}
