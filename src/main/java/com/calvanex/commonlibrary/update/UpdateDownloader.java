/*
 * Entry point for fetching an upgrade package. startUpdate attaches both forwarders to a new
 * DownloadManager, shows either a start toast or a horizontal progress dialog, and then starts the
 * download. The handler, dialog, context, install flag and callback are package fields that the
 * forwarders and DownloadHandler read back.
 */
package com.calvanex.commonlibrary.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.calvanex.commonlibrary.ResourceIds;
import com.calvanex.commonlibrary.download.DownloadManager;
import com.calvanex.commonlibrary.model.UpgradeInfo;

public final class UpdateDownloader {
	Handler handler;
	ProgressDialog progressDialog;
	Context context;
	boolean installOnComplete;
	/**
	 * When true, no dialog is created, so PROGRESS and FAILED messages find progressDialog null
	 * and change nothing on screen.
	 */
	private boolean silent = false;
	CompletionCallback listener;
	
	public UpdateDownloader(Context context, boolean silent, boolean installOnFinish) {
		handler = new DownloadHandler(this);
		this.context = context;
		this.silent = silent;
		this.installOnComplete = installOnFinish;
	}
	
	public void startUpdate(final UpgradeInfo upgrade) {
		// A null upgrade or null url does nothing at all: no toast, dialog or callback.
		if (upgrade != null && upgrade.url != null) {
			// Every update targets the same file path under the app's private files directory.
			String filepath = context.getFilesDir() + "/newversion.apk";
			DownloadManager downloader = new DownloadManager();
			downloader.setProgressListener(new ProgressForwarder(this));
			downloader.setStatusListener(new StatusForwarder(this));
			
			if (silent) {
				handler.sendEmptyMessage(DownloadHandler.TOAST_START);
			} else {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMax(100);
				progressDialog.setTitle(ResourceIds.updating);
				progressDialog.setMessage(upgrade.upgradeDesc);
				// Only the exact value "F" blocks cancelling; null or any other value leaves the
				// dialog cancelable.
				boolean cancelable = !"F".equals(upgrade.upgradeType);
				progressDialog.setCancelable(cancelable);//更新类型  T 可取消    F不可取消
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
				// The listener is attached after show(), and cancelling only flags the download to
				// stop.
				progressDialog.setOnCancelListener(new CancelListener(this, downloader));
			} 
			downloader.startDownload(upgrade.url, filepath);
		}
	}
	
	public void setListener(CompletionCallback listener) {
		this.listener = listener;
	}
}
