package com.jalromex.android.tv.activity;

import android.content.Context;
import android.text.TextUtils;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.ConfigLoader;
import com.jalromex.android.tv.db.model.GameFileInfo;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;
import com.calvanex.commonlibrary.model.GameFileDownloader;
import com.calvanex.commonlibrary.util.SystemInfo;

import org.json.JSONObject;

/**
 * Decides whether to load the game support XML from a downloaded copy in the files directory or
 * from the bundled asset path, then hands parsing to ConfigLoader.
 */
final class XmlUpdateThread extends Thread {
	final LogoActivity activity;

	XmlUpdateThread(LogoActivity logoActivity) {
        activity = logoActivity;
    }

	@Override
	public final void run() {
		Context context = this.activity;
		SupportGameVersionTable versionTable = new SupportGameVersionTable();
		GameFileInfo versionInfo = versionTable.queryConfigVersion();
        JSONObject request = ((JalroMexApplication) this.activity.getApplication())
                .getInfoJson(true);
        String xmlVersion;

        // No stored config row means no config version, which selects the bundled XML below.
        if (versionInfo == null) {
            xmlVersion = "";
        } else {
            xmlVersion = versionInfo.getConfigVersion();
        }
        // true when the downloaded xml is used instead of the bundled one
        boolean useDownloadedXml;
        if (!xmlVersion.isEmpty()) {
            String newVersion = null;

            // The download is attempted only when there is a network; otherwise newVersion stays
            // null and the method returns early.
            if (JalroMexApplication.networkType != SystemInfo.NETTYPE_NULL) {
                if (xmlVersion.isEmpty()) {
                    xmlVersion = "0.0";
                }
                try {
                    request.put("action", "xmltotal");
                    request.put("xlmversion", xmlVersion);
                    newVersion = GameFileDownloader.downloadGameFile(request,
                        context.getFilesDir() + "/");
                } catch (Exception e) {
                    e.printStackTrace();
                    newVersion = null;
                }
            }
            // A failed or skipped download finishes the step without reparsing, leaving the stored
            // config unchanged.
            if (TextUtils.isEmpty(newVersion)) {
                LogoActivity.markChannelReady(this.activity);
                this.activity.handler.sendEmptyMessage(1);
                return;
            }
            // versionInfo is non-null here because a non-empty config version came from it.
            versionInfo.setConfigVersion(newVersion);
            versionTable.updateConfigVersion(versionInfo);
            useDownloadedXml = true;
        } else {
            useDownloadedXml = false;
        }
        ConfigLoader configLoader = new ConfigLoader(
            context,
            useDownloadedXml ? context.getFilesDir() + "/"
                    + "supportgame.xml" : "supportgame/"
                    + "supportgame.xml");
        configLoader.setCallback(new XmlUpdateCallback(this,
            versionTable));
        configLoader.start();
	}
}
