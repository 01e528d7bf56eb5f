package com.calvanex.api.workmode.hid;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Work mode 4 (key injection), one shared instance built with the mode-four key. Its callers tell
 * only its number and what it is built with; it hands no events to the controllers.
 */
public final class KeyEventInjector implements WorkMode {

	public static KeyEventInjector instance = null;

	private Context context;
	private String key;

	public KeyEventInjector(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	@Override
	public final void init() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void onKeyEvent(int index, int keyCode, int action, long timestamp) {
	}

	@Override
	public final void onAxisEvent(int index, int action, float[] values, long timestamp) {
	}

	@Override
	public final int getDeviceCount() {
		return 4;
	}
}
