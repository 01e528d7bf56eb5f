package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;

public class DetailActivity$AppBroadcastReceiver extends BroadcastReceiver {
	final DetailActivity activity;
	
	public DetailActivity$AppBroadcastReceiver(DetailActivity activity) {
		this.activity = activity;
	}
	
    private final String packageAddedAction = Intent.ACTION_PACKAGE_ADDED;
    private final String packageRemovedAction = Intent.ACTION_PACKAGE_REMOVED;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (packageAddedAction.equals(action)) {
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
        if (packageRemovedAction.equals(action)) {
            BaseFragmentActivity.cachedPackages = 
            		(ArrayList) 
            		SystemInfo.getInstalledPackageNames(activity);
            activity.detailLayout.refreshButtons();
        }
    }
}
