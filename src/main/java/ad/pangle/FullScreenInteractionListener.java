/*
 * Relays playback events of a loaded full-screen video ad to the AdListener held by the
 * FullScreenVideoLoader that created it, showing a debug toast before each one. It keeps no state
 * besides that loader, so every callback reads the activity, listener and model from it. A null
 * listener leaves the toast as the only effect.
 */
package ad.pangle;

import app.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final FullScreenVideoLoader loader;

    public FullScreenInteractionListener(FullScreenVideoLoader loader) {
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

    @Override
    public void onVideoComplete() {
        ToastUtil.showDebugToast(loader.activity, "onVideoComplete");
        if (loader.listener != null) loader.listener.onComplete(loader.model, 0, "onVideoComplete");
    }

    @Override
    public void onSkippedVideo() {
        ToastUtil.showDebugToast(loader.activity, "onSkippedVideo");
        // A skip is reported through onClose, the same callback as onAdClose, so the listener can
        // tell them apart only by the message string.
        if (loader.listener != null) loader.listener.onClose(loader.model, 0, "onSkippedVideo");
    }
}
