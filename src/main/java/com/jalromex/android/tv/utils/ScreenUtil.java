package com.jalromex.android.tv.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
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
		int screenWidth = dm.widthPixels;
		String message = "screenWidth: " + screenWidth;
		return screenWidth;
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
        int screenHeight = dm.heightPixels;
        String message = "screenHeight: " + screenHeight;
        return screenHeight;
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
        int dip = dm.densityDpi;
        String message = "dip: " + dip;
        return dip;
    }
}
