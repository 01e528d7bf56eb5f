/*
 * Turns gamepad key broadcasts into app input. A and B become DPAD_CENTER and BACK and are re-sent
 * as key events through KeyEventSender, while X and Y open the search and settings screens
 * directly. KeyReceiverRegistrar registers the single shared instance.
 */
package com.jalromex.android.tv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.SearchActivity;
import com.jalromex.android.tv.activity.SettingActivity;

final class KeyPressReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
        	// Captured on receipt and used as the event's downTime, so each forwarded event is
        	// timed from when its broadcast arrived.
        	long now = SystemClock.uptimeMillis();
        	// A broadcast without an action makes equals throw, and the empty catch below swallows
        	// it.
        	if (intent.getAction().equals("com.jalromex.bluetooth.keypress")) {
	        	int action = intent.getIntExtra("action", 0);
	        	int keyCode = intent.getIntExtra("key", 0);
	        	int modifiers = intent.getIntExtra("modifiers", 0);
	        	int playerOrder = intent.getIntExtra("playerOrder", 0);
	        	
	        	if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
	        		keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
	        	} else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
	        		keyCode = KeyEvent.KEYCODE_BACK;
	        	} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
	        		// Only the press opens the screen; the return also drops the matching release,
	        		// so it isn't forwarded as a key.
	        		if (action == KeyEvent.ACTION_DOWN) {
	        			BaseFragmentActivity.skipResume = true;
		        		Intent searchIntent = new Intent(context, SearchActivity.class);
		        		context.startActivity(searchIntent);
	        		}
	        		return;
	        	} else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
	        		if (action == KeyEvent.ACTION_DOWN) {
	        			BaseFragmentActivity.skipResume = true;
		        		Intent settingIntent = new Intent(context, SettingActivity.class);
		        		context.startActivity(settingIntent);
	        		}
	        		return;
	        	}
	        	// Every key code other than X and Y is forwarded, mapped or unchanged, with its
	        	// original action.
	        	Thread thread = new KeyEventSender(now, action, keyCode);
	        	thread.start();
        	}
        } catch (Exception e) {
        }
    }
    
}
