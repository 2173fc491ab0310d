/*
 * Implements AdProvider on top of SelfAd. SelfAd's AdCallback events are forwarded to the app's
 * AdListener, with code 0 for shown and clicked events and -1 for errors. initUnion starts SelfAd
 * and flags the union model as initialised. showBanner places a SelfAd banner in a ViewGroup.
 * showBannerThenLaunch shows a SelfAd splash in the container, then starts the intent and finishes
 * the activity once the splash reports loaded or fails. The remaining five AdProvider methods have
 * empty bodies.
 */
package app.ads.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.ads.AdCallback;
import app.ads.AdInfo;
import app.ads.SelfAd;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;

/**
 *
 * Ad provider backed by SelfAd
 */
public class UnionAdProvider implements AdProvider {


    /**
     * Created eagerly and shared by every caller of getInstance.
     */
    private static UnionAdProvider instance = new UnionAdProvider();


    public static UnionAdProvider getInstance() {

        if (instance == null) {
            instance = new UnionAdProvider();
        }

        return instance;
    }

    @Override
    public void initUnion(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {

        SelfAd.init(context);
        // The model must be non-null here, because isInit is written without any check, unlike the
        // Tencent provider which logs and returns.
        guanggaoLianmengModel.isInit = true;
    }

    @Override
    public void loadInterstitial(Activity context, GuanggaoweiModel model, AdListener listener) {

    }

    @Override
    public void showBanner(Activity context, final GuanggaoweiModel model, final ViewGroup group, final AdListener listener) {

        // Only onShown, onClicked and onError reach the listener, while onLoaded and onSuccess are
        // ignored for banners.
        SelfAd.showBanner(group, new AdCallback() {
            @Override
            public void onLoaded(AdInfo adInfo) {

            }

            @Override
            public void onShown(AdInfo adInfo) {
                if (listener != null) {
                    listener.onShow(model, 0, "onShow");
                }
            }

            @Override public void onClicked(AdInfo adInfo) {
                if (listener != null) {
                    listener.onClick(model, 0, "onClick");
                }
            }

            @Override public void onError(String error) {

                if (listener != null) {
                    // SelfAd reports errors as a message only, so the listener receives -1 as the
                    // code.
                    listener.onError(model, -1, error);
                }
            }

            @Override public void onSuccess(String url) {

            }
        });

        // Reported right after the banner is requested, whatever the outcome of the request.
        if (listener != null) {
            listener.onStart(model, 0, "showBanner");
        }
    }

    @Override
    public void showBannerThenLaunch(Activity activity,final GuanggaoweiModel model, ViewGroup container, final Intent intent, final AdListener listener) {

        SelfAd.showSplash(container, new AdCallback() {
            @Override
            public void onLoaded(AdInfo adInfo) {
                // The launch is triggered by loading, not by showing or closing. The next activity
                // starts and this one finishes as soon as the splash reports onLoaded.
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onShown(AdInfo adInfo) {
                if (listener != null) {
                    listener.onShow(model, 0, "onShow");
                }
            }

            @Override
            public void onClicked(AdInfo adInfo) {
                if (listener != null) {
                    listener.onClick(model, 0, "onClick");
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(model, -1, error);
                }


                // An error also launches, so the next activity opens on either a load or an error.
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onSuccess(String url) {

            }
        });

        if (listener != null) {
            // Uses the same "showKaiping" start tag as the Tencent provider's splash.
            listener.onStart(model, 0, "showKaiping");
        }
    }

    @Override
    public void showVideo(Activity context, GuanggaoweiModel model) {

    }

    @Override public void loadVideo(Activity activity,  final GuanggaoweiModel model, final AdListener listener) {

    }

    @Override
    public void showRewardVideo(Activity context, GuanggaoweiModel model) {

    }

    @Override public void showFeed(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, AdListener listener) {

    }
}
