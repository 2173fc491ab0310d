/*
 * Sets Umeng analytics logging from the debug flag and initialises it with appKey and the build's
 * channel for a phone device; any exception is printed instead of thrown.
 */
package app.common;

import android.content.Context;

import app.constants2.ChannelConfig;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计初始化。
 */
public class UmengHelper {
    public static final String appKey = "YOUR_UMENG_APP_KEY";

    public static void initAnalytics(Context context, boolean debug) {
        try {
            UMConfigure.setLogEnabled(debug);
            UMConfigure.init(context, appKey, ChannelConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
