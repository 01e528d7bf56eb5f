/*
 * Fragment-based counterpart of BaseActivity that also tracks game downloads and installs. Besides
 * the shared frame, status receiver and clock, onCreate registers one receiver for download
 * broadcasts and one for package added and removed events. initViews builds the download presenter
 * that CategoryPagerAdapter hands to category pages. Static fields share state across screens:
 * downloadMap holds games the user confirmed in DialogActivity, cachedPackages holds installed
 * package names, and skipResume suppresses one pager refresh.
 */
package com.jalromex.android.tv.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.adapter.CategoryPagerAdapter;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.KeyReceiverRegistrar;
import com.jalromex.android.tv.utils.ScreenUtil;
import com.jalromex.android.tv.view.BaseRelativeLayout;
import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.util.SystemInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 基础Activity，界面框架已在此编写好
 */
public class BaseFragmentActivity extends FragmentActivity {
	public static final String TAG = BaseFragmentActivity.class.getSimpleName();

	/**
	 * 已确认继续下载的游戏
	 */
	public static final HashMap downloadMap = new HashMap();
	/**
	 * Installed package names, reloaded on each resume and by the package receivers; readers see
	 * whatever the last reload produced.
	 */
	public static ArrayList cachedPackages;
	protected BaseRelativeLayout mainLayout;
	
	/**
	 * Set in initViews and used by onResume and PackageEventReceiver, so both depend on initViews
	 * having run.
	 */
	DownloadProgressView gameAdapter;
	/**
	 * One-shot flag: when it is true, the next onResume skips resumePagers and then clears it.
	 */
	public static boolean skipResume = false;

	Handler handler = new BaseFragmentActivityHandler(this, Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_base);
		mainLayout = (BaseRelativeLayout) findViewById(R.id.main_layout);
		initViews();
		
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		statusFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		statusFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(statusReceiver, statusFilter);
		
		// Unlike BaseActivity, this first network check can show a toast or open the download
		// dialog.
		checkNetwork(this);
		updateBluetoothState();
		updateTime();
		updateGamepadState();
		
        // This list has three actions beyond the progress, pause and done actions that
        // DetailActivity listens for.
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.updateprogress");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloadpause");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloaddone");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloadfailed");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloadnofree");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.diszipfailed.download_netword_error");
		downloadReceiver = new DownloadEventReceiver(this);
		registerReceiver(downloadReceiver, downloadFilter);
		
		packageReceiver = new PackageEventReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
	}

	/**
	 * Updates the icon, then branches on the network type. With no network (NETTYPE_NULL) it shows
	 * a toast. On any other type that is not wifi or Ethernet, and with a non-empty game list, it
	 * refreshes the current game and opens DialogActivity unless downloadMap already holds that
	 * game's id, so a game confirmed once is not asked about again.
	 */
	void checkNetwork(Context context) {
		int state = SystemInfo.getNetworkType(context);
		// 网络类型 1、3、4 视为已联网，0 为无网络
		boolean networkOn = state == SystemInfo.NETTYPE_WIFI
				|| state == SystemInfo.NETTYPE_ETHERNET
				|| state == SystemInfo.NETTYPE_OTHER;
		mainLayout.setWifiState(networkOn);
		
		if(state == SystemInfo.NETTYPE_NULL) {
			CharSequence msg = context.getResources().getString(R.string.network_error);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else if(state != SystemInfo.NETTYPE_WIFI
				&& state != SystemInfo.NETTYPE_ETHERNET
				&& JalroMexApplication.gameList != null
				&& JalroMexApplication.gameList.size() > 0) {
			JalroMexApplication.refreshSelection();
				if(downloadMap.get(JalroMexApplication.currentGame.gameId) == null) {
					Intent intent = new Intent(BaseFragmentActivity.this, DialogActivity.class);
					intent.putExtra("gameinfo", JalroMexApplication.currentGame);
					startActivity(intent);
				}
		}
	}
	
	final void updateTime() {
		String time = 
				new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date());
		mainLayout.setTime(time);
	}
	
	final void updateBluetoothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = adapter != null && adapter.isEnabled();
        mainLayout.setBluetoothState(enabled);
	}
	
	final void updateGamepadState() {
		mainLayout.setGamepadState(JalroMexApplication.gamepadCount > 0);
	}
	
	public final void setTitle(String title) {
		mainLayout.showLoading(title);
	}
	
	/**
	 * Adds the bottom mask as BaseActivity does, then builds the download presenter and publishes
	 * it on CategoryPagerAdapter, where category pages read it when their views are created.
	 */
	protected void initViews() {
        View maskView = new View(this);
		maskView.setBackgroundResource(R.drawable.catagroy_lsit_mask);
		mainLayout.addToRoot(maskView);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) maskView
				.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = (int)(ScreenUtil.getScreenHeight(BaseFragmentActivity.this) * 0.231);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.bringBottomToFront();
		
		gameAdapter = new DownloadProgressPresenter(this);
		CategoryPagerAdapter.progressView = gameAdapter;
	}
	
	public final void refreshContent() {
		mainLayout.hideLoading();
	}
	
	private BroadcastReceiver statusReceiver = new BaseFragmentActivityReceiver(this);
	private PackageEventReceiver packageReceiver;
	private DownloadEventReceiver downloadReceiver;

	@Override
	protected void onResume() {
		// Reloads installed packages each time the activity returns, so installs done while it was
		// away are seen.
		cachedPackages = 
				(ArrayList) 
				SystemInfo.getInstalledPackageNames(this);
		KeyReceiverRegistrar.getInstance(this).register();
		MobclickAgent.onResume(this);
		// The pager refresh is skipped once when skipResume was set; the flag is reset below
		// either way.
		if(!skipResume) {
			gameAdapter.resumePagers();
		}
		handler.sendEmptyMessage(0);
		OpdAgent.getInstance().setGamepadInfoListener(new BaseFragmentListCallback(this));
		skipResume = false;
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
		// Each receiver registered in onCreate is dropped here.
		unregisterReceiver(statusReceiver);
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
