/*
 * Schedules the detail view for the row that gains selection, after a short pause.
 */
package com.jalromex.android.tv.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class CatagoryItemSelectListener implements AdapterView.OnItemSelectedListener {
    final CatagoryPagerItem pagerItem;
    
    CatagoryItemSelectListener(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        /*0.8秒后显示选中项的详情*/
        pagerItem.selectionCount += 1;
        pagerItem.selectedPosition = position;
        Message message = new Message();
        message.what = 1000;
        message.arg1 = position;
        message.arg2 = pagerItem.selectionCount;
        // Example: moving quickly over rows 3, 4 and 5 raises the count to 7, 8 and 9. Only the
        // message carrying 9 still matches, so only row 5's detail is shown.
        pagerItem.itemHandler.sendMessageDelayed(message, 800);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
