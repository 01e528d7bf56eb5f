/*
 * Links the progress dialog to the download: cancelling the dialog sets the stop flag on the
 * DownloadManager that was handed in when the listener was built.
 */
package com.calvanex.commonlibrary.update;

import android.content.DialogInterface;

import com.calvanex.commonlibrary.download.DownloadManager;

final class CancelListener implements DialogInterface.OnCancelListener {
	final UpdateDownloader owner;
	private final DownloadManager downloader;
	CancelListener(UpdateDownloader owner, DownloadManager downloader) {
		this.downloader = downloader;
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		downloader.stopRequested = true;
	}
}
