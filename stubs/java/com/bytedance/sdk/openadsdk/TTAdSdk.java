/* Stand-in for the Pangle SDK's TTAdSdk: keeps the config of the latest init and hands out the
 * ad manager; loads are answered only after an init with a non-empty app id (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    /** Error code of a load made before init was given an app id. */
    static final int ERROR_NOT_INIT = -1;
    /** Error code of a load whose slot has no code id. */
    static final int ERROR_NO_CODE_ID = -2;
    /** Interaction type of every stand-in ad: a landing page (4 would be a download ad). */
    static final int INTERACTION_TYPE = 3;

    private static final TTAdManager MANAGER = new TTAdManager();
    /** Config of the latest init; null until init is called. */
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    /** Keeps the config; the latest init decides whether loads are answered. */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** 0 when the slot can be loaded, otherwise the error code its listener gets. */
    static int check(AdSlot slot) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            return ERROR_NOT_INIT;
        }
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            return ERROR_NO_CODE_ID;
        }
        return 0;
    }

    static String message(int code) {
        return code == ERROR_NOT_INIT ? "TTAdSdk is not initialised with an app id" : "code id is empty";
    }

    /** Runs r on the main looper after the current call returns. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
