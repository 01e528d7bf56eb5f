package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class CatagoryPagerRefreshHandler extends Handler {
    final CatagoryPagerItem pagerItem;
    
    CatagoryPagerRefreshHandler(CatagoryPagerItem pagerItem) {
        super();
        this.pagerItem = pagerItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // What 1 (items) and 0 (empty) both carry the loaded list and refresh it; other codes are ignored.
            case 0:
            case 1:
                pagerItem.gameList = (List) msg.obj;
                pagerItem.refreshList();
                break;
        }
    }
}
