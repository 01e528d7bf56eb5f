/*
 * Static helpers that answer download and install questions about games from files under
 * StoragePaths and the device's package list. APKs live at StoragePaths.androidPath plus
 * gameName.apk, partial downloads carry a .temp suffix, and APKs that fail to parse during these
 * checks are deleted.
 */
package com.jalromex.android.tv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.GameItem;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GameInstallUtil {


	/**
	 * Percent for the head game in gameList, or 0 when the list is empty; the list itself must not
	 * be null.
	 */
	public static int getCurrentDownloadProgress() {
		int percent = 0;
		GameInfo gameInfo = null;
		if (JalroMexApplication.gameList.size() != 0) {
			gameInfo = (GameInfo) JalroMexApplication.gameList.get(0);
			percent = getDownloadPercent(gameInfo);
		}
		return percent;
	}
	/**
	 * Package names that are both installed and listed in SupportGameTable, each once and in table
	 * order; empty when the table returns null.
	 */
	public static ArrayList getInstalledGamePackages(Context context) {
    	ArrayList packages = new ArrayList();
    	List pkNames = SystemInfo.getInstalledPackageNames(context);
    	SupportGameTable supportGameTable = new SupportGameTable();
    	List list = supportGameTable.queryAll();
    	if (list != null) {
    		Iterator iterator = list.iterator();
    		while(iterator.hasNext()) {
    			GameItem item = (GameItem) iterator.next();
    			if (pkNames.contains(item.packageName) && (!packages.contains(item.packageName))) {
    				packages.add(item.packageName);
    			}
    		}
    	}
    	return packages;
    }

	/**
	 * True only when the APK exists and parses as an archive; an existing file that does not parse
	 * is deleted.
	 */
	public static boolean isGameApkValid(Context context, GameInfo gameInfo) {
		if (gameInfo != null) {
			String apkPath = StoragePaths.androidPath + gameInfo.gameName + ".apk";
			File file = new File(apkPath);
			if (file.exists()) {
				ApplicationInfo applicationInfo = SystemInfo.getArchiveApplicationInfo(context, apkPath);
				if (applicationInfo != null) {
					return true;
				}
				file.delete();
			}
		}
		return false;
	}

	public static boolean deleteGameApk(GameInfo gameInfo) {
    	String apkPath = StoragePaths.androidPath + gameInfo.gameName + ".apk";
    	File file = new File(apkPath);
    	if (file.exists()) {
    		return file.delete();
    	}
    	return false;
    }

	/**
	 * Percent from the .temp file's length against gameInfo.size. dataPackage "0" points at
	 * androidPath/gameName.apk.temp, any other value at dataPath/gameName.zip.temp; 30,000,000 of
	 * 120,000,000 bytes gives 25, and a missing file gives 0.
	 */
	public static int getDownloadPercent(GameInfo gameInfo) {
		String downloadPath = "0".equals(gameInfo.dataPackage) ? 
				(StoragePaths.androidPath + gameInfo.gameName + ".apk.temp") : 
					(StoragePaths.dataPath + gameInfo.gameName + ".zip.temp");
		File file = new File(downloadPath);
		if (file.exists()) {
			long length = file.length();
			return (int) (length * 100.0 / gameInfo.size);
		}
		return 0;
	}

	/**
	 * Lists the package of every parseable non-.temp file in androidPath, creating the directory
	 * if absent; files without .temp that fail to parse are deleted.
	 */
	public static ArrayList getDownloadedApkPackages(Context context) {
    	ArrayList packages = new ArrayList();
    	File file = new File(StoragePaths.androidPath);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	File[] list = file.listFiles();
    	for (File apkFile : list) {
    		String filePath = apkFile.getPath();
    		if (!filePath.contains(".temp")) {
    			ApplicationInfo applicationInfo = SystemInfo.getArchiveApplicationInfo(context, filePath);
    			if (applicationInfo != null) {
    				packages.add(applicationInfo.packageName);
    			} else {
					apkFile.delete();
				}
    		}
    	}
    	return packages;
    }

	public static boolean isGameInstalled(Context context, GameInfo gameInfo) {
		if (gameInfo == null) {
			return false;
		}
		// The installed package list is fetched only while the shared cache is null and reused on
		// later calls.
		if (BaseFragmentActivity.cachedPackages == null) {
			BaseFragmentActivity.cachedPackages = (ArrayList) SystemInfo.getInstalledPackageNames(context);
		}
		if (BaseFragmentActivity.cachedPackages.contains(gameInfo.packageName)) {
			return true;
		}
		return false;
	}
}
