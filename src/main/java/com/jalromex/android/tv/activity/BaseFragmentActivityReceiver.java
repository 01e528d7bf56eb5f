package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseFragmentActivityReceiver extends BroadcastReceiver {
	final BaseFragmentActivity activity;

	BaseFragmentActivityReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
				this.activity.checkNetwork(context);
			else if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED"))
				this.activity.updateBluetoothState();
			else if (intent.getAction().equals("android.intent.action.TIME_TICK"))
				this.activity.updateTime();
		}
	}
}
