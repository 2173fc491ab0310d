/* Stand-in for the GDT SDK's GDTAdSdk: keeps the app id of the latest init; the stand-in's ads
 * ask it whether a load can be answered (stubs/, not the real SDK). */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public final class GDTAdSdk {
    /** Error code of a load made before init was given an app id. */
    private static final int ERROR_NOT_INIT = -1;
    /** Error code of a load without a position id. */
    private static final int ERROR_NO_POS_ID = -2;

    private static String appId;

    private GDTAdSdk() {
    }

    /** Keeps the app id; the latest init decides whether loads are answered. */
    public static void init(Context context, String id) {
        appId = id;
    }

    /** For the stand-in's ads: null when posId can be loaded, else the error to report. */
    public static AdError checkLoad(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(ERROR_NOT_INIT, "GDTAdSdk is not initialised with an app id");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_NO_POS_ID, "position id is empty");
        }
        return null;
    }
}
