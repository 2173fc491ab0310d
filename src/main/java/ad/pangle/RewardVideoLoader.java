/*
 * Handles the results of the reward video request that PrimaryProvider.loadInterstitial starts. A
 * loaded ad is stored in the provider's rewardAd field for showRewardVideo and receives a
 * RewardInteractionListener and a RewardDownloadListener, both reading this loader's activity,
 * listener and model. Errors and the cache callback that carries the ad are forwarded to the
 * AdListener, which may be null.
 */
package ad.pangle;

import android.app.Activity;

import app.ads.provider.AdListener;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoweiModel;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频广告监听器
 */
public class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
    public final PrimaryProvider provider;
    public final Activity activity;
    public final AdListener listener;
    public final GuanggaoweiModel model;

    public RewardVideoLoader(PrimaryProvider provider, Activity activity, AdListener listener, GuanggaoweiModel model) {
        this.provider = provider;
        this.activity = activity;
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onError(int code, String message) {
        ToastUtil.showDebugToast(activity, "onError: " + message);
        if (listener != null) {
            listener.onError(model, code, message);
        }
    }

    @Override
    public void onRewardVideoCached() {
        // The no-argument cache callback only shows a toast; the listener hears about caching from
        // the overload that receives the ad.
        ToastUtil.showDebugToast(activity, "onRewardVideoCached 1");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        ToastUtil.showDebugToast(activity, "onRewardVideoAdLoad");
        provider.rewardAd = ad;

        // Both listeners are attached right after the field is set; a later load replaces rewardAd
        // with a new ad that has its own loader.
        ad.setRewardAdInteractionListener(new RewardInteractionListener(this));

        //设置下载监听
        provider.rewardAd.setDownloadListener(new RewardDownloadListener(this));
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        ToastUtil.showDebugToast(activity, "onRewardVideoCached 2");
        // onCached also carries the provider, the object whose rewardAd field now holds this ad.
        if (listener != null) listener.onCached(provider, model, 0, "onRewardVideoCached");
    }
}
