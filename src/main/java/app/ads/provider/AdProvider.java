/*
 * The operations AdManager dispatches to network providers by gglmname and itself implements.
 * Methods taking an AdListener deliver their events through it; showVideo and showRewardVideo take
 * none.
 */
package app.ads.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;

public interface AdProvider {
    void initUnion(Context context, GuanggaoLianmengModel lianmengModel);
    void loadInterstitial(Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener);
    void showBanner(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, AdListener adListener);
    void showFeed(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, AdListener adListener);
    void showVideo(Activity activity, GuanggaoweiModel guanggaoweiModel);
    void loadVideo(Activity activity, GuanggaoweiModel guanggaoweiModel, AdListener adListener);
    void showRewardVideo(Activity activity, GuanggaoweiModel guanggaoweiModel);

    /**
     * The intent is the screen to open after the banner; AdManager still opens it after a delay
     * when the ad fails.
     */
    void showBannerThenLaunch(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup container, Intent intent, AdListener adListener);
}
