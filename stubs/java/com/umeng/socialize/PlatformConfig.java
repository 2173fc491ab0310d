/* Stand-in for Umeng share's PlatformConfig: keeps the platform keys it is given (stubs/, not the real SDK). */
package com.umeng.socialize;

/** Share platform keys, as last set. */
public class PlatformConfig {

    public static String weixinId;
    public static String weixinSecret;
    public static String wxFileProvider;
    public static String qqZoneId;
    public static String qqZoneKey;
    public static String qqFileProvider;
    public static String dingId;
    public static String dingFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    public static void setDing(String id) {
        dingId = id;
    }

    public static void setDingFileProvider(String authority) {
        dingFileProvider = authority;
    }
}
