/*
 * Static helpers that read the device locale, build fields and this package's version info. SelfAd
 * uses them to build its ad request query and user agent, and to pick a Chinese or English ad
 * label. Lookups that can throw catch the exception and return a fallback instead: null for
 * country and language, 0 for the version code, and an empty string for the version name.
 */
package app.ads;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {

    /**
     * 获取当前手机系统国家。
     */

    public static String getCountry() {
        // Stays null if the locale lookup throws. The value is lowercased, so "CN" becomes "cn".
        String country = null;
        try {
            country = Locale.getDefault().getCountry().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * 返回手机品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }


    /**
     * 获取当前手机系统语言。
     */
    public static String getLanguage() {
        String lang = null;
        try {
            lang = Locale.getDefault().getLanguage().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lang;
    }

    /**
     * 获取软件版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so callers cannot tell a failure from a real code
        // of 0.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
            AdLog.printInfo("TAG", "本软件的版本号。。" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取软件版本名称
     */
    public static String getVersionName(Context context) {
        // Starts as an empty string rather than null, so a failed lookup still gives a usable
        // string.
        String versionName = "";
        try {
            //获取软件版本名称，对应AndroidManifest.xml下android:versionName
            versionName = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            AdLog.printInfo("TAG", "本软件的版本号。。" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取手机系统SDK版本
     *
     * @return 如API 17 则返回 17
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机全部语言及国际信息
     */
    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    /**
     * 返回手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Either test is enough. For example, zh_TW passes because the language is zh, and en_CN
     * passes because the country is cn.
     */
    public static boolean isChinese() {
        String country = getCountry();
        String lang = getLanguage();
        return (country != null && country.toLowerCase().equals("cn"))
                || (lang != null && lang.toLowerCase().equals("zh"));
    }
}
