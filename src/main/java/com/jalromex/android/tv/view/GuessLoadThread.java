/*
 * Thread that fetches the guess list for a game and hands it to DetailLayout. With a network it
 * asks ApiClient; without one it reads the local store through queryGuessList. A non-empty result
 * is sent to the layout's handler as message 2, and ShowGuessRunnable is posted to the guess title
 * view so the title becomes visible.
 */
package com.jalromex.android.tv.view;

import android.os.Message;

import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.utils.NetworkUtils;

import java.util.ArrayList;

final class GuessLoadThread extends Thread {

	final DetailLayout detailLayout;
	private final String gameId, structId;

	GuessLoadThread(DetailLayout detailLayout, String gameId,
			String structId) {
		this.detailLayout = detailLayout;
		this.gameId = gameId;
		this.structId = structId;
	}

	@Override
	public void run() {
		ArrayList guessList = null;
		if (NetworkUtils.isNetworkAvailable(detailLayout.context)) {
			guessList = ApiClient.listGuessApps(gameId, structId);
		} else {
			guessList = DetailLayout.queryGuessList(structId, gameId);
		}

		// A null or empty result sends nothing and leaves the title untouched.
		if (guessList != null && guessList.size() > 0) {
			Message msg = detailLayout.handler.obtainMessage();
			msg.obj = guessList;
			msg.what = 2;
			detailLayout.handler.sendMessage(msg);
			detailLayout.guessTitle.post(new ShowGuessRunnable(this));
		}
	}
}
