/*
 * Static Android helpers that each take a Context and query a system service or the PackageManager
 * directly. They cover network type, free storage, package lookups and version checks, launch,
 * install and uninstall intents, locale and input-method checks, and sorting the device into type
 * "M" or "T". The methods keep no state between calls. getDeviceType reads the table in
 * DeviceModels before falling back to a sensor and screen-density heuristic.
 */
package com.calvanex.commonlibrary.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SystemInfo {

	public static int cachedVersion = 0;
	public static int cachedNetworkType = 0;
    public static int cachedStorage = 0;
    
	/**
	 * These are the return codes of getNetworkType, where NETTYPE_NULL means there is no available
	 * active network.
	 */
	public static final int NETTYPE_NULL = 0;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_GPRS = 2;
	public static final int NETTYPE_ETHERNET = 3;
	public static final int NETTYPE_OTHER = 4;
	/**
	 * @Description: This method is used to get the current network type of the mobile.
	 * @param context
	 * @return int: the type of current network
	 */
    public static int getNetworkType(Context context) {
		int netType = NETTYPE_NULL;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return netType;
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// The type name is upper-cased and compared: "WIFI" and "GPRS" must match exactly and
			// "ETHERNET" only has to be contained. Other names, such as "MOBILE", fall through to
			// NETTYPE_OTHER.
			if (info.getTypeName().toUpperCase().equals("WIFI")) {
				netType = NETTYPE_WIFI;
			} else if (info.getTypeName().toUpperCase().equals("GPRS")) {
				netType = NETTYPE_GPRS;
			} else if (info.getTypeName().toUpperCase().contains("ETHERNET")) {
				netType = NETTYPE_ETHERNET;
			} else {
				netType = NETTYPE_OTHER;
			}
		}
		return netType;
	}

    /**
     * @Description 获取可用空间
     * @param path
     * @return 可用字节数
     */
    public static long getAvailableStorage(String path) {
        long available = 0;
        try {
            StatFs rStat = new StatFs(path);
            // The cast to long comes before the multiply to avoid int overflow. For example,
            // 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is above the int maximum of
            // 2,147,483,647. Any exception, such as an invalid path, leaves the result at 0.
            available = (long) rStat.getAvailableBlocks() * rStat.getBlockSize();
        } catch (Exception e) {
        }

        return available;
    }

	public static String getAppVersionName(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// An unknown package prints its exception and returns "". An installed package may
			// still return a null versionName.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean copyAssetToFile(Context context, String assetName, String desPath) {
		boolean copied = false;
		try {
			InputStream inputStream = context.getAssets().open(assetName);

			File fileToSave = null;
			File filePath = new File(desPath);
			if (!filePath.exists()) {
                filePath.mkdirs();
			}

			// desPath is concatenated with the asset name, so it must end with a path separator.
			// The method returns true only when the copy and both closes finish without an
			// IOException.
			fileToSave = new File( desPath + assetName );

			if (!fileToSave.exists()) {
				fileToSave.createNewFile();
			}

			FileOutputStream outputStream = new FileOutputStream(fileToSave);
			int read;
			byte[] buffer = new byte[1024];
			do {
				read = inputStream.read(buffer);
				if (read > 0) {
					outputStream.write(buffer, 0, read);
				}
			} while (read != -1);

			outputStream.close();
			inputStream.close();
			copied = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copied;
	}

	public static List getInstalledPackageNames(Context context){
		List packageNames = new ArrayList();
		PackageManager packageManager = context.getPackageManager();
		// Flag 0 asks for no extra package details, and the raw List holds only package name
		// strings.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos){
			packageNames.add(packageInfo.packageName);
		}
		return packageNames;
	}
	
	public static void launchApp(Context context, String completePackageName){
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(completePackageName);
		// The intent is null for a package that is not installed or has no launcher activity, and
		// the method then does nothing.
		if (launchIntent == null) {
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}

	/**
	 * Returns true when the package is not installed, or when appVersion is newer than the
	 * installed versionName. For example, "1.10" against an installed "1.4" gives 10 - 4 = 6 > 0,
	 * so true. An empty package name gives false.
	 */
	public static boolean isOutdated(Context context, String appPkgName, String appVersion) {
		boolean bRet = false;
		if ( !TextUtils.isEmpty(appPkgName) ) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if ( packageInfo == null ) return bRet;
				if ( compareVersions(appVersion, packageInfo.versionName) > 0 ) {
					bRet = true;
				}
			} catch (  PackageManager.NameNotFoundException e ) {
				bRet = true;
			}
		}
		return bRet;
	}

	// Compares dotted versions part by part as numbers, so that "1.10" is newer than "1.4".
	private static int compareVersions(String v1, String v2) {
		// Both arguments must be non-null. Parts are split on a literal dot and a missing part
		// counts as 0, so "1.2" equals "1.2.0".
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int n1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
			int n2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
			if (n1 != n2) {
				// The result is the difference of the first unequal parts, and a positive value
				// means v1 is newer. For example, "2.0.5" against "2.0" compares 5 with 0 at index
				// 2 and returns 5.
				return n1 - n2;
			}
		}
		return 0;
	}

	private static int parseVersionPart(String part) {
		try {
			// Surrounding spaces are trimmed. Empty text, letters such as "3b" and values beyond
			// int range all raise NumberFormatException and count as 0.
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isChineseLocale(Context context) {
		Configuration config = context.getResources().getConfiguration();
		// The locale name is rendered in its own language, so Chinese locales give names that
		// begin with "中文".
		String displayLanguageString = config.locale.getDisplayName(config.locale);
		// A display name of zero or one character returns false.
		if (displayLanguageString != null && displayLanguageString.length() > 1) {
			// 首字母大写
			String displayLanguage = Character.toUpperCase(displayLanguageString.charAt(0)) + displayLanguageString.substring(1);
			if (displayLanguage.startsWith("中文"))
				return true;
		}
			return false;
	}

    /**
     * @Description: The method is used to judge whether the label of the default input method equals the given one.
     * @param context 
     * @param inputMethod 
     * @return boolean: true OR false.
     */
    public static boolean isDefaultInputMethod(Context context, String inputMethod) {
        InputMethodManager imeMgr = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The label compared is that of the default input method. When a current subtype exists,
        // the label becomes "subtype name - label", for example "English (US) - Keyboard".
        List<InputMethodInfo> imList = imeMgr.getInputMethodList();
        CharSequence defImName = null;
        ContentResolver resolver = context.getContentResolver();
        PackageManager pm = context.getPackageManager();
        
        if (resolver != null && imList != null) {
            // The default input method id from secure settings is matched against each installed
            // method's id, and the loop stops at the first match.
            String defImid = Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(defImid)) {
                for (InputMethodInfo imInfo : imList) {
                    if (defImid.equals(imInfo.getId())) {
                        InputMethodSubtype imSub = imeMgr.getCurrentInputMethodSubtype();
                        defImName = imInfo.loadLabel(pm);
                        if (imSub != null) {
                            defImName = TextUtils.concat(imSub.getDisplayName(context, imInfo.getPackageName(),
                                imInfo.getServiceInfo().applicationInfo),
                                TextUtils.isEmpty(defImName) ? "" : " - " + defImName);
                        }
                        break;
                    }
                }
            }
        }
        
        // defImName stays null when there is no default id or no matching method, and that gives
        // false.
        if (defImName == null) {
            return false;
        }
        return defImName.toString().equals(inputMethod);
    }

    // Default device type for 'M'
    public static final int SWITCH_M = 0;

    /**
     * A device whose MODEL and DEVICE both equal a row of DeviceModels.deviceModelTable returns
     * "T" at once. Otherwise it is "M" only with more than three sensors, a matching accelerometer
     * or light sensor name, a telephony service and a density of at least DENSITY_HIGH. Every
     * other case is "T".
     */
    public static String getDeviceType( Context context ) {
         int eDeviceType = SWITCH_M;

         int i = 0;
         boolean mobile = false;
         String modelTable[][] = DeviceModels.deviceModelTable;
         for (; i < modelTable.length; i++)
         {
                 if (Build.MODEL.equals(modelTable[i][0]) && // Product Model
                     Build.DEVICE.equals(modelTable[i][1])) // Device Model
                 {
                         return "T";
                 }   
         }
         SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
         List<Sensor> sensorlist = sensorManager.getSensorList(Sensor.TYPE_ALL);
         StringBuffer sensorinfo = new StringBuffer();
         Iterator<Sensor> it = sensorlist.iterator();
         // Read sensor information from smartphones.
         while(it.hasNext())
         {
                 Sensor sensor = it.next();
                 String name = sensor.getName();
                 // Sensor names are joined with trailing commas, and the search below is
                 // case-sensitive. Only "Acceler"/"ACCELER" or "Light"/"LIGHT" match, so a name
                 // written only in lower case does not count.
                 sensorinfo.append(name + ",");
         }
         if (sensorlist.size() > 3&&(sensorinfo.toString().contains("Acceler") || sensorinfo.toString().contains("ACCELER") ||
                 sensorinfo.toString().contains("Light") ||sensorinfo.toString().contains("LIGHT"))) {
                 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                 if (tm != null) {
                         WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                         DisplayMetrics dm = new DisplayMetrics();
                         wm.getDefaultDisplay().getMetrics(dm);
                         // DENSITY_HIGH is 240 dpi, so a 160 dpi screen sets mobile to false and
                         // the result becomes "T".
                         mobile = dm.densityDpi >= DisplayMetrics.DENSITY_HIGH;
                 }
         }
         if (mobile) {
         eDeviceType = SWITCH_M;
         } else {
         // Any value other than SWITCH_M maps to "T" below.
         eDeviceType = 1;
         }
         if (eDeviceType == SWITCH_M) {
                 return "M";
         } else {
                 return "T";
         }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
    	if (packageName == null || "".equals(packageName))
    		return false;
    	
    	try {
            @SuppressWarnings("unused")
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
    		return true;
    	} catch (PackageManager.NameNotFoundException e) {
    		
    	}
    	
    	return false;
    }

    public static ApplicationInfo getArchiveApplicationInfo(Context context, String packagePath) {
        ApplicationInfo finalAppInfo = null;
        try {
            PackageManager packManager = context.getPackageManager();
            // Parses the APK file at the path without installing it. Any exception or unparsable
            // file leaves the result null.
            PackageInfo validatePkg = packManager.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);
            if (validatePkg != null)
            {
                return validatePkg.applicationInfo;
            }
        } catch (Exception e) {
        }
        return finalAppInfo;
    }

    public static PackageInfo getArchivePackageInfo(Context context, String archive) {
        PackageInfo packageInfo = null;
        try {
            // Returns the full PackageInfo of an APK file, or null when it cannot be parsed.
            packageInfo = context.getPackageManager().getPackageArchiveInfo(archive,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 安装应用程序
     * 
     ***/
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 卸载应用程序
     * 
     ***/
    public static void uninstallApp(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        // No FLAG_ACTIVITY_NEW_TASK is set here, unlike launchApp and installApk, so the context
        // must be an Activity.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }
}
