/*
 * Shows the gamepad settings layout on the shared background. During view setup it connects the
 * service agent, with a listener that receives this page. Bluetooth updates are passed on to the
 * layout. Each resume refreshes the input-method state and the ready flag, and destroy disconnects
 * the agent before the base teardown.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.view.GamePadSettingLayout;
import com.calvanex.api.OpdAgent;

/**
 * 手柄app页面入口
 */
public class GamepadSettingActivity extends BaseActivity {

    GamePadSettingLayout gamePadLayout;

    @Override
    protected final void initViews() {
        super.initViews();
        mainLayout.setBackgroundResource(R.drawable.base_bg_2);
        gamePadLayout = new GamePadSettingLayout(this);
        mainLayout.addContent(gamePadLayout);
        // The activity itself is the context here, where the install and main pages pass the
        // application context.
        OpdAgent.getInstance().init2(this);
        OpdAgent.getInstance().setLogEnabled(true);
        OpdAgent.getInstance().setConnectStateListener(new GamepadSettingEventListener(this));
        OpdAgent.getInstance().connect();
    }

    @Override
    protected final void updateBluetoothState() {
        super.updateBluetoothState();
        gamePadLayout.refreshBluetoothState();
    }

    @Override
    protected void onDestroy() {
        OpdAgent.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gamePadLayout != null) {
            gamePadLayout.refreshImeState();
        }
        // Passes the app-wide serviceReady flag into the layout on every resume. The install page
        // sets that flag once its version check passes.
        gamePadLayout.setReady(JalroMexApplication.serviceReady);
    }
}
