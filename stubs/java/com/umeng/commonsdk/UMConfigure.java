/* Stand-in for Umeng analytics' UMConfigure: keeps what init and setLogEnabled are given (stubs/, not the real SDK). */
package com.umeng.commonsdk;

import android.content.Context;

/** Analytics start-up, as last set. */
public class UMConfigure {

    /** Device type of a phone, as callers pass it to init. */
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean initialized;
    public static String appkey;
    public static String channel;
    public static int deviceType;
    public static String pushSecret;
    public static boolean logEnabled;

    private UMConfigure() {
    }

    /**
     * Here init only records its arguments; Umeng's real init starts the SDK.
     */
    public static void init(Context context, String appkey, String channel, int deviceType,
                            String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        UMConfigure.initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
