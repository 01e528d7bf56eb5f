/*
 * Keeps the category pages of a BaseFragmentActivity in step with app installs and removals,
 * refreshing the shared installed-package cache before updating the views.
 */
package com.jalromex.android.tv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;

public class PackageEventReceiver extends BroadcastReceiver {
	final BaseFragmentActivity activity;
	
	public PackageEventReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String data = intent.getDataString();
            BaseFragmentActivity.cachedPackages =
            		(ArrayList) 
            		SystemInfo.getInstalledPackageNames(activity);
            // The data string is in package: URI form, e.g. package:com.example.game, and is
            // passed unchanged to resetViews and removeGame.
            activity.gameAdapter.resetViews(data);
            // Pagers are resumed only after an install; a removal just drops the game.
            activity.gameAdapter.resumePagers();
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            BaseFragmentActivity.cachedPackages =
            		(ArrayList) 
            		SystemInfo.getInstalledPackageNames(activity);
            String data = intent.getDataString();
            activity.gameAdapter.removeGame(data);
        }
    }
}
