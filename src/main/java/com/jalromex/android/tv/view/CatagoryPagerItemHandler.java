/*
 * Shows the detail for a pager item's debounced selections and appends pages that were loaded in
 * the background. The no-argument Handler constructor binds it to the looper of the thread that
 * creates it.
 */
package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Message;

import com.jalromex.android.tv.api.GameInfo;

import java.util.List;

final class CatagoryPagerItemHandler extends Handler {
    final CatagoryPagerItem pagerItem;
    
    CatagoryPagerItemHandler(CatagoryPagerItem pagerItem) {
        super();
        this.pagerItem = pagerItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A message must match both the current position and the current count; for example, one
        // carrying count 9 is dropped once the count is 10.
        if (msg.what == 1000 && msg.arg1 == pagerItem.selectedPosition && msg.arg2 == pagerItem.selectionCount) {           
            //只处理最近一次选中的项，并显示它的详细信息
            if (pagerItem.selectedPosition >= 0 && pagerItem.selectedPosition < pagerItem.gameList.size()) {
                pagerItem.showDetail((GameInfo) pagerItem.gameList.get(pagerItem.selectedPosition));
            }
        }
        // 101 carries the next page: it is appended, the list is redrawn and paging is allowed again.
        if (msg.what == 101) {
            pagerItem.gameList.addAll((List) msg.obj);
            pagerItem.notifyItemsChanged();
            pagerItem.loadMoreEnabled = true;
        }
        super.handleMessage(msg);
    }
}
