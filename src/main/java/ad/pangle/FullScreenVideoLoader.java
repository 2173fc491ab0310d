/*
 * Receives the results of the full-screen video request started by PrimaryProvider.loadVideo. On
 * load it stores the ad in the provider's fullScreenAd field, where showVideo later finds it, and
 * attaches a FullScreenInteractionListener that reads this loader's fields. Errors and the caching
 * callback that carries the ad are forwarded to the AdListener, which may be null.
 */
package ad.pangle;

import android.app.Activity;

import app.ads.provider.AdListener;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoweiModel;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideoLoader implements TTAdNative.FullScreenVideoAdListener {
    public final PrimaryProvider provider;
    public final Activity activity;
    public final AdListener listener;
    public final GuanggaoweiModel model;

    public FullScreenVideoLoader(PrimaryProvider provider, Activity activity, AdListener listener, GuanggaoweiModel model) {
        this.provider = provider;
        this.activity = activity;
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onError(int code, String message) {
        ToastUtil.showDebugToast(activity, message);
        if (listener != null) listener.onError(model, code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        ToastUtil.showDebugToast(activity, "onFullScreenVideoAdLoad");

        //保存广告，稍后展示
        provider.fullScreenAd = ad;
        // Passing this loader lets the interaction listener report playback events with the same
        // activity, listener and model as the load request.
        ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        ToastUtil.showDebugToast(activity, "onFullScreenVideoCached");
        if (listener != null)
            listener.onCached(provider, model, 0, "onFullScreenVideoCached");
    }

    /**
     * The no-argument cache callback does nothing, so the listener hears about caching only from
     * the overload that receives the ad.
     */
    @Override
    public void onFullScreenVideoCached() {

    }
}
