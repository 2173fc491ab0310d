package app.support;

import android.content.Context;
import android.content.Intent;

public class LogUtil {
    /**
     * Only gates console output. The broadcast, to this app alone, is sent whenever a context is set.
     */
    public static boolean debugEnabled = true;

    public static final String defaultTag = "h";
    public static final String LOG_BROADCAST_ACTION = "cn.seltelor.utils.LOG";
    private static Context appContext;

    public static void logError(String log) {
        logErrorWithTag(defaultTag, log);
    }

    public static void logErrorWithTag(String tag, String log) {
        if (debugEnabled) {
            System.err.println(tag + ": " + log);
        }
        // Every log line is broadcast to this app once setContext has supplied a context, whatever
        // the value of debugEnabled.
        broadcast(tag, log);
    }

    public static void logDebug(String log) {
        logDebugWithTag(defaultTag, log);
    }

    public static void logDebugWithTag(String tag, String log) {
        if (debugEnabled) {
            System.out.println(tag + ": " + log);
        }
        broadcast(tag, log);
    }

    private static void broadcast(String tag, String log) {
        if (appContext != null) {
            Intent i = new Intent(LOG_BROADCAST_ACTION);
            i.putExtra("tag", tag);
            i.putExtra("msg", log);
            i.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(i);
        }
    }

    /**
     * Keeps a static reference, so pass the application context to avoid holding an Activity.
     */
    public static void setContext(Context context) {
        LogUtil.appContext = context;
    }

    public static void logWithTag(String tag, String msg) {
        logDebugWithTag(tag, msg);
    }

    public static void logPlain(String msg) {
        logDebugWithTag("", msg);
    }
}
