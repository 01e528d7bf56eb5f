package com.calvanex.commonlibrary.download;

public interface StatusListener {

	// arg 1: nothing to report, 2: file downloaded (status is its path), 3: download failed (status is the url)
	void onStatus(String status, int arg);

}
