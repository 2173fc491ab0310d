/*
 * Implements AdProvider on the TTAdSdk library. initUnion configures the SDK from a
 * GuanggaoLianmengModel, and each show or load method builds an AdSlot from a GuanggaoweiModel,
 * starts an asynchronous request and calls onStart right after issuing it, before any result
 * arrives. Splash, full-screen and reward results go to SplashLoader, FullScreenVideoLoader and
 * RewardVideoLoader. Feed and banner results go to anonymous listeners that pass the first express
 * ad to showExpressBanner and then render it. Loaded full-screen and reward ads are kept in fields
 * so showVideo and showRewardVideo can play them later, and each request method fetches adManager
 * if it is still null.
 */
package ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import d.j.app.AppBuildConfig;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.util.LogUtil;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

/**
 * ad provider for pangle
 */
public class PrimaryProvider implements AdProvider {
    /**
     * Created when the class loads; getInstance returns this object and creates a new one only if
     * the field is null.
     */
    private static PrimaryProvider instance = new PrimaryProvider();

    // 穿山甲管理类, 单例
    public static TTAdManager adManager = null;

    /**
     * This holds the container from the latest showBannerThenLaunch, showFeed or showBanner call.
     * Express render and dislike callbacks use the container of their own request instead, so a
     * newer request does not change where an earlier ad lands.
     */
    public ViewGroup container;

    /**
     * Set by RewardVideoLoader when a reward ad loads and played by showRewardVideo; each
     * successful load replaces the previous ad.
     */
    public TTRewardVideoAd rewardAd;

    /**
     * Set by FullScreenVideoLoader when a full-screen ad loads and played by showVideo; it stays
     * null until the first load succeeds.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * Latest express ad from showFeed or showBanner. The popup in onRenderSuccess and the dislike
     * binding use their ad argument rather than this field.
     */
    public TTNativeExpressAd expressAd;
    private Handler handler = new Handler();

    /**
     * Static entry point that SplashLoader and SplashInteractionListener use to leave the splash
     * through the given provider's private method.
     */
    public static void openIntentAndFinish(final PrimaryProvider target, final Activity activity, final ViewGroup container, final Intent intent) {
        target.openIntentAndFinish(activity, container, intent);
    }

    /**
     * Returns the shared provider; the loaders in this package instead hold whichever provider
     * object started their request.
     */
    public static PrimaryProvider getInstance() {
        if (instance == null) {
            instance = new PrimaryProvider();
        }
        return instance;
    }

    /**
     * TTNativeExpressAd 获取ExpressView
     */
    private void showExpressBanner(Activity activity, final TTNativeExpressAd ad, final GuanggaoweiModel guanggaoweiModel, final Context context, final AdListener listener, final ViewGroup container) {
        // Wires one express ad. Interaction events reach the listener with this request's model,
        // and render success decides where the view goes. Both callers call this before render(),
        // so the callbacks are in place when rendering finishes.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ToastUtil.showDebugToast(context, "广告被点击");
                if (listener != null) listener.onClick(guanggaoweiModel, 0, "onAdClicked," + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                ToastUtil.showDebugToast(context, "广告展示");
                if (listener != null) listener.onShow(guanggaoweiModel, 0, "onAdShow," + type);
            }

            @Override
            public void onRenderSuccess(final View view, float width, float height) {
                ToastUtil.showDebugToast(context, "渲染成功");
                // 插屏类型且没有容器时以弹窗方式展示
                if (guanggaoweiModel != null && guanggaoweiModel.type == 20) {
                    if (container == null) {
                        ad.showInteractionExpressAd(activity);
                        return;
                    }
                }
                // In every other case, including a type 20 model that has a container, the
                // container's content is replaced by the rendered view; with no container the view
                // is attached nowhere.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ToastUtil.showDebugToast(context, msg + " code:" + code);
                // A render failure reaches the listener as onError even though the load itself
                // succeeded, so one request can produce onCached and then onError.
                if (listener != null) listener.onError(guanggaoweiModel, code, msg);
            }

            @Override
            public void onAdDismiss() {
                ToastUtil.showDebugToast(context, "广告关闭");
                if (listener != null) listener.onClose(guanggaoweiModel, 0, "onAdDismiss");
            }
        });
        //dislike设置
        bindDislikeCallback(ad, guanggaoweiModel, activity, listener, container);
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        // The download callbacks only show debug toasts, except onInstalled, which tells the
        // listener through onComplete with the app name appended to the message.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                ToastUtil.showDebugToast(context, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtil.showDebugToast(context, "下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtil.showDebugToast(context, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtil.showDebugToast(context, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                ToastUtil.showDebugToast(context, "安装完成，点击图片打开");
                if (listener != null) listener.onComplete(guanggaoweiModel, 0, "onInstalled," + appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                ToastUtil.showDebugToast(context, "点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     */
    private void bindDislikeCallback(TTNativeExpressAd ad, final GuanggaoweiModel guanggaoweiModel, final Context context, final AdListener listener, final ViewGroup container) {
        // context must be an Activity, or this cast throws ClassCastException. Both callers
        // pass an Activity.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ToastUtil.showDebugToast(context, "onSelected " + value);
                //用户选择不喜欢原因后，移除当前的模板广告
                if (container != null) {
                    // This clears the container of the request that showed this ad.
                    container.removeAllViews();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the dislike dialog leaves the ad and the container untouched.
                ToastUtil.showDebugToast(context, "onCancel");
            }
        });
    }

    /**
     * The target activity is started first, then the container is emptied if there is one, and
     * then the current activity is finished so the splash screen does not stay in the back stack.
     */
    private void openIntentAndFinish(final Activity activity, final ViewGroup container, final Intent intent) {
        activity.startActivity(intent);
        if (container != null) {
            container.removeAllViews();
        }
        activity.finish();
    }

    @Override
    public void showBannerThenLaunch(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final ViewGroup container, final Intent intent, AdListener listener) {
        // A null model ends the call with only a log entry: no request is made, no listener is
        // called and the intent is never launched.
        if (guanggaoweiModel == null) {
            LogUtil.logError("guanggaoweiModel is null");
            return;
        }
        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }
        // 创建TTAdNative 对象
        TTAdNative mTTAdNativeSplash = adManager.createAdNative(activity);

        // The splash path itself uses the container given to SplashLoader. The express callbacks
        // use the container of their own request.
        this.container = container;

        // 创建广告请求参数AdSlot
        AdSlot adSlotSplash = new AdSlot.Builder()
                .setCodeId(guanggaoweiModel.arg1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(1)
                .build();

        // 加载开屏广告，超时时间为4000毫秒
        mTTAdNativeSplash.loadSplashAd(adSlotSplash, new SplashLoader(this, activity, listener, guanggaoweiModel, container, intent), 4000);

        // onStart fires as soon as the request is issued. The intent is launched later by
        // SplashLoader on error or timeout, or by SplashInteractionListener when the shown splash
        // is skipped or its countdown ends.
        if (listener != null) listener.onStart(guanggaoweiModel, 0, "showKaiping");
    }


    @Override
    public void showFeed(final Activity context, final GuanggaoweiModel guanggaoweiModel, final ViewGroup container, final AdListener listener) {

        if (guanggaoweiModel == null) {
            LogUtil.logError("guanggaoweiModel is null");
            return;
        }
        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }

        this.container = container;

        TTAdNative mTTAdNative = adManager.createAdNative(context);

        // One ad is requested, and the load callback uses only the first element of the list it
        // receives.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(guanggaoweiModel.arg1)
                .setSupportDeepLink(true)                                   //支持deeplink
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 320)   //插屏, 期望的模板渲染尺寸,单位dp
                .setDownloadType(1)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showDebugToast(context, "onError : " + code + ", " + message);
                // A failed load clears this request's container; the listener receives code 0 and
                // the fixed message onError, not the SDK's code and message.
                if (container != null) {
                    container.removeAllViews();
                }
                if (listener != null) listener.onError(guanggaoweiModel, 0, "onError");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                ToastUtil.showDebugToast(context, "onNativeExpressAdLoad");
                // A null or empty list ends the callback without any listener call, so onStart can
                // be the only event the listener sees for this request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (listener != null)
                    listener.onCached(PrimaryProvider.this, guanggaoweiModel, 0, "onNativeExpressAdLoad");
                expressAd = ads.get(0);
                showExpressBanner(context, expressAd, guanggaoweiModel, context, listener, container);
                // render() is called only after showExpressBanner has attached the listeners, so
                // onRenderSuccess or onRenderFail is there to receive the result.
                expressAd.render();
            }
        });
        if (listener != null) listener.onStart(guanggaoweiModel, 0, "showChapin");

    }

    @Override
    public void initUnion(Context context, final GuanggaoLianmengModel adAggregationModel) {
        // A null model is logged and the SDK is not initialised here; the request methods still
        // call TTAdSdk.getAdManager() on their own.
        if (adAggregationModel == null) {
            LogUtil.logError("guanggaoLianmengModel is null");
            return;
        }
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        // The app id and app name come from the model's arg1 and xmname, and the SDK's debug flag
        // follows AppBuildConfig.debug.
        builder.appId(adAggregationModel.arg1).useTextureView(true).appName(adAggregationModel.xmname)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(AppBuildConfig.debug)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false);//是否支持多进程

        TTAdSdk.init(context, builder.build());

        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }
        // isInit is set only after TTAdSdk.init has returned without throwing.
        adAggregationModel.isInit = true;
    }

    @Override
    public void showVideo(Activity context, GuanggaoweiModel guanggaoweiModel) {
        // Plays whatever ad the last successful loadVideo stored; before any load succeeds the
        // call does nothing and no listener is told.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(context);
        }
    }

    @Override
    public void loadVideo(Activity context, final GuanggaoweiModel guanggaoweiModel, AdListener listener) {

        if (guanggaoweiModel == null) {
            LogUtil.logError("guanggaoweiModel is null");
            return;
        }
        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }

        TTAdNative mTTAdNative = adManager.createAdNative(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(guanggaoweiModel.arg1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .setDownloadType(1)
                .build();
        // The loader writes fullScreenAd in its load callback, so showVideo can play the ad only
        // after that callback has run, which comes after the onStart below.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoLoader(this, context, listener, guanggaoweiModel));
        if (listener != null) listener.onStart(guanggaoweiModel, 0, "showShipin");
    }

    @Override
    public void showRewardVideo(Activity context, GuanggaoweiModel guanggaoweiModel) {
        // Plays whatever ad RewardVideoLoader last stored; with none loaded the call does nothing.
        if (rewardAd != null) {
            rewardAd.showRewardVideoAd(context);
        }
    }

    @Override
    public void showBanner(Activity activity, GuanggaoweiModel model, ViewGroup container, AdListener listener) {
        if (model == null) {
            LogUtil.logError("guanggaoweiModel is null");
            return;
        }
        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }

        this.container = container;
        // 创建TTAdNative 对象
        TTAdNative mTTAdNative = adManager.createAdNative(activity);

        // 宽高未都配置时使用默认的320x320
        float expressViewWidth = model.width;
        float expressViewHeight = 320;
        // Both dimensions must be positive to be used. Example: width 600 and height 150 gives
        // 600x150, while width 600 and height 0 gives 320x320 because the width is reset as well.
        if (expressViewWidth > 0 && model.height > 0) {
            expressViewHeight = model.height;
        } else {
            expressViewWidth = 320;
        }

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(model.arg1)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .setDownloadType(1)
                .build();

        // 加载Banner模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // setAdCount(3) asks for up to three ads, but only the first is stored, wired and
                // rendered.
                expressAd = ads.get(0);
                //轮播间隔30秒
                expressAd.setSlideIntervalTime(30 * 1000);
                showExpressBanner(activity, expressAd, model, activity, listener, container);
                //设置dislike弹窗
                bindDislikeCallback(expressAd, model, activity, listener, container);
                //调用render开始渲染广告
                expressAd.render();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showDebugToast(activity, "onError : " + code + ", " + message);
                container.removeAllViews();
                if (listener != null) listener.onError(model, code, message);
            }
        });
        if (listener != null) listener.onStart(model, 0, "showBanner");
    }

    @Override
    public void loadInterstitial(Activity activity, GuanggaoweiModel model, final AdListener listener) {

        if (model == null) {
            LogUtil.logError("guanggaoweiModel is null");
            return;
        }
        if (adManager == null) {
            adManager = TTAdSdk.getAdManager();
        }

        // The request built here is a reward video load: it goes to loadRewardVideoAd, and
        // RewardVideoLoader stores the result in rewardAd for showRewardVideo.
        TTAdNative ttAdNative = adManager.createAdNative(activity);

        // Only the code id comes from the model; the reward name, amount, user id and media extra
        // are fixed values in the slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(model.arg1)
                .setSupportDeepLink(true)
                .setAdCount(2)
                //模板广告需要设置期望个性化模板广告的大小
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("") // 用户ID
                .setOrientation(1) //设置期望视频播放的方向
                .setMediaExtra("media_extra") //用户透传的信息
                .setDownloadType(1)
                .build();

        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoader(this, activity, listener, model));
        if (listener != null) listener.onStart(model, 0, "loadShipinJili");
    }
}
