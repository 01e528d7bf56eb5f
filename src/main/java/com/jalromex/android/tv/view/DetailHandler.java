/*
 * Handler that applies DetailLayout's load results by msg.what. Message 1 binds the loaded detail,
 * 2 installs a guess adapter from msg.obj, and 3 starts the video and clears the loading flag.
 */
package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class DetailHandler extends Handler {
	final DetailLayout detailLayout;

	DetailHandler(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A null detail means neither load found the game, so binding is skipped.
			if (detailLayout.detail != null)
				detailLayout.bindDetail(detailLayout.detail,
						detailLayout.detail.typeId);
			break;
		case 2:
			if (msg.obj != null)
				DetailLayout.setGuessAdapter(detailLayout, (ArrayList) msg.obj);
			break;
		case 3:
			DetailLayout.startVideo(detailLayout);
			DetailLayout.clearDetailLoading(detailLayout);
			break;
		}

		super.handleMessage(msg);
	}
}
