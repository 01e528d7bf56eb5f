package com.jalromex.android.tv.view;

import android.support.v4.view.ViewPager;

final class CatagoryPageChangeListener implements ViewPager.OnPageChangeListener {
    final CatagoryLayout layout;
    
    CatagoryPageChangeListener(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageSelected(int position) {
        String str = CatagoryLayout.TAG;
        String position1 = "position: " + position;
        // The static index is set before selectTab so the tab code sees the new page.
        CatagoryLayout.currentIndex = position;
        CatagoryLayout.switchTab(layout, position);
        layout.currentPosition = CatagoryLayout.currentIndex;
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
        // Records the page the pager is settling on.
        layout.pendingIndex = arg0;
    }
}
