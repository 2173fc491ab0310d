/*
 * Receives the result of the splash request made by PrimaryProvider.showBannerThenLaunch and holds
 * what the splash needs to end: the activity, the container for the ad view and the intent to
 * launch afterwards. On error or timeout it notifies the listener and launches the intent at once.
 * On success it puts the splash view in the container and leaves the exit to a
 * SplashInteractionListener.
 */
package ad.pangle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import app.ads.provider.AdListener;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoweiModel;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashLoader implements TTAdNative.SplashAdListener {
    public final PrimaryProvider provider;
    public final Activity activity;
    public final AdListener listener;
    public final GuanggaoweiModel model;
    public final ViewGroup container;
    public final Intent intent;

    public SplashLoader(PrimaryProvider provider, Activity activity, AdListener listener, GuanggaoweiModel model, ViewGroup container, Intent intent) {
        this.provider = provider;
        this.activity = activity;
        this.listener = listener;
        this.model = model;
        this.container = container;
        this.intent = intent;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        ToastUtil.showDebugToast(activity, message);
        if(listener!=null) listener.onError(model, code, message);
        PrimaryProvider.openIntentAndFinish(provider, activity, container, intent);
    }

    @MainThread
    @Override
    public void onTimeout() {
        ToastUtil.showDebugToast(activity, "开屏广告加载超时");
        if(listener!=null) listener.onError(model, 0, "onTimeout");
        PrimaryProvider.openIntentAndFinish(provider, activity, container, intent);
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        ToastUtil.showDebugToast(activity, "开屏广告请求成功");
        // A null ad returns without launching the intent, and no interaction listener is attached,
        // so nothing here moves the user on from the splash.
        if (ad == null) {
            return;
        }
        //获取SplashView
        View view = ad.getSplashView();
        // This branch needs a non-null container, because it is emptied and then receives the
        // splash view; the error paths pass the container to openIntentAndFinish, which accepts
        // null.
        container.removeAllViews();
        //把SplashView 添加到ViewGroup中
        container.addView(view);

        // On this path the intent is launched only by this listener, on a skip or at the end of
        // the countdown; a click does not leave the splash.
        ad.setSplashInteractionListener(new SplashInteractionListener(this));
        // 下载类广告
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new SplashDownloadListener(this)); // 注册下载监听器
        }
    }
}
