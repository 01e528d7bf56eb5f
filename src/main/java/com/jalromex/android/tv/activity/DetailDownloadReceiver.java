/*
 * Forwards download broadcasts to the detail page: progress updates go to the detail layout,
 * pauses are ignored, and completion refreshes the layout's buttons.
 */
package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.GameInstallUtil;

final class DetailDownloadReceiver extends BroadcastReceiver {
	final DetailActivity activity;

	DetailDownloadReceiver(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		int progress = intent.getIntExtra("progress", 0);
		// The "type" extra is passed on as the unzip flag, and is 0 when absent.
		int unzip = intent.getIntExtra("type", 0);
		if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.updateprogress")) {
			// A progress extra of 0, or a missing one, is replaced by the current download
			// progress from GameInstallUtil, so an intent without "progress" still shows the live
			// value.
			if (progress == 0) {
				progress = GameInstallUtil.getCurrentDownloadProgress();
			}
			if (this.activity.detailLayout != null)
				this.activity.detailLayout.onDownloadProgress(url, progress, unzip);
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloadpause")) {
			// A pause changes nothing on this page.
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloaddone")) {
			this.activity.detailLayout.refreshButtons();
			if (JalroMexApplication.gameList.size() == 0) {
			}
		}
	}
}
