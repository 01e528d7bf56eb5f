/*
 * Fetches one URL to a file on its own thread with an HTTP GET, copying the body in 12288-byte
 * chunks. It reports through its DownloadManager: rising percentages go to the progress listener,
 * and one final status goes to the status listener. That status is 2 with the file's absolute path
 * on success, and 1 with the URL when stopRequested ended the copy. It is 3 with the URL on an
 * empty URL, a non-200 reply, or an I/O, protocol or argument failure.
 */
package com.calvanex.commonlibrary.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread extends Thread {

	DownloadThread(DownloadManager owner, String url, File file) {
		this.owner = owner;
		this.url = url;
		this.file = file;
	}

	private final File file;
	private final String url;
	final DownloadManager owner;

	@Override
	public final void run() {
		// A null or empty URL fails at once with status 3, before any network work, and the status
		// carries that same null or empty URL.
		if (url == null || url.isEmpty()) {
			owner.sendStatus(url, 3);
			return;
		}
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any reply other than 200 aborts the request and reports failure 3 before the file is
			// created.
			if (statusCode != 200) {
				httpGet.abort();
				owner.sendStatus(url, 3);
				return;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			// getContentLength is negative when the server sends no length, which turns off the
			// progress reports below.
			long fileSize = httpEntity.getContentLength();
			InputStream inputStream = httpEntity.getContent();
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[12288];
			long downLength = 0L;
			int lastProgress = 0;
			// stopRequested is checked before each read, so a stop takes effect after at most the
			// chunk in progress.
			while (!owner.stopRequested) {
				int read = inputStream.read(buffer, 0, buffer.length);
				if (read == -1)
					break;
				outputStream.write(buffer, 0, read);
				downLength += read;
				// progress is only known when the server sends the length
				if (fileSize > 0) {
					// Percent of the declared length, truncated: 6144 of 12288 bytes gives 50.
					// Only rises are reported, so each whole percent is sent at most once.
					int progress = (int) (downLength * 100 / fileSize);
					if (progress > lastProgress) {
						lastProgress = progress;
						if (owner.progressListener != null) {
							owner.progressListener.onProgress(progress);
						}
					}
				}
			}
			outputStream.close();
			// A stop leaves the partly written file in place and reports 1 with the URL.
			if (owner.stopRequested) {
				httpGet.abort();
				owner.sendStatus(url, 1);
				return;
			}
			inputStream.close();
			owner.sendStatus(file.getAbsolutePath(), 2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			owner.sendStatus(url, 3);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			owner.sendStatus(url, 3);
		} catch (IOException e) {
			e.printStackTrace();
			owner.sendStatus(url, 3);
		}
	}
}
