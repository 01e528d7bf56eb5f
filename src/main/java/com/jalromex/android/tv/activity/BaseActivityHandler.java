package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs messages on the looper it is given; message 0 refreshes the gamepad state.
 */
final class BaseActivityHandler extends Handler{

    final BaseActivity activity;

    BaseActivityHandler(BaseActivity parent, Looper looper) {
        super(looper);
        this.activity = parent;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.updateGamepadState();
                break;
        }
    }
}
