/*
 * Directory paths under a fixed external-storage root; each is built from rootPath once at class
 * load, so changing rootPath later doesn't update them.
 */
package com.jalromex.android.tv.common;

public final class StoragePaths {
    
    public static String rootPath = "/mnt/sdcard/Calvanex_TV/";
    
    public static String dbPath = rootPath + "DB/";
    
    public static String imagePath = rootPath + "IMAGE/";
    
    public static String logPath = rootPath + "LOG/";

    public static String androidPath = rootPath + "android/";

    public static String dataPath = rootPath + "data/";

    public static String xmlPath = rootPath + "ANDROID/xml/";

}
