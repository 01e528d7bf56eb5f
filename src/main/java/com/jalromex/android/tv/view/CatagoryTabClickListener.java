/*
 * Click handler for one category tab: it keeps the tab's fixed position, switches tabs through the
 * layout and moves the pager to that page.
 */
package com.jalromex.android.tv.view;

import android.view.View;

final class CatagoryTabClickListener implements View.OnClickListener {
    final CatagoryLayout layout;
    private final int position;
    
    CatagoryTabClickListener(CatagoryLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CatagoryLayout.currentIndex = position;
        CatagoryLayout.switchTab(layout, position);
        layout.currentPosition = CatagoryLayout.currentIndex;
        // The pager is moved last, after the shared index and the tab state have been updated.
        layout.pager.setCurrentItem(position);
    }
}
