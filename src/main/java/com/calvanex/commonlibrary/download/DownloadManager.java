package com.calvanex.commonlibrary.download;

import java.io.File;

public final class DownloadManager {

	public volatile boolean stopRequested = false;
	ProgressListener progressListener;
	StatusListener statusListener;

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	// The file is fetched on its own thread; the listeners are called from that thread.
	public void startDownload(String url, String filePath) {
		new DownloadThread(this, url, new File(filePath)).start();
	}

	void sendStatus(String status, int arg) {
		if (statusListener != null) {
			statusListener.onStatus(status, arg);
		}
	}
}
