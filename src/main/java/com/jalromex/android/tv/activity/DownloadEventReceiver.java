/*
 * Translates download broadcasts into updates of the activity's game adapter. Progress intents
 * update the matching row and reload the pagers once per download run; pause and done reset that
 * flag and reload them. Failed and downloadnofree intents move the first game of the shared list
 * to the paused list, set its task to state 3, reload the pagers and show a toast. The
 * network-error action only shows a toast and sets the task to state 122.
 */
package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.GameInstallUtil;
import com.jalromex.android.tv.utils.NetworkUtils;
import com.jalromex.sdk.download.task.DownloadTask;

final class DownloadEventReceiver extends BroadcastReceiver {
	final BaseFragmentActivity activity;
	/**
	 * True until the first progress update of a download run has reloaded the pagers; pause and
	 * done set it back, so the next run reloads them again.
	 */
	boolean firstProgress = true;

	DownloadEventReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		int progress = intent.getIntExtra("progress", 0);
		int unzip = intent.getIntExtra("type", 0);
		// nofreetype picks the toast in the downloadnofree branch: 0 gives download_no_free, and
		// any other value gives diszip_no_free.
		int nofreetype = intent.getIntExtra("nofreetype", 0);
		if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.updateprogress")) {
			// A 0 or absent progress extra is replaced by the current progress from
			// GameInstallUtil.
			if (progress == 0) {
				progress = GameInstallUtil.getCurrentDownloadProgress();
			}
			this.activity.gameAdapter.updateProgress(url, progress, unzip);
			if (this.firstProgress) {
				this.activity.gameAdapter.resumePagers();
				this.firstProgress = false;
			}
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloadpause")) {
			this.firstProgress = true;
			this.activity.gameAdapter.resumePagers();
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloaddone")) {
			this.firstProgress = true;
			// Done forces the row to 100% in download mode (unzip 0), whatever the intent carried.
			this.activity.gameAdapter.updateProgress(url, 100, 0);
			this.activity.gameAdapter.resumePagers();
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloadfailed")) {
			// The failed game is taken to be the first entry of the shared game list; a null or
			// empty list means no bookkeeping, no pager reload and no toast.
			if ((JalroMexApplication.gameList != null) && (JalroMexApplication.gameList.size() > 0)) {
				GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
				DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(game.gameId);
				// Without a registered task for that game, the lists are left as they are, but the
				// pagers are still reloaded and the toast still shows.
				if (task != null) {
					JalroMexApplication.removeFromGameList(game);
					JalroMexApplication.addToPausedList(game);
					task.setState(3);
				}
				this.activity.gameAdapter.resumePagers();
				// The toast tells a plain failure apart from one with no network.
				if (NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
					Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.network_dismiss), Toast.LENGTH_LONG).show();
			}
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.downloadnofree")) {
			if ((JalroMexApplication.gameList != null) && (JalroMexApplication.gameList.size() > 0)) {
				GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
				DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(game.gameId);
				if (task != null) {
					JalroMexApplication.removeFromGameList(game);
					JalroMexApplication.addToPausedList(game);
					task.setState(3);
				}
				this.activity.gameAdapter.resumePagers();
				if (nofreetype == 0)
					Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.download_no_free), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.diszip_no_free), Toast.LENGTH_LONG).show();
			}
		} else if (intent.getAction().equals("com.jalromex.android.tv.DownloadUtil.diszipfailed.download_netword_error")) {
			// Here the toast shows even when the game list is empty, and the game stays in the
			// list; only its task state changes.
			Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
			if ((JalroMexApplication.gameList != null) && (JalroMexApplication.gameList.size() > 0)) {
				GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
				DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(game.gameId);
				if (task != null)
					task.setState(122);
			}
		}
	}
}
