package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;

public class DetailPackageReceiver extends BroadcastReceiver {
	final DetailActivity activity;
	
	public DetailPackageReceiver(DetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The cache is updated first so deleteGameApk and refreshButtons see the new package.
            BaseFragmentActivity.cachedPackages =
            		(ArrayList) 
            		SystemInfo.getInstalledPackageNames(activity);
            // Once this page's game is installed, deleteGameApk removes its apk; then the buttons update.
            if (activity.detailLayout.detail != null
                    && ("package:" + activity.detailLayout.detail.packageName).equals(intent.getDataString()))
                activity.detailLayout.deleteGameApk();
            activity.detailLayout.refreshButtons();
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            BaseFragmentActivity.cachedPackages = 
            		(ArrayList) 
            		SystemInfo.getInstalledPackageNames(activity);
            activity.detailLayout.refreshButtons();
        }
    }
}
