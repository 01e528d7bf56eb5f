/*
 * Starts loading the next page of games on a background thread when a paged category list is
 * scrolled close to its end. The local lists, my games and game management, never page.
 */
package com.jalromex.android.tv.view;

import android.widget.AbsListView;

final class CatagoryItemScrollListener implements AbsListView.OnScrollListener {
    final CatagoryPagerItem pagerItem;
    
    CatagoryItemScrollListener(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //<我的游戏>和<游戏管理>不分页加载
        if (pagerItem.category != null && !"我的游戏".equals(pagerItem.category.structName) && !"游戏管理".equals(pagerItem.category.structName)) {
            //距离列表末尾不足5项时加载下一页
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                // Paging needs full pages of 30 (a shorter one was the last) and no load already running.
                if (pagerItem.loadMoreEnabled && pagerItem.gameList != null && pagerItem.gameList.size() >= 30 && pagerItem.gameList.size() % 30 == 0) {
                    // The task clears loadMoreEnabled on its own thread, and the item handler sets
                    // it again once the page is appended.
                    new Thread(new CatagoryLoadMoreTask(this)).start();
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
