/*
 * Takes percent updates from the DownloadManager on whatever thread it calls from, and reposts
 * each one as a PROGRESS message so the dialog is only touched on the handler's thread.
 */
package com.calvanex.commonlibrary.update;

import android.os.Message;

import com.calvanex.commonlibrary.download.ProgressListener;

final class ProgressForwarder implements ProgressListener {
	final UpdateDownloader owner;
	
	ProgressForwarder(UpdateDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int percent) {
		Message msg = owner.handler.obtainMessage();
		msg.what = DownloadHandler.PROGRESS;
		msg.obj = percent;
		owner.handler.sendMessage(msg);
	}
}
