/*
 * Handler bound to the given looper that applies category updates to the layout and its activity.
 * Code 0 pushes the layout's categories into the pager adapter, rebuilds the navigation items and
 * refreshes the activity content. Code 1 sets the refreshing title, and other codes are ignored.
 * Both casts require the layout's context to be a BaseFragmentActivity.
 */
package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalromex.android.tv.activity.BaseFragmentActivity;

final class CatagoryLayoutHandler extends Handler {
    final CatagoryLayout layout;
    
    CatagoryLayoutHandler(CatagoryLayout layout, Looper looper) {
        super(looper);
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                layout.pagerAdapter.setCategories(layout.categories);
                layout.pagerAdapter.notifyDataSetChanged();
                CatagoryLayout.rebuildNavItems(layout, layout.navLayout);
                ((BaseFragmentActivity) layout.context).refreshContent();
                break;
            case 1:
                ((BaseFragmentActivity) layout.context).setTitle("刷新中");
                break;
        }
    }
}
