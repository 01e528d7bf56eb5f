/*
 * Main page of the app. Its content layout is added before the base view setup. Creation reads an
 * upgradeInfo extra from the launching intent and passes it straight to a new update downloader.
 * Every resume starts a fresh service-check thread. Back must be pressed twice within two seconds
 * to disconnect the service agent and close the page. connectService sets up the agent with a
 * listener that reacts to connection events.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.MainConentLayout;
import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.update.UpdateDownloader;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity {


    public static final String TAG = MainActivity.class.getSimpleName();

    boolean connectStarted = false;
    /**
     * Starts at 0, so the first Back press always falls into the toast branch: the current time
     * minus 0 is far above 2000.
     */
    private long lastBackTime = 0;

    // 连接手柄服务并注册连接状态监听
    static void connectService(MainActivity activity) {
        OpdAgent.getInstance().init2(activity.getApplicationContext());
        // Logging is turned off here; the gamepad and install pages turn it on.
        OpdAgent.getInstance().setLogEnabled(false);
        OpdAgent.getInstance().setConnectStateListener(new MainActivityListener(activity));
        OpdAgent.getInstance().connect();
    }

    @Override
    protected final void initViews() {
        // The content goes into mainLayout before super.initViews, the reverse of the order used
        // on the gamepad and search pages.
        MainConentLayout contentLayout = new MainConentLayout(this);
        mainLayout.addContent(contentLayout);
        super.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        UpgradeInfo upgradeInfo = (UpgradeInfo)intent.getSerializableExtra("upgradeInfo");
        UpdateDownloader updateDownloader = new UpdateDownloader(this, true, false);
        updateDownloader.startUpdate(upgradeInfo);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 ms records lastBackTime. A second press at 11500 ms
            // gives 1500 < 2000, so the page exits. A press at 12500 ms shows the toast again and
            // resets the timer.
            if(System.currentTimeMillis() - lastBackTime < 2000) {
                OpdAgent.getInstance().disconnect();
                finish();
            } else {
                Toast.makeText(this, R.string.backagain_exit, Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // A new thread is started on each resume, including the first one after creation.
        ServiceCheckThread serviceCheckThread = new ServiceCheckThread(this);
        serviceCheckThread.start();
        super.onResume();
    }
}
