/*
 * Holds one bound game with its progress bar and label, plus two optional pagers, and updates them
 * from download events. Progress is drawn only when the event's URL matches the bound game's
 * download URL. When a package is added for the bound game, its downloaded archive and management
 * record are removed, and the game is recorded in the my-games table once.
 */
package com.jalromex.android.tv.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.db.tables.MyGameTable;
import com.jalromex.android.tv.utils.GameInstallUtil;
import com.jalromex.android.tv.utils.TimeUtil;
import com.jalromex.android.tv.view.CatagoryPagerItem;

import java.util.Collections;

final class DownloadProgressPresenter
		implements DownloadProgressView {
	GameInfo gameInfo;
	ProgressBar progressBar;
	TextView progressText;
	CatagoryPagerItem primaryPager;
	CatagoryPagerItem secondaryPager;

	final BaseFragmentActivity activity;

	DownloadProgressPresenter(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	// Removes the downloaded package and records the game locally if it is not known yet, when the
	// added package is this game's.
	@Override
	public final void resetViews(String packageName) {
		// packageName must have the "package:<name>" form; for a game whose packageName is
		// com.x.y, only "package:com.x.y" passes.
		if ((this.gameInfo == null) || !("package:" + this.gameInfo.packageName).equals(packageName))
			return;
		GameInstallUtil.deleteGameApk(this.gameInfo);
		new GameManageTable().deleteGameById(this.gameInfo.gameId);
		MyGameTable table = new MyGameTable();
		// The insert is skipped when the game is already in the table, so repeats add no duplicate
		// rows; a new row gets the current time as updateTime.
		if (table.findByAppId(this.gameInfo.gameId) == null) {
			this.gameInfo.updateTime = TimeUtil.getCurrentTimeString();
			table.insertAll(Collections.singletonList(this.gameInfo));
		}
	}

	@Override
	public final void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	@Override
	public final void bindProgress(GameInfo gameInfo, ProgressBar progressBar, TextView progressText) {
		this.gameInfo = gameInfo;
		this.progressBar = progressBar;
		this.progressText = progressText;
	}

	@Override
	public final void setSecondaryPager(CatagoryPagerItem pager) {
		this.secondaryPager = pager;
	}

	@Override
	public final void removeGame(String packageName) {
		// Removes the package from whichever pagers are set, then deletes it from the my-games
		// table even when no pager is set.
		if (this.primaryPager != null) {
			this.primaryPager.removeItemByPackage(packageName);
		}
		if (this.secondaryPager != null)
			this.secondaryPager.removeItemByPackage(packageName);
		MyGameTable table = new MyGameTable();
		table.deleteByPackageName(packageName);
	}

	@Override
	public final void updateProgress(String url, int progress, int unzip) {
		// A missing game or bar, or a URL belonging to another game, leaves the views untouched.
		if ((this.gameInfo != null) && (this.progressBar != null) && (this.gameInfo.downloadUrl.equals(url))) {
			if (this.progressBar.getVisibility() != View.VISIBLE)
				this.progressBar.setVisibility(View.VISIBLE);
			if ((this.progressText != null) && (this.progressText.getVisibility() != View.VISIBLE)) {
				this.progressText.setVisibility(View.VISIBLE);
			}
			this.progressBar.setProgress(progress);
			// unzip 0 shows for example "42%"; any other value adds the unzip label in front, for
			// example "解压：42%".
			if (unzip == 0)
				this.progressText.setText(progress + "%");
			else
				this.progressText.setText("解压：" + progress + "%");
		}
	}

	@Override
	public final void resumePagers() {
		// The primary pager reloads my games and the secondary reloads managed games; either one
		// may be unset.
		if (this.primaryPager != null) {
			this.primaryPager.reloadMyGames();
		}
		if (this.secondaryPager != null) {
			this.secondaryPager.reloadManagedGames();
		}
	}

	@Override
	public final void setPrimaryPager(CatagoryPagerItem pager) {
		this.primaryPager = pager;
	}
}
