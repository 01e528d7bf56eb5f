/*
 * Contract for the download progress view: bind a game and its progress widgets, attach two
 * pagers, push progress by URL, reload the pagers, and handle package events by name.
 */
package com.jalromex.android.tv.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.view.CatagoryPagerItem;

public interface DownloadProgressView {
	void bindProgress(GameInfo gameInfo, ProgressBar progressBar, TextView progressText);

	void removeGame(String packageName);

	void resetViews(String packageName);

	void resumePagers();

	void setGameInfo(GameInfo gameInfo);

	void setPrimaryPager(CatagoryPagerItem pager);

	void setSecondaryPager(CatagoryPagerItem pager);

	void updateProgress(String url, int progress, int unzip);
}
