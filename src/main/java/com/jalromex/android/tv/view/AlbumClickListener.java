/*
 * Opens the detail screen for a clicked album entry. The clicked view's id, minus one, indexes the
 * owning AlbumLayout's albums list, and that entry's game id goes to DetailActivity as the "appid"
 * extra.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;

import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.model.ProgressRecord;

final class AlbumClickListener implements View.OnClickListener {
	
	final AlbumLayout layout;

	AlbumClickListener(AlbumLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		// View ids are 1-based positions: id 1 maps to index 0, and ids outside the list are
		// clamped to its first or last entry.
		int i = v.getId() - 1;
		if (i <= 0) {
			i = 0;
		} else if (i >= layout.albums.size()) {
			i = layout.albums.size() - 1;
		}
		GameInfo gameinfo = ((ProgressRecord)layout.albums.get(i)).getGameInfo();
		Intent intent = new Intent(layout.context, DetailActivity.class);
		intent.putExtra("appid", gameinfo.gameId);
		layout.context.startActivity(intent);
	}
}
