/*
 * Dialog button listener that starts a refresh on the category layout it was built with when its
 * button is clicked.
 */
package com.jalromex.android.tv.view;

import android.content.DialogInterface;

final class CatagoryConfirmDialogListener implements DialogInterface.OnClickListener {
    final CatagoryLayout layout;
    
    CatagoryConfirmDialogListener(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CatagoryLayout.startRefresh(layout);
    }
}
