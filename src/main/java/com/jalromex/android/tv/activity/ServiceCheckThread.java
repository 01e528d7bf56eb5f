/*
 * Waits one second, then checks the device management service package against a required version.
 * If it is current, it records readiness and connects once; otherwise it clears readiness and
 * opens InstallServiceActivity.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.commonlibrary.util.SystemInfo;

final class ServiceCheckThread extends Thread {
    final MainActivity activity;

    ServiceCheckThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only prints the stack trace, and the check still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!SystemInfo.isOutdated(activity,
                "com.calvanex.devicemanagementservice", "1.4.0.5")) {
            JalroMexApplication.serviceReady = true;
            // connectStarted keeps a repeated check from connecting the service a second time.
            if (!activity.connectStarted) {
                activity.connectStarted = true;
                MainActivity.connectService(activity);
            }
        } else {
            JalroMexApplication.serviceReady = false;
            // Clearing connectStarted lets a later check connect again.
            activity.connectStarted = false;
            Intent intent = new Intent(activity,
                    InstallServiceActivity.class);
            activity.startActivity(intent);
        }
    }
}
