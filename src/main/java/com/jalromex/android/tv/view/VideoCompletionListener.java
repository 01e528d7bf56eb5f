/*
 * When the detail video finishes, marks it as paused through DetailLayout and shows the play
 * button and first-frame image again. This restores what VideoPreparedListener hid.
 */
package com.jalromex.android.tv.view;

import android.media.MediaPlayer;
import android.view.View;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final DetailLayout detailLayout;

	VideoCompletionListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		DetailLayout.markVideoPaused(detailLayout);
		detailLayout.videoPlayButton.setVisibility(View.VISIBLE);
		detailLayout.videoFirstFrame.setVisibility(View.VISIBLE);
	}
}
