/*
 * A Runnable that, given a game, reports that game's id through ApiClient.getDownloadStatus. With
 * a null game it does nothing.
 */
package com.jalromex.android.tv.utils;

import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.api.GameInfo;

final class DownloadReportTask implements Runnable {

	DownloadReportTask(DownloadUtil owner, GameInfo gameInfo) {
		this.owner = owner;
		this.gameInfo = gameInfo;
	}

	private final GameInfo gameInfo;
	final DownloadUtil owner;

	@Override
	public final void run() {
		if (this.gameInfo != null)
			ApiClient.getDownloadStatus(this.gameInfo.gameId);
	}
}
