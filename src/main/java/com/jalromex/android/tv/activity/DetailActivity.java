/*
 * Shows one game's detail page and keeps its buttons in step with downloads and installs. The page
 * comes from the launching intent: an app id starts an async load, otherwise a serialized GameInfo
 * is shown directly. onCreate registers receivers for download progress, pause and done, and for
 * package added and removed; onNewIntent clears the frame and rebuilds the page for the new game.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.view.DetailLayout;

public class DetailActivity extends BaseActivity {
	
	public static final String TAG = DetailActivity.class.getSimpleName();
	
	DetailLayout detailLayout;
	private DetailDownloadReceiver downloadReceiver;
	private DetailPackageReceiver packageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs initViews, which creates detailLayout before handleIntent uses it.
		super.onCreate(savedInstanceState);
		
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.updateprogress");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloadpause");
        downloadFilter.addAction("com.jalromex.android.tv.DownloadUtil.downloaddone");
		downloadReceiver = new DetailDownloadReceiver(this);
		registerReceiver(downloadReceiver, downloadFilter);
			
		packageReceiver = new DetailPackageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
		
		handleIntent(getIntent());
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Old content is cleared so the rebuilt layout replaces the previous game's page instead
		// of stacking on it.
		if(mainLayout != null) {
			mainLayout.clearContent();
		}
		initViews();
		handleIntent(intent);
	}

	/**
	 * An absent appid means the caller passed the full GameInfo; the cast expects that extra to be
	 * a GameInfo.
	 */
	private void handleIntent(Intent intent) {
		String appid = intent.getStringExtra("appid");
		if(appid == null) {
			GameInfo gameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
			detailLayout.setDetail(gameInfo);
		} else {
			detailLayout.loadDetailAsync(appid);
		}
	}

	@Override
	protected final void initViews() {
		detailLayout = new DetailLayout(this);
		mainLayout.addContent(detailLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops video playback whenever the page leaves the foreground.
		detailLayout.stopVideo();
	}
	
	@Override
	protected void onResume() {
		if(detailLayout != null) {
			detailLayout.refreshButtons();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
}
