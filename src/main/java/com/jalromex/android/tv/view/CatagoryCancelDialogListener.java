/*
 * Dialog button listener tied to a category layout; its click handler does nothing.
 */
package com.jalromex.android.tv.view;

import android.content.DialogInterface;

final class CatagoryCancelDialogListener implements DialogInterface.OnClickListener {
    final CatagoryLayout layout;
    
    CatagoryCancelDialogListener(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
