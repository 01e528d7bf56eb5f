package com.jalromex.sdk.download.task;

import android.content.Context;
import android.content.Intent;

import com.jalromex.android.tv.activity.DownloadService;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.DownloadUtil;

/**
 * 单个游戏的下载任务，按游戏ID保存在 JalroMexApplication.downloadTasks 中。
 * 状态：0 无，1 等待下载，3 暂停，4 下载中，111 解压中，122 网络错误。
 * 下载列表 (gameList) 的第一个游戏由 DownloadService 下载，其余等待。
 */
public class DownloadTask {

	private Context context;
	private GameInfo game;
	private int state;
	private DownloadUtil downloadUtil;

	public DownloadTask(Context context) {
		this.context = context;
	}

	public void setGame(GameInfo game) {
		this.game = game;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDownloadUtil(DownloadUtil downloadUtil) {
		this.downloadUtil = downloadUtil;
	}

	/**
	 * 0: the game heads the download list, so its download runs unless it already does;
	 * 1: it waits behind the head.
	 */
	public void setPriority(int priority) {
		if (priority == 0) {
			if (state != 4 && state != 111) {
				start();
			}
		} else {
			state = 1;
		}
	}

	/**
	 * Puts the game into the download list (out of the paused list), and starts it when it heads
	 * the list. A game already waiting or downloading is left as it is.
	 */
	public void download(GameInfo gameInfo) {
		game = gameInfo;
		switch (state) {
		case 1:
		case 4:
		case 111:
			return;
		case 122:
			start();
			return;
		case 3:
			JalroMexApplication.removeFromPausedList(gameInfo);
			break;
		}
		JalroMexApplication.addToGameList(gameInfo);
		if (JalroMexApplication.gameList.get(0) == gameInfo) {
			start();
		} else {
			state = 1;
		}
	}

	/**
	 * Pauses a waiting or running download (the game moves to the paused list and the next one
	 * starts), or continues a paused one. An unzip runs to its end.
	 */
	public void toggleDownload(GameInfo gameInfo) {
		game = gameInfo;
		if (state == 111) {
			return;
		}
		if (state == 1 || state == 4 || state == 122) {
			if (state == 4 && downloadUtil != null) {
				downloadUtil.paused = true;
			}
			JalroMexApplication.removeFromGameList(gameInfo);
			JalroMexApplication.addToPausedList(gameInfo);
			state = 3;
			JalroMexApplication.refreshSelection();
		} else {
			download(gameInfo);
		}
	}

	private void start() {
		state = 4;
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("gameinfo", game);
		context.startService(intent);
	}
}
