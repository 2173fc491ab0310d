/*
 * Records app launches in the default shared preferences and answers questions from that record.
 * recordLaunch loads the stored first-launch time and resets it to now on a first run or when the
 * installed version code is higher than the stored one; it also increments a persisted launch
 * counter. getLaunchCount and isExpired only read the static fields that recordLaunch fills, so
 * they return 0 and false until recordLaunch has run in the current process. Two helpers open a
 * store details page through a market: URI.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.DefaultSpUtil;

public class AppUtil {

    /**
     * First-launch time in epoch milliseconds, or 0 until recordLaunch has loaded it.
     */
    private static long firstLaunchTime;
    private static int launchCount;

    public static int getLaunchCount() {
        return launchCount;
    }

    /**
     * Returns the calling package's version code from PackageManager; any failure is printed and
     * yields 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            LogUtil.logDebugWithTag("TAG", "本软件的版本号。。" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True once more than the given number of days has passed since the recorded first launch, and
     * false while firstLaunchTime is 0. For example, 7 days is 604,800,000 ms. Because abs is
     * used, a clock set backwards also counts as elapsed time.
     */
    public static boolean isExpired(float days) {
        return firstLaunchTime > 0 && Math.abs(System.currentTimeMillis() - firstLaunchTime) > days * 24 * 3600 * 1000;
    }

    public static void recordLaunch(Context context) {
        if (null != context) {
            try {
                firstLaunchTime = DefaultSpUtil.getDefaultLong(context, "gk_first_time", 0);
                //上一个版本的版本号
                final int lastVersionCode = DefaultSpUtil.getDefaultInt(context, "gk_last_version_code", 0);
                int currentVersionCode = getVersionCode(context);
                // Reinstalling the same version does not reset the clock; only a higher version
                // code does, and that restarts the isExpired window.
                boolean upgrade = currentVersionCode > lastVersionCode;
                if (firstLaunchTime == 0 || upgrade) {
                    firstLaunchTime = System.currentTimeMillis();
                    DefaultSpUtil.putDefaultLong(context, "gk_first_time", firstLaunchTime);
                    // The version code is only written together with a new first-launch time, so a
                    // first run stores both.
                    DefaultSpUtil.putDefaultInt(context, "gk_last_version_code", currentVersionCode);
                }

                // The counter grows on every call, so calling recordLaunch twice in one start
                // counts two launches.
                launchCount = DefaultSpUtil.getDefaultInt(context, "gk_launcher_num", 0);
                launchCount++;
                DefaultSpUtil.putDefaultInt(context, "gk_launcher_num", launchCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the store page. If no app handles
     * market: URIs, the exception from startActivity is printed and nothing opens.
     */
    public static void openAppMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent i = new Intent(new Intent(Intent.ACTION_VIEW, uri));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开市场到指定App页面
     *
     * @param context Context
     * @param pkgName 包名
     */
    public static void openMarketPage (Context context, String pkgName){
        try {
            Uri uri  = Uri.parse("market://details?id=" + pkgName);
            Intent i = new Intent(new Intent(Intent.ACTION_VIEW, uri));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
