/*
 * Once the detail video is prepared, hides the play button, the first-frame image and the progress
 * view. VideoCompletionListener shows the first two again when playback ends.
 */
package com.jalromex.android.tv.view;

import android.media.MediaPlayer;
import android.view.View;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final DetailLayout detailLayout;

	VideoPreparedListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		detailLayout.videoPlayButton.setVisibility(View.GONE);
		detailLayout.videoFirstFrame.setVisibility(View.GONE);
		detailLayout.videoProgress.setVisibility(View.GONE);
	}
}
