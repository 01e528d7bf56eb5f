/*
 * Scroller that makes every scroll last a fixed 800 ms, whatever duration the caller asks for.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class CatagoryScroller extends Scroller {
    private int duration = 800;
    final CatagoryLayout layout;
    
    public CatagoryScroller(CatagoryLayout layout, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.layout = layout;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        // The caller's duration is replaced by the field, so both overloads animate for 800 ms.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
