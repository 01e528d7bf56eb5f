package com.calvanex.commonlibrary.update;

import android.os.Message;

import com.calvanex.commonlibrary.download.StatusListener;

final class StatusForwarder implements StatusListener {
	final UpdateDownloader owner;
	
	StatusForwarder(UpdateDownloader foo) {
		this.owner = foo;
	}
	
	@Override
	public void onStatus(String status, int arg) {
		if (owner.listener != null) {
			owner.listener.onStatusChanged();
		}
		// 1: nothing to report, 2: file downloaded, 3: download failed
		switch (arg) {
		case 1:
			break;
		case 2:
			Message msg = owner.handler.obtainMessage();
			msg.what = DownloadHandler.FINISHED;
			msg.obj = status;
			owner.handler.sendMessage(msg);
			break;
		case 3:
			Message msg2 = owner.handler.obtainMessage();
			msg2.what = DownloadHandler.FAILED;
			msg2.obj = status;
			owner.handler.sendMessage(msg2);
			break;
		default:
			break;
		}
	}
	
}
