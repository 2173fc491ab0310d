/*
 * Checks static helpers that report app and device facts: launch counting and trial expiry kept in
 * default shared preferences, market intents, locale and version reporting from two parallel
 * classes, and log output gated by static flags. Several tests change process-wide state (a
 * private static field, the default Locale, System.out, the log flags and context) and restore it
 * in finally blocks, so later tests see the original values.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Locale;

import app.ads.AdLog;
import app.ads.DeviceInfo;
import app.support.AppUtil;
import app.support.LogUtil;
import app.util.DefaultSpUtil;
import app.util.SystemUtil;

/** AppUtil, SystemUtil, DeviceInfo and the log utilities. */
@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void recordLaunchCountsAndRestartsThePeriodOnAnUpgrade() throws Exception {
        // firstLaunchTime is private, so it is reset through reflection to make the test behave
        // like a fresh install; its old value is put back in finally.
        Field firstLaunchTime = AppUtil.class.getDeclaredField("firstLaunchTime");
        firstLaunchTime.setAccessible(true);
        long saved = firstLaunchTime.getLong(null);
        try {
            firstLaunchTime.setLong(null, 0);
            // With no first launch recorded, nothing has expired even for a zero-day period.
            assertFalse(AppUtil.isExpired(0));
            AppUtil.recordLaunch(context);
            AppUtil.recordLaunch(context);
            assertEquals(2, AppUtil.getLaunchCount());

            // Backdating the stored first launch by ten days makes the next recordLaunch reload
            // it: isExpired(9) is true and isExpired(11) false, so expiry compares elapsed days
            // with the argument.
            long tenDaysAgo = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
            DefaultSpUtil.putDefaultLong(context, "gk_first_time", tenDaysAgo);
            AppUtil.recordLaunch(context);
            assertTrue(AppUtil.isExpired(9) && !AppUtil.isExpired(11));

            // A stored version code of 41 differs from the installed 42, so recordLaunch treats
            // this launch as an upgrade and restarts the period (isExpired(1) is false), while the
            // launch count keeps growing to 4.
            DefaultSpUtil.putDefaultInt(context, "gk_last_version_code", 41);
            AppUtil.recordLaunch(context);
            assertFalse(AppUtil.isExpired(1));
            assertEquals(4, AppUtil.getLaunchCount());
        } finally {
            firstLaunchTime.setLong(null, saved);
        }
    }

    @Test
    public void marketIntentsOpenTheAppsPage() {
        AppUtil.openAppMarket(context);
        Intent intent = shadowOf(context).getNextStartedActivity();
        // The market link targets the app's own package; NEW_TASK is required because the intent
        // is started from the application context rather than from an activity.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.cyvovik.magazine", intent.getAction() + " " + intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppUtil.openMarketPage(context, "com.other.app");
        assertEquals("market://details?id=com.other.app", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void systemUtilAndDeviceInfoReportTheDevice() {
        Locale saved = Locale.getDefault();
        try {
            // Locale.US must come out as lowercase "en" and "us" from both classes.
            Locale.setDefault(Locale.US);
            assertEquals("en-us", SystemUtil.getLanguage() + "-" + SystemUtil.getCountry());
            assertEquals("en-us", DeviceInfo.getLanguage() + "-" + DeviceInfo.getCountry());
            assertFalse(SystemUtil.isChinese() || DeviceInfo.isChinese());
            // zh-TW has a Chinese language and en-CN a Chinese country; both count as Chinese, so
            // either part is enough.
            for (Locale chinese : new Locale[]{Locale.TAIWAN, new Locale("en", "CN")}) {
                Locale.setDefault(chinese);
                assertTrue(SystemUtil.isChinese() && DeviceInfo.isChinese());
            }
        } finally {
            Locale.setDefault(saved);
        }
        // Version code, version name and SDK level come from the build and the Robolectric SDK,
        // and both classes must agree.
        assertEquals("42 3.0.12 35", SystemUtil.getVersionCode(context) + " " + SystemUtil.getVersionName(context) + " " + SystemUtil.getSdkVersion());
        assertEquals("42 3.0.12 35", DeviceInfo.getVersionCode(context) + " " + DeviceInfo.getVersionName(context) + " " + DeviceInfo.getSdkVersion());
    }

    @Test
    public void logUtilitiesPrintOnlyWhenEnabled() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured with autoflush so every printed line reaches the buffer before it
        // is read.
        System.setOut(new PrintStream(printed, true));
        try {
            // This LogUtil has its own switch that the test never turns on, so "util" must not be
            // printed.
            app.util.LogUtil.logDebug("util");
            // With both flags off, neither utility prints; the "off" lines are checked as absent
            // at the end.
            LogUtil.debugEnabled = AdLog.enabled = false;
            LogUtil.logDebug("off");
            AdLog.logInfo("off");
            LogUtil.debugEnabled = AdLog.enabled = true;
            LogUtil.logWithTag("T", "on");
            AdLog.logInfo("on");
            // No broadcast yet, because no context has been given to LogUtil.
            assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());
            // Once a context is set, logDebug also sends one broadcast to the app's own package
            // carrying tag "h" and the message.
            LogUtil.setContext(context);
            LogUtil.logDebug("sent");
        } finally {
            System.setOut(out);
            LogUtil.debugEnabled = false;
            LogUtil.setContext(null);
        }
        String text = printed.toString();
        // Printed lines take the form "tag: message".
        assertTrue(text, text.contains("T: on") && text.contains("AdLog: on") && text.contains("h: sent"));
        assertFalse(text, text.contains("util") || text.contains("off"));
        Intent sent = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(1, shadowOf(context).getBroadcastIntents().size());
        assertEquals(LogUtil.LOG_BROADCAST_ACTION + " h sent com.cyvovik.magazine", sent.getAction() + " " + sent.getStringExtra("tag") + " " + sent.getStringExtra("msg") + " " + sent.getPackage());
    }
}
