/*
 * Handles clicks on the detail screen's video area and icon area. A video click pauses, resumes or
 * starts playback based on DetailLayout's playing and paused state, and is ignored while the
 * detail is still loading. An icon click launches the game if it is installed, installs the stored
 * APK if it is marked valid, or else starts a download in a way that depends on the network type.
 * Downloads share one DownloadTask per game id in the application-wide downloadTasks map.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.DialogActivity;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.calvanex.commonlibrary.util.SystemInfo;

final class DetailClickListener implements View.OnClickListener {

	final DetailLayout detailLayout;

	DetailClickListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	/**
	 * Reuses the task already stored for this game id, or creates and stores one, so repeated
	 * clicks drive the same task. It does nothing when the shared map is null. The buttons are
	 * then refreshed to reflect the new download state.
	 */
	private void startDownload() {
		if (JalroMexApplication.downloadTasks != null) {
			DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks
					.get(detailLayout.detail.gameId);
			if (task == null) {
				task = new DownloadTask(detailLayout.getContext());
				JalroMexApplication.downloadTasks.put(detailLayout.detail.gameId, task);
			}
			task.download(detailLayout.detail);
			detailLayout.refreshButtons();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_video_layout:
			if (detailLayout.detailLoading)
				return;
			if (detailLayout.videoView.isPlaying()) {
				DetailLayout.pauseVideo(detailLayout);
			} else {
				// Resume runs only when the paused flag is clear and playback has moved past
				// position zero. A set paused flag or a zero position falls through to startVideo.
				if (!detailLayout.videoPaused
						&& (detailLayout.videoView.getCurrentPosition() > 0)) {
					DetailLayout.resumeVideo(detailLayout);
				} else {
					DetailLayout.startVideo(detailLayout);
				}
			}
			break;
		case R.id.detail_icon_layout:
			if (detailLayout.gameInstalled) {// 打开程序
				SystemInfo.launchApp(detailLayout.context,
						detailLayout.detail.packageName);
			} else if (detailLayout.apkValid) {// 安装应用
				// The APK is found by game name, so a game named Foo maps to androidPath +
				// "Foo.apk".
				String apkFile = StoragePaths.androidPath
						+ detailLayout.detail.gameName + ".apk";
				SystemInfo.installApk(detailLayout.context, apkFile);
			} else {// 下载并安装
				int type = SystemInfo.getNetworkType(detailLayout.context);
				// No network shows the network error; wifi and ethernet download straight away.
				if (type == SystemInfo.NETTYPE_NULL) {
					Toast.makeText(detailLayout.context,
							detailLayout.context.getResources().getString(
									R.string.network_error),
							Toast.LENGTH_LONG).show();
				} else if (type == SystemInfo.NETTYPE_WIFI || type == SystemInfo.NETTYPE_ETHERNET) {
					startDownload();
				} else {
					// On other network types, a non-empty game list only calls refreshSelection,
					// and no download starts on this click.
					if (JalroMexApplication.gameList != null
							&& JalroMexApplication.gameList.size() > 0) {
						JalroMexApplication.refreshSelection();
					} else {// 下载文件
						// A game already present in downloadMap skips the confirmation dialog.
						boolean contained = BaseFragmentActivity.downloadMap
								.get(detailLayout.detail.gameId) == null ? false
								: true;
						if (contained) {
							startDownload();
						} else {
							// Otherwise a confirmation activity is opened, with the game detail
							// passed under the "gameinfo" extra.
							Intent dialog = new Intent(detailLayout.context,
									DialogActivity.class);
							dialog.putExtra("gameinfo", detailLayout.detail);
							detailLayout.context.startActivity(dialog);
						}
					}
				}
			}
			break;
		}
	}
}
