package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

/**
 * 系统工具类。
 */
public class SystemUtil {
	/**
	 * 是否为中文用户的简单判断。
	 * 
	 * @return true 为中文，反之为非中文。
	 */
	public static boolean isChinese() {
		// Either check is enough: country "cn" or language "zh", so users in Taiwan and Hong Kong
		// with language zh also count.
		String country = getCountry();
		String language = getLanguage();
		// The values are already lowercased, and the repeated lowercasing is harmless.
		if (country != null && country.toLowerCase().equals("cn")) {
			return true;
		}
		if (null != language && language.toLowerCase().equals("zh")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取本软件的版本号。如果获取失败，请到AndroidManifest里面定义版本号。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @return 本软件的版本号。
	 */
	public static int getVersionCode(Context ctx) {
		// 0 is returned if the package lookup fails.
		int currentVersion = 0;
		try {
			PackageInfo info = ctx.getApplicationContext().getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			currentVersion = info.versionCode;
			LogUtil.logDebug("本软件的版本号。。" + currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * 获取本软件的版本名称。如果获取失败，请到AndroidManifest里面定义版本名称。
	 * 
	 * @param ctx
	 *            应用程序上下文。
	 * @return 本软件的版本名称。
	 */
	public static String getVersionName(Context ctx) {
		// An empty string is returned on failure, or null if the manifest has no versionName.
		String versionName = "";
		try {
			PackageInfo info = ctx.getApplicationContext().getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
			LogUtil.logDebug("本软件的版本号。。" + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取当前设备可用语言列表。
	 * 
	 * @return 当前设备可用语言列表。
	 */
	public static Locale[] getAvailableLocales() {
		return Locale.getAvailableLocales();
	}

	/**
	 * 获取当前用户使用的国家。 获取失败返回null。
	 * 
	 * @return 当前用户使用的国家。 获取失败返回null。
	 */
	public static String getCountry() {
		try {
			// toLowerCase() uses the default locale, which can change results under Turkish casing
			// rules.
			return Locale.getDefault().getCountry().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前用户使用的语言。 获取失败返回null。
	 * 
	 * @return 当前用户使用的语言。 获取失败返回null。
	 */
	public static String getLanguage() {
		try {
			return Locale.getDefault().getLanguage().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取Build.VERSION.SDK_INT属性值。 Android 2.1 update 1 API Level 7; Android
	 * 2.2 API Level 8; Android 2.3 API Level 9; Android 3.0 API LEVEL 11;
	 * 
	 * @return Build.VERSION.SDK_INT属性值。 Android 2.1 update 1 API Level 7; Android 2.2
	 *         API Level 8; Android 2.3 API Level 9; Android 3.0 API LEVEL 11;
	 */
	public static int getSdkVersion() {
		// This is the running device's API level, not the app's target level.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机型号。
	 * 
	 * @return 手机型号。
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取手机品牌。
	 * 
	 * @return 手机品牌。
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * 获取Android版本。
	 * 
	 * @return Android版本。
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
