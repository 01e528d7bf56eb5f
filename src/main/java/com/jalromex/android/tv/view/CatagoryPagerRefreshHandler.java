package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Message;

final class CatagoryPagerRefreshHandler extends Handler {
    final CatagoryPagerItem pagerItem;
    
    CatagoryPagerRefreshHandler(CatagoryPagerItem pagerItem) {
        super();
        this.pagerItem = pagerItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // What 1 (items) and 0 (empty) both refresh the list; other codes are ignored.
            case 0:
            case 1:
                pagerItem.refreshList();
                break;
        }
    }
}
