/*
 * Reacts to connection-state events from the service agent on behalf of the main page. Event type
 * 16385 applies a one-time remote setting, guarded by a flag stored in shared preferences. Event
 * type 16386 opens the install page. All other types are ignored.
 */
package com.jalromex.android.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.api.OnServiceConnectStateChangeListener;
import com.calvanex.api.OpdAgent;
import com.calvanex.api.b.ConnectStateEvent;

final class MainActivityListener implements OnServiceConnectStateChangeListener {

    final MainActivity activity;
    MainActivityListener(MainActivity parent) {
        activity = parent;
    }

    @Override
    public final void onConnectStateChanged(ConnectStateEvent event) {
        switch (event.getEventType()) {
            case 16385: {
                // 尝试初始化多管道设置

                SharedPreferences sharedPreferences = activity.getSharedPreferences("system_setting", Activity.MODE_PRIVATE);
                // The flag defaults to false, so the remote setting is sent on the first 16385
                // event after install and skipped on later ones.
                boolean isSet = sharedPreferences.getBoolean("is_mulpty_set", false);
                if(!isSet) {
                    // The setting is disabled only when the platform tag is exactly "M"; calling
                    // equals on the literal means a null tag gives true.
                    boolean enabled = !"M".equals(JalroMexApplication.platformTag);
                    OpdAgent.getInstance().setRemoteSetting2("setting_connect", enabled);
                    // commit() writes the flag synchronously, so it is stored before this handler
                    // returns.
                    activity.getSharedPreferences("system_setting", Activity.MODE_PRIVATE).edit().putBoolean("is_mulpty_set", true).commit();
                }
                break;
            }
            case 16386: {
                // The install page blocks Back and closes itself once the service check passes.
                Intent intent = new Intent(activity, InstallServiceActivity.class);
                activity.startActivity(intent);
                break;
            }
            default:
                break;
        }

    }

}
