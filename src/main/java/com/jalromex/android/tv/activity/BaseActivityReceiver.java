package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	BaseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
				this.activity.updateNetworkState(context);
			else if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				intent.getExtras();
				this.activity.updateBluetoothState();
			} else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
				this.activity.updateTime();
			}
		}
	}
}
