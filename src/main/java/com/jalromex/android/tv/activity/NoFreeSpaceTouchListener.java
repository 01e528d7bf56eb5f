/*
 * Closes the notice page on the first touch-down and returns false, so the event is not consumed
 * and the view's own handling still runs.
 */
package com.jalromex.android.tv.activity;

import android.view.MotionEvent;
import android.view.View;

final class NoFreeSpaceTouchListener implements View.OnTouchListener{

    final NoFreeSapceActivity activity;

    NoFreeSpaceTouchListener(NoFreeSapceActivity parent) {
        activity = parent;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.finish();
        }
        return false;
    }
}
