/* Stand-in for the Pangle SDK's TTAdManager: makes the loaders (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    /** A loader whose ads build their views with context. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
