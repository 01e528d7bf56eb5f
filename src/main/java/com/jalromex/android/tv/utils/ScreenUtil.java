/*
 * Reads the default display's metrics through the WindowManager service to give its width and
 * height in pixels and its density in dpi. Each call fills a fresh DisplayMetrics, so results
 * follow the display's current state.
 */
package com.jalromex.android.tv.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
	/**
	 * The simple class name, "ScreenUtil".
	 */
	public static final String TAG  = ScreenUtil.class.getSimpleName(); 
	
	/**
	 * 获取手机屏幕分辨率的宽
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
     * 获取手机屏幕分辨率的高
     * 
     * @param context
     */
    @SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    
    /**
     * 获取手机屏幕的密度 (dpi)
     * 
     * @param context
     */
    @SuppressWarnings("deprecation")
	public static int getScreenDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Density expressed in dots per inch, e.g. 160 for a medium-density screen.
        return dm.densityDpi;
    }
}
