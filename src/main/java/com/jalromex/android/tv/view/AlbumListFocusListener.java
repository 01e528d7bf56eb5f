/*
 * Focus listener for the album list that ignores every focus change and only keeps a reference to
 * its layout.
 */
package com.jalromex.android.tv.view;

import android.view.View;

final class AlbumListFocusListener implements View.OnFocusChangeListener {
    final AlbumListLayout albumListLayout;

    AlbumListFocusListener(AlbumListLayout albumListLayout) {
        this.albumListLayout = albumListLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
    }
}
