package com.jalromex.android.tv.view;

import com.jalromex.android.tv.adapter.CategoryFragment;
import com.jalromex.android.tv.api.ApiClient;

import java.util.ArrayList;

final class CatagoryLoadMoreTask implements Runnable {
    final CatagoryItemScrollListener scrollListener;
    
    CatagoryLoadMoreTask(CatagoryItemScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public final void run() {
        // Blocks further page loads until the handler gets 101; if nothing comes back it stays
        // blocked.
        scrollListener.pagerItem.loadMoreEnabled = false;
        // Next page number is size/30 + 1, e.g. 60 games gives page 3.
        // The search page has no struct: it pages its keyword, as setCategory loads it.
        ArrayList page = "搜索结果".equals(scrollListener.pagerItem.category.structName)
                ? ApiClient.searchApps(30, (scrollListener.pagerItem.gameList.size() / 30) + 1, CategoryFragment.currentTitle)
                : ApiClient.listAppsByStruct(scrollListener.pagerItem.category.structId, (scrollListener.pagerItem.gameList.size() / 30) + 1);
        if (page != null && page.size() > 0) {
            // The main thread appends the page (CatagoryPagerItemHandler).
            scrollListener.pagerItem.itemHandler.obtainMessage(101, page).sendToTarget();
        }
    }
}
