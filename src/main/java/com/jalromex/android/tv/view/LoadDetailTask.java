/*
 * Runnable that loads a game's detail into detailLayout.detail. It uses ApiClient when a network
 * is available and the local query otherwise, and a null result falls back to the local query.
 * Message 1 then asks the handler to bind the detail, and only a non-null detail goes on to load
 * the guess list with its typeId.
 */
package com.jalromex.android.tv.view;

import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.utils.NetworkUtils;

final class LoadDetailTask implements Runnable {

	final DetailLayout detailLayout;
	private final String gameId;

	LoadDetailTask(DetailLayout detailLayout, String gameId) {
		this.detailLayout = detailLayout;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(detailLayout.context)) {
			detailLayout.detail = ApiClient.getAppDetail(gameId);
		} else {
			detailLayout.detail = DetailLayout.queryGameInfo(gameId);
		}

		if (detailLayout.detail == null) {
			detailLayout.detail = DetailLayout.queryGameInfo(gameId);
		}
		detailLayout.handler.sendEmptyMessage(1);
		if (detailLayout.detail != null) {
			detailLayout.loadGuessList(gameId, detailLayout.detail.typeId);
		}
	}
}
