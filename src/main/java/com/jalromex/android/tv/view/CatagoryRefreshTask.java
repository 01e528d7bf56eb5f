/*
 * Rebuilds a pager item's list from installed games alone, under the same lock as
 * CatagoryInitTask, then sorts it and posts it to the list handler.
 */
package com.jalromex.android.tv.view;

import java.util.ArrayList;

final class CatagoryRefreshTask implements Runnable {
    final CatagoryPagerItem pagerItem;
    
    CatagoryRefreshTask(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    /*仅获取已安装的游戏使用*/
    @Override
    public final void run() {
        synchronized (pagerItem.lock) {
            // The list is built anew, so it ends up holding only installed games.
            ArrayList gameList = new ArrayList();
            ArrayList installed = CatagoryPagerItem.loadInstalledGames(pagerItem);
            // The new empty list already contains all of an empty installed list, so with no
            // installed games nothing is added or sorted and message 0 is posted.
            if (!gameList.containsAll(installed)) {
                gameList.addAll(installed);
                CatagoryPagerItem.sortGames(pagerItem, gameList);//按排名排序
            }
            if (gameList != null && gameList.size() > 0) {//有数据时发送消息为1
                pagerItem.listHandler.obtainMessage(1, gameList).sendToTarget();
            } else {//没有数据为0
                pagerItem.listHandler.obtainMessage(0, gameList).sendToTarget();
            }
        }
    }
}
