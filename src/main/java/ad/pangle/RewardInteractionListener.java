/*
 * Forwards playback and reward events of a loaded reward video to the AdListener of the
 * RewardVideoLoader that created it, after a debug toast for each. Every event is sent with the
 * loader's model and code 0. onSkippedVideo shows no toast and reports onClose, the same callback
 * as a normal close.
 */
package ad.pangle;

import app.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoLoader loader;

    public RewardInteractionListener(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShow() {
        ToastUtil.showDebugToast(loader.activity, "onAdShow");
        if (loader.listener != null) loader.listener.onShow(loader.model, 0, "onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        ToastUtil.showDebugToast(loader.activity, "onAdVideoBarClick");
        if (loader.listener != null) loader.listener.onClick(loader.model, 0, "onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        ToastUtil.showDebugToast(loader.activity, "onAdClose");
        if (loader.listener != null) loader.listener.onClose(loader.model, 0, "onAdClose");
    }

    //视频播放完成回调
    @Override
    public void onVideoComplete() {
        ToastUtil.showDebugToast(loader.activity, "onVideoComplete");
        if (loader.listener != null) loader.listener.onComplete(loader.model, 0, "onVideoComplete");
    }

    @Override
    public void onVideoError() {
        ToastUtil.showDebugToast(loader.activity, "onVideoError");
        // The SDK callback gives no code or message here, so the error goes out as code 0 with a
        // fixed message.
        if (loader.listener != null) loader.listener.onError(loader.model, 0, "onVideoError");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // The outcome is passed on whether or not it was verified. errorCode and errorMsg appear
        // in neither the toast nor the listener call, so rewardVerify is the only success signal
        // the listener gets, together with rewardAmount and rewardName.
        String logString = "onRewardVerify verify:" + rewardVerify + " amount:" + rewardAmount +
                " name:" + rewardName;
        ToastUtil.showDebugToast(loader.activity, logString);
        if (loader.listener != null)
            loader.listener.onRewardVerify(loader.model, 0, "onRewardVerify", rewardVerify, rewardAmount, rewardName);
    }

    @Override
    public void onSkippedVideo() {
        if (loader.listener != null)
            loader.listener.onClose(loader.model, 0, "onSkippedVideo");
    }
}
