package com.jalromex.android.tv.view;

import com.jalromex.android.tv.db.tables.GameManageTable;

import java.util.ArrayList;

final class CatagoryInitTask implements Runnable {
    final CatagoryPagerItem pagerItem;
    
    CatagoryInitTask(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void run() {
        // Rebuilds the list under the lock so the init and refresh tasks do not interleave.
        synchronized (pagerItem.lock) {
            GameManageTable table = new GameManageTable();
            pagerItem.gameList = new ArrayList();
            ArrayList list = table.queryByDownloadStates(new int[]{0, 1});
            // Each source is filtered against what is already there so a game is listed once.
            pagerItem.gameList.addAll(CatagoryPagerItem.filterNewGames(pagerItem.gameList, list));//添加并过滤
            list = CatagoryPagerItem.loadInstalledGames(pagerItem);
            pagerItem.gameList.addAll(CatagoryPagerItem.filterNewGames(pagerItem.gameList, list));
            list = CatagoryPagerItem.loadDownloadedGames(pagerItem);
            pagerItem.gameList.addAll(CatagoryPagerItem.filterNewGames(pagerItem.gameList, list));
            CatagoryPagerItem.sortGames(pagerItem, pagerItem.gameList);
            if (pagerItem.gameList != null && pagerItem.gameList.size() > 0) {//有数据时发送空消息为1
                // Message 1 means there are items to show, 0 means the list is empty.
                pagerItem.searchHandler.sendEmptyMessage(1);
            } else {//没有数据为0
                pagerItem.searchHandler.sendEmptyMessage(0);
            }
        }
    }
}
