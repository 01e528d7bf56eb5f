/*
 * Start screen that fills app-wide fields first: version name, platform tag, network type and
 * channel. Without a network it marks all three readiness flags true and sends message 1 to its
 * handler at once. With a network it starts a data-loading thread and an XML update thread
 * instead. Either way, a one-shot timer task is scheduled for 20 seconds later. The static helpers
 * let package classes set the flags and clear the timer, and Back is always swallowed.
 */
package com.jalromex.android.tv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.Timer;

public class LogoActivity extends Activity {

    /**
     * Static setters that take the activity as an argument, so package classes holding it can
     * change its state.
     */
    static void markDataLoaded(LogoActivity activity) {
        activity.isDataLoaded = true;
    }

    static void clearTimer(LogoActivity activity) {
        activity.timer = null;
    }

    static void markUpdateChecked(LogoActivity activity) {
        activity.isUpdateChecked = true;
    }

    static void markChannelReady(LogoActivity activity) {
        activity.isChannelReady = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        JalroMexApplication.appVersionName = SystemInfo.getAppVersionName(this, this.getPackageName());
        JalroMexApplication.platformTag = SystemInfo.getDeviceType(this);
        JalroMexApplication.networkType = SystemInfo.getNetworkType(this);
        JalroMexApplication.channel = this.getString(R.string.umeng_channel);
        if(JalroMexApplication.networkType == SystemInfo.NETTYPE_NULL) {
            Toast.makeText(this, R.string.login_no_network, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.login_prepare_data, Toast.LENGTH_LONG).show();
        }

        // With no network, nothing will set the flags later, so all three are set true here and
        // message 1 is sent right away.
        if(JalroMexApplication.networkType == SystemInfo.NETTYPE_NULL) {
            isDataLoaded = true;
            isUpdateChecked = true;
            isChannelReady = true;
            handler.sendEmptyMessage(1);
        } else {
            // 准备数据
            DataLoadThread dataThread = new DataLoadThread(this);
            dataThread.start();
        }
        // The XML update thread starts only when a network is present, the same case in which the
        // data thread starts.
        if(JalroMexApplication.networkType != SystemInfo.NETTYPE_NULL) {
            XmlUpdateThread xmlThread = new XmlUpdateThread(this);
            xmlThread.start();
        }

        timer = new Timer();
        // The task runs once, 20000 ms = 20 s after this call.
        timer.schedule(new LogoTimerTask(this), 20000);

    }

    Timer timer;

    /**
     * Created at construction, before onCreate, so it is ready for the immediate message 1 in the
     * no-network case.
     */
    Handler handler = new LogoHandler(this);


    boolean isDataLoaded;
    boolean isUpdateChecked;
    boolean isChannelReady;

    UpgradeInfo upgradeInfo;


    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on this page whatever the action, so the user cannot leave the
            // start screen that way.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
