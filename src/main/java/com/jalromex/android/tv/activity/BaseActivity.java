/*
 * Base for the app's plain activities: it sets the shared activity_base frame, lets subclasses
 * fill it through initViews, and keeps the frame's status icons and clock current. onCreate finds
 * mainLayout, calls initViews, registers a receiver for connectivity, Bluetooth and minute ticks,
 * and sets each indicator once. Resume and pause pair the key receiver and analytics calls, and
 * onDestroy drops the status receiver. Subclasses that override initViews call super.initViews to
 * get the bottom mask.
 */
package com.jalromex.android.tv.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.KeyReceiverRegistrar;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.android.tv.view.BaseRelativeLayout;
import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.util.SystemInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends Activity {
	
	public static final String TAG = BaseActivity.class.getSimpleName();
	
	protected BaseRelativeLayout mainLayout;
	private View maskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_base);
		mainLayout = (BaseRelativeLayout) findViewById(R.id.main_layout);
		// mainLayout must be assigned first, since subclass initViews methods add their content to
		// it.
		initViews();
		
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		statusFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// ACTION_TIME_TICK arrives once a minute, which matches the minute precision of
		// updateTime.
		statusFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(statusReceiver, statusFilter);
		
		updateNetworkState(this);
		updateBluetoothState();
		updateTime();
		updateGamepadState();
		
		// Sends message 0 to the main-thread handler after the initial state is set; onResume
		// sends it again.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Bound to the main looper, so its messages run on the UI thread that owns mainLayout.
	 */
	Handler handler = new BaseActivityHandler(this, Looper.getMainLooper());

	void updateNetworkState(Context context) {
		int state = SystemInfo.getNetworkType(context);
		// 网络类型 1、3、4 视为已联网
		boolean networkOn = state == SystemInfo.NETTYPE_WIFI
				|| state == SystemInfo.NETTYPE_ETHERNET
				|| state == SystemInfo.NETTYPE_OTHER;
		mainLayout.setWifiState(networkOn);
	}
	
	/**
	 * Formats in the device's default locale and time zone, to the minute.
	 */
	void updateTime() {
		String time = 
				new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date());
		mainLayout.setTime(time);
	}
	
	protected void initViews() {
		maskView = new View(this);
		maskView.setBackgroundResource(R.drawable.catagroy_lsit_mask);
		mainLayout.addToRoot(maskView);
		// The cast assumes addToRoot gave the mask RelativeLayout params. The mask spans the full
		// width and 23.1% of the screen height at the bottom, e.g. 249 px on a 1080 px screen.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) maskView
				.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = (int)(ScreenUtil.getScreenHeight(this) * 0.231);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Raises the bottom bar above the mask just added, so the mask does not cover it.
		mainLayout.bringBottomToFront();
	}
	
	private BroadcastReceiver statusReceiver = new BaseActivityReceiver(this);

	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so the key receiver is held only while this
		// activity is resumed.
		KeyReceiverRegistrar.getInstance(this).register();
		MobclickAgent.onResume(this);
		handler.sendEmptyMessage(0);
		// Sets a gamepad listener tied to this activity on every resume.
		OpdAgent.getInstance().setGamepadInfoListener(new BaseActivityListCallback(this));
		super.onResume();
	}

	@Override
	protected void onPause() {
		KeyReceiverRegistrar.getInstance(this).unregister();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}
	
	public final void setTitle(String title) {
		mainLayout.showLoading(title);
	}
	
	public final void refreshContent() {
		mainLayout.hideLoading();
	}
	
	/**
	 * Relies on initViews having created maskView first.
	 */
	public final void hideMask() {
		maskView.setVisibility(View.GONE);	
	}
	
	public final void updateGamepadState() {
		// The gamepad icon shows only when gamepadCount is above zero.
		mainLayout.setGamepadState(JalroMexApplication.gamepadCount > 0);
	}
	
	protected void updateBluetoothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = adapter != null && adapter.isEnabled();
        mainLayout.setBluetoothState(enabled);
	}
	
}
