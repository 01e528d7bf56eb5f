package com.jalromex.android.tv.activity;

import android.content.Context;
import android.text.TextUtils;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.ConfigLoader;
import com.jalromex.android.tv.db.model.GameFileInfo;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;
import com.calvanex.commonlibrary.model.GameFileDownloader;

import org.json.JSONObject;

/**
 * Decides whether to load the game support XML from a downloaded copy in the files directory or
 * from the bundled asset path, then hands parsing to ConfigLoader.
 */
final class XmlUpdateThread extends Thread {
	final LogoActivity activity;

	XmlUpdateThread(LogoActivity paramLogoActivity) {
        activity = paramLogoActivity;
    }

	@Override
	public final void run() {
		Context localContext = this.activity;
		SupportGameVersionTable localConfigVersion = new SupportGameVersionTable();
		GameFileInfo localAppConfig = localConfigVersion.queryConfigVersion();
        JSONObject localJSONObject = ((JalroMexApplication) this.activity.getApplication())
                .getInfoJson(true);
        String str2;

        // No stored config row means no URL, which selects the bundled XML below.
        if (localAppConfig == null) {
            str2 = "";
        } else {
            str2 = localAppConfig.getUrl();
        }
        // true when the downloaded xml is used instead of the bundled one
        boolean bool;
        if (!str2.isEmpty()) {
            String str1 = null;

            // The download is attempted only when the current tab is nonzero; otherwise str1 stays
            // null and the method returns early.
            if (JalroMexApplication.networkType != 0) {
                if (str2.isEmpty()) {
                    str2 = "0.0";
                }
                try {
                    localJSONObject.put("action", "xmltotal");
                    localJSONObject.put("xlmversion", str2);
                    str1 = GameFileDownloader.downloadGameFile(localJSONObject,
                        localContext.getFilesDir() + "/");
                } catch (Exception localException) {
                    localException.printStackTrace();
                    str1 = null;
                }
            }
            // A failed or skipped download finishes the step without reparsing, leaving the stored
            // config unchanged.
            if (TextUtils.isEmpty(str1)) {
                LogoActivity.markChannelReady(this.activity);
                this.activity.handler.sendEmptyMessage(1);
                return;
            }
            // localAppConfig is non-null here because a non-empty URL came from it.
            localAppConfig.setUrl(str1);
            localConfigVersion.updateConfigVersion(localAppConfig);
            bool = true;
        } else {
            bool = false;
        }
        ConfigLoader localConfigLoader = new ConfigLoader(
            localContext,
            bool ? localContext.getFilesDir() + "/"
                    + "supportgame.xml" : "supportgame/"
                    + "supportgame.xml");
        localConfigLoader.setCallback(new XmlUpdateCallback(this,
            localConfigVersion));
        localConfigLoader.start();
	}
}
