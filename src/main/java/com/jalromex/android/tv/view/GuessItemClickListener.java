/*
 * Opens the detail screen for a chosen guess item. Unless the layout is stopped, it stops the
 * current video and its playback, then starts DetailActivity with the game under "gameinfo" and
 * its typeId under "structid".
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.api.GameInfo;

final class GuessItemClickListener implements AdapterView.OnItemClickListener {

	final DetailLayout detailLayout;

	GuessItemClickListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (detailLayout.stopped)
			return;
		// Both the video and its playback are stopped before the new activity is launched.
		detailLayout.stopVideo();
		DetailLayout.stopPlayback(detailLayout);
		GameInfo gameInfo = (GameInfo) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(detailLayout.context, DetailActivity.class);
		intent.putExtra("gameinfo", gameInfo);
		intent.putExtra("structid", gameInfo.typeId);
		detailLayout.context.startActivity(intent);
	}
}
