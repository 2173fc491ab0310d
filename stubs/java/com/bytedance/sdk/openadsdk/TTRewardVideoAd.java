/* Stand-in for the Pangle SDK's TTRewardVideoAd: a show plays straight through, telling its
 * listener onAdShow, onVideoComplete, onRewardVerify with the slot's reward, then onAdClose, on
 * the main looper (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTRewardVideoAd {
    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;
    /** Kept only: the stand-in's ads are not download ads. */
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** No screen is shown; the events follow after the call returns. */
    public void showRewardVideoAd(Activity activity) {
        // The activity is ignored here, and no video plays; the Pangle SDK opens its full-screen
        // video from it.
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, rewardAmount, rewardName, 0, "");
                l.onAdClose();
            }
        });
    }
}
