/*
 * Routes three system broadcasts to the activity: connectivity changes refresh network state,
 * Bluetooth adapter state changes refresh Bluetooth state, and the minute time tick refreshes the
 * clock; other actions are ignored.
 */
package com.jalromex.android.tv.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class BaseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	BaseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Null intents are dropped before any action is read.
		if (intent != null) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
				this.activity.updateNetworkState(context);
			else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				intent.getExtras();
				this.activity.updateBluetoothState();
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				this.activity.updateTime();
			}
		}
	}
}
