/*
 * Time helpers built on epoch milliseconds stored as strings, plus a view-measuring helper.
 */
package com.jalromex.android.tv.utils;

import android.view.View;

public final class TimeUtil {

	public static String getCurrentTimeString() {
		return  String.valueOf(System.currentTimeMillis());
	}

	/**
	 * True only when updateTime parses and is more than 2 hours old, e.g. 7,300,000 ms elapsed is
	 * about 2.03 hours; unparsable or future values give false.
	 */
	public static boolean isExpired(String updateTime) {
		long current = System.currentTimeMillis();
		try {
			long update = Long.valueOf(updateTime).longValue();
			float elapsed = (float) (current - update);
			float elapsedHours = (elapsed / 1000.0F);
			elapsedHours /= 60.0F;
			elapsedHours /= 60.0F;
			if (elapsedHours > 2.0F) {
				return true;
			} 
		} catch (Exception ex) {
			
		}
		return false;
	}
	
	/**
	 * Measures with UNSPECIFIED specs so the view reports its natural size; null gives {0, 0}.
	 */
	public static  int[] measureSize(View view) {
	    if (view == null) {
	      return new int[2];
	    }
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	  }
}
