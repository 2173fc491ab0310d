/*
 * Handles user and timer events of a splash ad that SplashLoader has already placed in its
 * container. Clicks and impressions are forwarded to the AdListener. A skip or the end of the
 * countdown forwards an event and then leaves the splash through
 * PrimaryProvider.openIntentAndFinish with the loader's provider, activity, container and intent.
 */
package ad.pangle;

import android.view.View;

import app.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    public final SplashLoader loader;

    public SplashInteractionListener(SplashLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked(View view, int type) {
        ToastUtil.showDebugToast(loader.activity, "开屏广告点击");
        if(loader.listener != null) loader.listener.onClick(loader.model, 0, "onAdClicked");
    }

    @Override
    public void onAdShow(View view, int type) {
        ToastUtil.showDebugToast(loader.activity, "开屏广告展示");
        if(loader.listener != null) loader.listener.onShow(loader.model, 0, "onAdShow");
    }

    @Override
    public void onAdSkip() {
        ToastUtil.showDebugToast(loader.activity, "开屏广告跳过");
        // The skip goes out through onClick with the message onAdSkip, so the listener can tell it
        // from a real click only by that string.
        if(loader.listener != null) loader.listener.onClick(loader.model, 0, "onAdSkip");
        PrimaryProvider.openIntentAndFinish(loader.provider, loader.activity, loader.container, loader.intent);
    }

    @Override
    public void onAdTimeOver() {
        ToastUtil.showDebugToast(loader.activity, "开屏广告倒计时结束");
        // The end of the countdown counts as onComplete before the same exit path that a skip
        // takes.
        if(loader.listener != null) loader.listener.onComplete(loader.model, 0, "onAdTimeOver");
        PrimaryProvider.openIntentAndFinish(loader.provider, loader.activity, loader.container, loader.intent);
    }
}
