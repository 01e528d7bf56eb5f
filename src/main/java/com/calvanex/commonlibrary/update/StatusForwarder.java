/*
 * Takes status events from the DownloadManager and notifies the optional CompletionCallback on
 * each one. It then maps code 2 to a FINISHED message and code 3 to a FAILED message, each
 * carrying the status string.
 */
package com.calvanex.commonlibrary.update;

import android.os.Message;

import com.calvanex.commonlibrary.download.StatusListener;

final class StatusForwarder implements StatusListener {
	final UpdateDownloader owner;
	
	StatusForwarder(UpdateDownloader owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStatus(String status, int arg) {
		// The callback fires before the code is examined, so it also runs for code 1 and for
		// unknown codes.
		if (owner.listener != null) {
			owner.listener.onStatusChanged();
		}
		// 1: nothing to report, 2: file downloaded, 3: download failed
		switch (arg) {
		case 1:
			break;
		case 2:
			Message finishedMsg = owner.handler.obtainMessage();
			finishedMsg.what = DownloadHandler.FINISHED;
			finishedMsg.obj = status;
			owner.handler.sendMessage(finishedMsg);
			break;
		case 3:
			Message failedMsg = owner.handler.obtainMessage();
			failedMsg.what = DownloadHandler.FAILED;
			failedMsg.obj = status;
			owner.handler.sendMessage(failedMsg);
			break;
		default:
			break;
		}
	}
	
}
