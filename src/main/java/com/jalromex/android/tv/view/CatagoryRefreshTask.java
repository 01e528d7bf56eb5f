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
            // The list is cleared first, so it ends up holding only installed games.
            pagerItem.gameList = new ArrayList();
            ArrayList ArrayList1 = CatagoryPagerItem.loadInstalledGames(pagerItem);
            if (!pagerItem.gameList.containsAll(ArrayList1)) {
                pagerItem.gameList.addAll(ArrayList1);
                CatagoryPagerItem.sortGames(pagerItem, pagerItem.gameList);//按排名排序
            }
            if (pagerItem.gameList != null && pagerItem.gameList.size() > 0) {//有数据时发送空消息为1
                pagerItem.searchHandler.sendEmptyMessage(1);
            } else {//没有数据为0
                pagerItem.searchHandler.sendEmptyMessage(0);
            }
        }
    }
}
