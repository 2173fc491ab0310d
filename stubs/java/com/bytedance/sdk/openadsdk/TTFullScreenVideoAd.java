/* Stand-in for the Pangle SDK's TTFullScreenVideoAd: a show plays straight through, telling its
 * listener onAdShow, onVideoComplete and onAdClose on the main looper (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** No screen is shown; the events follow after the call returns. */
    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }
}
