/*
 * Returns true when SystemInfo reports any network type other than NETTYPE_NULL.
 */
package com.jalromex.android.tv.utils;

import android.content.Context;

import com.calvanex.commonlibrary.util.SystemInfo;

public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return SystemInfo.getNetworkType(context) != SystemInfo.NETTYPE_NULL;
	}
}
