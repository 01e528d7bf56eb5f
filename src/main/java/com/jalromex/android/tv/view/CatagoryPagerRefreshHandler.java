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
            // Only what 1 triggers a list refresh; other codes are ignored.
            case 1:
                pagerItem.refreshList();
                break;
        }
    }
}
