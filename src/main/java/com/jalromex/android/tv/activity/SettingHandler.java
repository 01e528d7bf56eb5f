/*
 * Main-thread reactions for the settings page. Message 0 starts an update from the UpgradeInfo in
 * message.obj and refreshes the page. Message 1 sets the updating title and message 2 refreshes
 * the content. Message 3 clears the version-check flag and shows a latest-version toast. Other
 * codes are ignored.
 */
package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalromex.android.tv.R;
import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.update.UpdateDownloader;

final class SettingHandler extends Handler {

    final SettingActivity activity;

    SettingHandler(SettingActivity parent) {
        super();
        activity = parent;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                // message.obj must be an UpgradeInfo, or this cast throws ClassCastException.
                UpgradeInfo upgradeInfo = (UpgradeInfo) message.obj;
                UpdateDownloader updateDownloader = new UpdateDownloader(activity, false, true);
                // ResetFlagCallback receives this handler as its parent.
                updateDownloader.setListener(new ResetFlagCallback(this));
                updateDownloader.startUpdate(upgradeInfo);
                activity.refreshContent();
                break;
            }
            case 1: {
                // The title text is looked up from resources each time this message arrives.
                activity.setTitle(activity.getResources().getString(R.string.setting_updating));
                break;
            }
            case 3: {
                // Clears checkingVersion so Back works again when the app is already up to date.
                activity.settingLayout.checkingVersion = false;
                Toast.makeText(activity, R.string.setting_item_latest_version,
                        android.widget.Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                // Refreshes the page without touching checkingVersion.
                activity.refreshContent();
                break;
            }
            default: {
                break;
            }
        }
    }
}
