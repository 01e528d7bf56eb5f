/*
 * Runs the version check off the UI thread and reports to the settings layout's handler. When a
 * newversion.apk already in the app's files directory has the advertised version name, it sends
 * message 2 after one second and installs that file. Other upgrade info goes to the handler as
 * message 0. With no upgrade info, it sends messages 2 and 3 after one second, deletes any old
 * newversion.apk and clears checkingVersion.
 */
package com.jalromex.android.tv.view;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.jalromex.android.tv.api.ApiClient;
import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;

final class VersionCheckThread extends Thread {
	
	final SettingClickListener owner;

	VersionCheckThread(SettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		UpgradeInfo upgradeInfo = ApiClient.getUpgradeInfo();
		File apkFile = new File(owner.settings.context.getFilesDir() + "/newversion.apk");
		Message message = owner.settings.handler.obtainMessage();
		String apkFilePath = "";
		if (upgradeInfo != null) {
			apkFilePath = owner.settings.context.getFilesDir() + "/newversion.apk";
			PackageInfo packageInfo = SystemInfo.getArchivePackageInfo(owner.settings.context, apkFilePath);
			// 已下载的安装包就是最新版本时直接安装
			if (packageInfo != null && upgradeInfo.newVersion.equals(packageInfo.versionName)) {
				owner.settings.handler.sendEmptyMessageDelayed(2, 1000);
				SystemInfo.installApk(owner.settings.context, apkFilePath);
				owner.settings.checkingVersion = false;
			} else {
				message.obj = upgradeInfo;
				message.what = 0;
				owner.settings.handler.sendMessage(message);
			}
		} else if (owner.settings.handler != null) {
			owner.settings.handler.sendEmptyMessageDelayed(2, 1000);
			owner.settings.handler.sendEmptyMessageDelayed(3, 1000);
			if (apkFile.exists()) {
				apkFile.delete();
			}
			owner.settings.checkingVersion = false;
		}
	}
}
