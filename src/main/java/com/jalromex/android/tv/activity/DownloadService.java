package com.jalromex.android.tv.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载服务：每个带 "gameinfo" 的启动请求在新线程中运行 DownloadTask
 */
public class DownloadService extends Service {

	public static final String TAG = DownloadService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The download blocks (DownloadUtil waits for the unzip), so it runs off the main thread.
		new Thread(new DownloadTask(this, intent)).start();
		return START_STICKY;
	}
}
