package com.calvanex.api.workmode.btcursor;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Builds work mode 3 (bluetooth cursor), which the service's "system_combokey_mouse" switches
 * to. Its callers tell only its number; it hands no events to the controllers.
 */
public final class BtCursorWorkModeFactory {

	public static WorkMode create(Context context) {
		return new BtCursorWorkMode(context);
	}

	static final class BtCursorWorkMode implements WorkMode {

		private Context context;

		BtCursorWorkMode(Context context) {
			this.context = context;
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
			return 3;
		}
	}
}
