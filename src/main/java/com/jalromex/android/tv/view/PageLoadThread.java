/*
 * Thread that searches games by keyword and reports the outcome to the given handler. It sends
 * message 1 with the list when results come back and message 0 otherwise. The request always asks
 * for page 1, with 30 items per page.
 */
package com.jalromex.android.tv.view;

import android.os.Handler;

import com.jalromex.android.tv.api.ApiClient;

import java.util.ArrayList;

final class PageLoadThread extends Thread {

	private String keyword;
	private int pageSize, pageIndex;
	private Handler handler;
	final CatagoryPagerItem owner;

	public PageLoadThread(CatagoryPagerItem catagoryPagerItem, String keyword,
			Handler handler) {
		super();
		this.pageSize = 0;
		this.pageIndex = 0;
		this.owner = catagoryPagerItem;
		this.keyword = keyword;
		this.pageIndex = 1;
		this.pageSize = 30;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		// The argument order is page size first, then page index, then keyword.
		ArrayList gameList = ApiClient.searchApps(pageSize, pageIndex, keyword);
		// Message 1 carries the results for owner.gameList; 0 means null or empty.
		if(gameList != null && gameList.size() > 0){
			handler.obtainMessage(1, gameList).sendToTarget();
		}else{
			handler.obtainMessage(0, gameList).sendToTarget();
		}
	}

}
