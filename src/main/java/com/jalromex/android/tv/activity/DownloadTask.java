/*
 * Starts one game download: reads the GameInfo from the intent, gives the game's registered task a
 * new DownloadUtil, and downloads to a zip or apk named after the game.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.utils.DownloadUtil;

import java.io.File;
import java.io.IOException;

final class DownloadTask implements Runnable {
	private final Intent intent;
	final DownloadService service;

	DownloadTask(DownloadService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if (this.intent != null) {
			GameInfo gameInfo = (GameInfo) this.intent.getExtras().get("gameinfo");
			// The SDK task for this game must already be registered in downloadTasks under its
			// gameId before run is called.
			DownloadUtil util = new DownloadUtil(this.service);
			((com.jalromex.sdk.download.task.DownloadTask) JalroMexApplication.downloadTasks.get(gameInfo.gameId)).setDownloadUtil(util);
			// Data packs are stored as zip archives, everything else as an apk.
			if ("1".equals(gameInfo.dataPackage)) {
				String target = StoragePaths.dataPath + gameInfo.gameName + ".zip";
				// The download starts only if the resolved target stays inside the folder, so a
				// name whose "../" leads out of it is skipped without notice.
				if (isInsideFolder(StoragePaths.dataPath, target))
					util.startDownload(gameInfo.downloadUrl, target);
			} else {
				String target = StoragePaths.androidPath + gameInfo.gameName + ".apk";
				if (isInsideFolder(StoragePaths.androidPath, target))
					util.startDownload(gameInfo.downloadUrl, target);
			}
		}
	}

	/**
	 * Compares canonical paths and adds a trailing separator, so a base of /data/x does not accept
	 * /data/xy/file; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String root = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
