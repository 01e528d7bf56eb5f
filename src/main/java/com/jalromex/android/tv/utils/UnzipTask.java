/*
 * Runs the native unpack on its own thread for DownloadUtil.unzipGame and talks to it only through
 * the owner's fields. It stores the opened handle in minizipHandle so the poll loop can read
 * progress, stops when the uncompressed size would not fit, and stores minizipRun's result in
 * unzipResult, where 0 ends the poll.
 */
package com.jalromex.android.tv.utils;

import com.jalromex.android.tv.api.GameInfo;

import java.io.File;

final class UnzipTask implements Runnable {

	UnzipTask( DownloadUtil owner, String outputDir, File zipFile, GameInfo gameInfo) {
		this.owner = owner;
		this.outputDir = outputDir;
		this.zipFile = zipFile;
		this.gameInfo = gameInfo;
	}

	private final GameInfo gameInfo;
	private final String outputDir;
	private final File zipFile;
	final DownloadUtil owner;

	@Override
	public final void run() {
		File file = new File(outputDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		owner.minizipHandle = owner.minizipOpen(outputDir, zipFile.getPath());
		int unzipSize = owner.minizipGetUncompressedSize(owner.minizipHandle);
		if (owner.handleLowStorage(gameInfo, unzipSize)) {
			owner.unzipResult = 0;
			return;
		}
		owner.unzipResult = owner.minizipRun(owner.minizipHandle);
		if (owner.unzipResult == 0)
			System.out.println("unzip error");
	}
}
