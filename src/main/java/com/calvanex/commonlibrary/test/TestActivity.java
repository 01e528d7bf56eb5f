/*
 * Creates a main-thread Handler when the activity is created, then starts a LoginThread given the
 * activity.
 */
package com.calvanex.commonlibrary.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class TestActivity extends Activity {
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		new LoginThread(this).start();
	}
}
