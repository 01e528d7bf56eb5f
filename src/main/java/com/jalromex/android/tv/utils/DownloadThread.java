/*
 * Downloads one file over HTTP into a .temp file, resuming from the bytes already on disk, then
 * hands the result back to its owning DownloadUtil. A probe connection reads the content length,
 * and a Range GET then streams the rest in 12 KiB chunks until the stream ends or owner.paused
 * turns true. The head of JalroMexApplication.gameList is taken as the game being downloaded.
 * Throttling state lives on the owner and is shared by every thread it starts; outcomes go out as
 * broadcasts or through owner.unzipGame.
 */
package com.jalromex.android.tv.utils;

import android.content.Intent;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

final class DownloadThread extends Thread {

	DownloadThread(DownloadUtil owner, String url, File file) {
		this.owner = owner;
		this.url = url;
		this.file = file;
	}

	private final File file;
	private final String url;
	final DownloadUtil owner;

	@Override
	public final void run() {
		// Cleared first so a pause left from an earlier run does not stop this one at once.
		owner.paused = false;
		// Nothing happens when no game is queued; the head entry decides later whether the file is
		// unzipped.
		if ((JalroMexApplication.gameList != null) 
				&& (!JalroMexApplication.gameList.isEmpty())) {
			GameInfo gameInfo = (GameInfo) JalroMexApplication.gameList.get(0);
			URL url = null;
			long fileSize = 0L;
			String encodedUrl = "";
			try {
				encodedUrl = URLEncoder.encode(this.url, "utf8");
				encodedUrl = encodedUrl.replace("%2F", "/");
				encodedUrl = encodedUrl.replace("%3A", ":");
				url = new URL(encodedUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				// Only headers are needed here; getContentLength gives -1 when the length is
				// unknown, and an exception before it leaves fileSize at 0.
				fileSize = connection.getContentLength();
				connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Status 0 resets the listener's progress to 0 before any data moves.
			owner.sendStatusBroadcast(this.url, "", 0);
			long downLength = this.file.length();
			// A temp file already as long as the remote file is complete, so the five-character
			// .temp suffix is dropped and no request is made.
			if (fileSize > 0 && downLength == fileSize) {
				String path = this.file.getAbsolutePath();
				File renamedFile = null;
				if (path.endsWith(".temp")) {
					path = path.substring(0, path.length() - 5);
					renamedFile = new File(path);
					this.file.renameTo(renamedFile);
				}
				// When dataPackage is "1" the file goes to unzipGame; any other value reports
				// status 2 at once.
				if ("1".equals(gameInfo.dataPackage)) {
					owner.unzipGame(new File(path), gameInfo.dataAddress, gameInfo);
				} else {
					owner.sendStatusBroadcast(this.url, path, 2);
				}
				return;
			}
			try {
				// At least 1 MiB (1,048,576 bytes) must remain after the full remote size;
				// otherwise status 4 reports no free space.
				if (SystemInfo.getAvailableStorage(StoragePaths.rootPath) - fileSize < 1024 * 1024) {
					owner.sendStatusBroadcast(this.url, "", 4);
				} else {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(encodedUrl);
					// Requests only bytes from the current temp length onward, so an interrupted
					// download resumes; 3,000,000 bytes on disk gives bytes=3000000-<fileSize>.
					Header rangeHeader = new BasicHeader(
							"Range", "bytes=" + downLength + "-" + fileSize);
					httpGet.addHeader(rangeHeader);
					HttpResponse httpResponse = httpClient
							.execute(httpGet);
					int statusCode = httpResponse.getStatusLine()
							.getStatusCode();
					if ((statusCode == 206) || (statusCode == 200)) {
						// Mode rwd writes each chunk's content through to storage synchronously.
						RandomAccessFile randomAccessFile = new RandomAccessFile(
								this.file, "rwd");
						// 200 is the whole file: a server that ignores Range sends it from the start
						if (statusCode == 200)
							downLength = 0;
						randomAccessFile.seek(downLength);
						byte[] buffer = new byte[12288];
						HttpEntity httpEntity = httpResponse
								.getEntity();
						InputStream inputStream = httpEntity
								.getContent();
						// Integer percent, truncated: 3,000,000 of 12,000,000 gives 25 and
						// 11,999,999 of 12,000,000 gives 99, so it reaches 100 only once
						// downLength is at least fileSize.
						int progress = (int) (downLength * 100.0D / fileSize);
						// Checked before each read, so a pause takes effect after at most one more
						// chunk.
						while (!owner.paused) {
							int read = inputStream.read(buffer, 0,
									buffer.length);
							if (read == -1)
								break;
							randomAccessFile.write(buffer, 0, read);
							downLength += read;
							progress = (int) (downLength * 100.0D / fileSize);
							// broadcast at most once a second and only when progress grows
							if (owner.context != null) {
								if (System.currentTimeMillis()
										- owner.lastProgressTime >= 1000L)
									if ((progress >= 0)
											&& (owner.lastProgress < progress)) {
										owner.lastProgress = progress;
										owner.lastProgressTime = System
												.currentTimeMillis();
										Intent progressIntent = new Intent(
												"com.jalromex.android.tv.DownloadUtil.updateprogress");
										progressIntent.putExtra(
												"url", this.url);
										progressIntent.putExtra(
												"progress", progress);
										owner.context.sendBroadcast(progressIntent);
									}
							}
							// Status 1 matches no branch in sendStatusBroadcast, so this call
							// sends nothing.
							owner.sendStatusBroadcast(this.url, "", 1);
						}
						inputStream.close();
						randomAccessFile.close();
						// A pause keeps the partial temp file, which a later run resumes from its
						// length.
						if (owner.paused) {
							Intent intent = new Intent(
									"com.jalromex.android.tv.DownloadUtil.downloadpause");
							intent.putExtra("url", this.url);
							intent.putExtra("progress", progress);
							owner.context.sendBroadcast(intent);
							return;
						}
						// Same suffix strip and rename as the early-complete path; owner.renamed
						// records whether the rename succeeded.
						if (progress == 100) {
							String unZipPath = this.file.getAbsolutePath().substring(0, this.file.getAbsolutePath().length() - 5);
							owner.renamed = this.file.renameTo(new File(unZipPath));
							if ("1".equals(gameInfo.dataPackage)) {
								owner.unzipGame(new File(unZipPath), gameInfo.dataAddress, gameInfo);
								return;
							}
							owner.sendStatusBroadcast(this.url, unZipPath, 2);
							return;
						}
						// The stream ended short of 100 percent, which is reported as a network
						// error carrying the last percent.
						Intent errorIntent = new Intent(
								"com.jalromex.android.tv.DownloadUtil.diszipfailed.download_netword_error");
						errorIntent.putExtra("url", this.url);
						errorIntent.putExtra("progress", progress);
						owner.context.sendBroadcast(errorIntent);
						return;
					}
					// Any status other than 200 or 206 counts as a failure.
					owner.sendStatusBroadcast(this.url, "", 3);
				}
			} catch (ClientProtocolException e) {
				// Every protocol, file or I/O failure below ends as status 3.
				e.printStackTrace();
				owner.sendStatusBroadcast(this.url, "", 3);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				owner.sendStatusBroadcast(this.url, "", 3);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				owner.sendStatusBroadcast(this.url, "", 3);
			} catch (IOException e) {
				e.printStackTrace();
				owner.sendStatusBroadcast(this.url, "", 3);
			}
		}
	}
}
