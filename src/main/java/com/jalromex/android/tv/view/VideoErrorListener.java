/*
 * On a media player error, resets the detail video and shows a long toast. Returning true marks
 * the error as handled, so the completion listener is not called for it.
 */
package com.jalromex.android.tv.view;

import android.media.MediaPlayer;
import android.widget.Toast;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final DetailLayout detailLayout;

	VideoErrorListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		detailLayout.resetVideo();
		Toast.makeText(detailLayout.context, "视频播放出错了!", Toast.LENGTH_LONG)
				.show();
		return true;
	}
}
