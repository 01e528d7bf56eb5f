/*
 * Keeps the category tabs in step with the pager: when a page is selected, it updates the shared
 * index and switches tabs.
 */
package com.jalromex.android.tv.view;

import android.support.v4.view.ViewPager;

final class CatagoryPageChangeListener implements ViewPager.OnPageChangeListener {
    final CatagoryLayout layout;
    
    CatagoryPageChangeListener(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageSelected(int position) {
        // currentIndex is static, so every layout shares it, and CatagoryItemClickListener checks
        // it to ignore clicks on pages that are not current.
        CatagoryLayout.currentIndex = position;
        CatagoryLayout.switchTab(layout, position);
        layout.currentPosition = CatagoryLayout.currentIndex;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Records the pager's scroll state (idle, dragging or settling).
        layout.scrollState = state;
    }
}
