package com.jalromex.android.tv.view;

import android.support.v4.view.bo;

final class CatagoryPageChangeListener implements bo {
    final CatagoryLayout layout;
    
    CatagoryPageChangeListener(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void a(int position) {
        String str = CatagoryLayout.TAG;
        String position1 = "position: " + position;
        // The static index is set before selectTab so the tab code sees the new page.
        CatagoryLayout.currentIndex = position;
        CatagoryLayout.selectTab(layout, position);
        layout.currentPosition = CatagoryLayout.currentIndex;
    }

    @Override
    public final void a(int arg0, float arg1) {
    }

    @Override
    public final void b(int arg0) {
        // Records the page the pager is settling on.
        layout.pendingIndex = arg0;
    }
}
