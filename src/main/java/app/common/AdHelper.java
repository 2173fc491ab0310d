/*
 * Entry points for the ad stack: init sets up AdLog with the application, start stores the ad
 * server host in AdHostConfig and triggers one login, and stop only clears the flag so that the
 * next start runs again.
 */
package app.common;

import android.app.Application;
import android.content.Context;

import app.ads.AdLog;
import app.common.core.util.AdHostConfig;

/**
 * 广告初始化入口：init 在应用创建时调用，start 登录广告服务器，stop 之后才能再次 start。
 */
public class AdHelper {
    /**
     * Only stop resets this, so a second start with another host is ignored until then.
     */
    private static boolean started = false;

    public static void init(Application application) {
        AdLog.init(application);
    }

    public static void start(Context context, String host) {
        if (started) {
            return;
        }
        started = true;
        AdHostConfig.init(context, host);
        AdHostConfig.refresh();
    }

    public static void stop() {
        started = false;
    }
}
