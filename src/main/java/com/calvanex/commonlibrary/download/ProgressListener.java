/*
 * Receives rising download percentages from DownloadThread, called on that thread.
 */
package com.calvanex.commonlibrary.download;

public interface ProgressListener {

	void onProgress(int percent);

}
