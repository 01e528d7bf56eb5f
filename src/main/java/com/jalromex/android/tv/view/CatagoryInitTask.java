/*
 * Builds the full game list for a pager item from three sources while holding the item's lock,
 * sorts it and hands it to the item's list handler. Entries come first from managed table rows
 * with download state 0 or 1, then from installed games, then from downloaded games. Each batch is
 * filtered against what was already collected before it is appended. CatagoryRefreshTask takes the
 * same lock, so the two builds never overlap.
 */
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
        synchronized (pagerItem.lock) {
            GameManageTable table = new GameManageTable();
            ArrayList gameList = new ArrayList();
            ArrayList list = table.queryByDownloadStates(new int[]{0, 1});
            gameList.addAll(CatagoryPagerItem.filterNewGames(gameList, list));//添加并过滤
            list = CatagoryPagerItem.loadInstalledGames(pagerItem);
            gameList.addAll(CatagoryPagerItem.filterNewGames(gameList, list));
            list = CatagoryPagerItem.loadDownloadedGames(pagerItem);
            gameList.addAll(CatagoryPagerItem.filterNewGames(gameList, list));
            CatagoryPagerItem.sortGames(pagerItem, gameList);
            if (gameList != null && gameList.size() > 0) {//有数据时发送消息为1
                // Message 1 means there are items to show, 0 means the list is empty; each carries the list.
                pagerItem.listHandler.obtainMessage(1, gameList).sendToTarget();
            } else {//没有数据为0
                pagerItem.listHandler.obtainMessage(0, gameList).sendToTarget();
            }
        }
    }
}
