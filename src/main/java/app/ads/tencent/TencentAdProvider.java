/*
 * Adapts the Tencent ad SDK (GDTAdSdk) to the app's AdProvider interface. Each SDK callback
 * becomes the matching AdListener call, with code 0 for success events and the SDK's own code for
 * errors. initUnion must run first: it maps ChannelConfig.channel onto a GlobalSetting channel and
 * starts the SDK with the model's arg1. loadInterstitial keeps the RewardVideoAD it loads in a
 * field that showRewardVideo later plays, so the two calls share state through the singleton.
 * showBanner fills a container with a UnifiedBannerView. showBannerThenLaunch shows a SplashAD in
 * the container and, once the splash is dismissed or fails, starts the given intent and finishes
 * the activity.
 */
package app.ads.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import app.constants2.ChannelConfig;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.util.LogUtil;
import app.util.ToastUtil;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 
 * Tencent ad implementation
 */
public class TencentAdProvider implements AdProvider {

	/**
	 * Holds the reward video from the latest loadInterstitial call, which showRewardVideo reads.
	 * It stays null until the first load.
	 */
	public RewardVideoAD rewardVideoAd = null;

	/**
	 * Holds the banner built by the most recent showBanner call.
	 */
	public UnifiedBannerView bannerView = null;

	private Handler handler = new Handler();

	/**
	 * Created eagerly, so every caller of getInstance shares this object and its two ad fields.
	 */
	private static TencentAdProvider instance = new TencentAdProvider();



	public static TencentAdProvider getInstance() {
		
		if (instance == null) {
			instance = new TencentAdProvider();
		}
		
		return instance;
	}

	@Override
	public void initUnion(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
		// Without a model there is no value to pass to the SDK, so initialisation stops after
		// logging and the SDK is left uninitialised.
		if (guanggaoLianmengModel == null) {
			LogUtil.logError("guanggaoLianmengModel is null");
			return;
		}

		// A null channel, or any string other than the five listed names, leaves the SDK's channel
		// setting as it was. For example, "oppo" sets 6.
		if (ChannelConfig.channel != null) {

			switch (ChannelConfig.channel) {

				case "huawei":
					GlobalSetting.setChannel(8);
					break;

				case "yingyongbao":
					GlobalSetting.setChannel(9);
					break;
				case "oppo":
					GlobalSetting.setChannel(6);
					break;
				case "vivo":
					GlobalSetting.setChannel(7);
					break;
				case "xiaomi":
					GlobalSetting.setChannel(10);
					break;
			}
		}

		// The union model's arg1 is the value handed to GDTAdSdk.init.
		GDTAdSdk.init(context, guanggaoLianmengModel.arg1);
	}

	@Override
	public void loadInterstitial(Activity activity, final GuanggaoweiModel model, final AdListener listener) {
		
		// A null model ends the call with no load and no listener callback at all.
		if (model == null) {
			LogUtil.logError("guanggaoweiModel is null");
			return;
		}

		// 创建RewardVideoAD实例
        // This also serves as the interstitial: a reward video is loaded here and later shown by
        // showRewardVideo. A new load replaces the field, so only the latest ad can be shown. The
        // final true is passed through to the SDK as given.
        rewardVideoAd = new RewardVideoAD(activity, model.arg1, new RewardVideoADListener() {
            @Override
            public void onADLoad() {

				ToastUtil.showDebugToast(activity, "onADLoad");
				if (listener != null) {
					// Passes this provider along with the model, so the listener receives the
					// object whose rewardVideoAd field now holds the loaded ad.
					listener.onCached(TencentAdProvider.this, model, 0, "onADLoad");
				}
            }

			@Override public void onVideoCached() {

			}

			@Override
            public void onADShow() {

                ToastUtil.showDebugToast(activity, "onADShow");
				if (listener != null) {
					listener.onShow(model, 0, "onADShow");
				}
            }

			@Override public void onADExpose() {

			}

			@Override
            public void onADClick() {

                ToastUtil.showDebugToast(activity, "onADClick");
				if (listener != null) {
					listener.onClick(model, 0, "onADClick");
				}
            }

            @Override
            public void onVideoComplete() {

                ToastUtil.showDebugToast(activity, "onVideoComplete");
				if (listener != null) {
					listener.onComplete(model, 0, "onVideoComplete");
				}
            }

            @Override
            public void onReward(Map<String, Object> map) {

                ToastUtil.showDebugToast(activity, "onReward");
				if (listener != null) {
					// Reward is always reported as verified, with fixed values passed in place of
					// the SDK's map.
					listener.onRewardVerify(model, 0, "onReward", true, 0, "");
				}
            }

            @Override
            public void onADClose() {

                ToastUtil.showDebugToast(activity, "onADClose");
				if (listener != null) {
					listener.onClose(model, 0, "onADClose");
				}
            }

            @Override
            public void onError(AdError error) {

                ToastUtil.showDebugToast(activity, "onError: " + error.getErrorMsg());

				if (listener != null) {
					// Both the SDK's error code and its message are forwarded unchanged.
					listener.onError(model, error.getErrorCode(), error.getErrorMsg());
				}
            }
        }, true);
        // Loading runs asynchronously and its outcome arrives through the listener above. After
        // onADLoad, showRewardVideo can play this ad.
        rewardVideoAd.loadAD();

	}
	
	@Override
	public void showBanner(final Activity activity, final GuanggaoweiModel model, final ViewGroup container, final AdListener listener) {

		if (model == null) {
			LogUtil.logError("guanggaoweiModel is null");
			return;
		}

		// Each call builds a new banner view and overwrites the field; each callback adds the view
		// built by its own call.
		final UnifiedBannerView[] view = new UnifiedBannerView[1];
		// The one-element array lets the anonymous listener reach the view, because the view is
		// assigned only after the listener object has been built.
		view[0] = bannerView = new UnifiedBannerView(activity, model.arg1, new UnifiedBannerADListener() {

			@Override
			public void onNoAD(AdError error) {

				ToastUtil.showDebugToast(activity, "onError : " + error.getErrorCode()+ ", " + error.getErrorMsg());

				// On a failed load the container is emptied, so no banner from an earlier call
				// stays visible.
				container.removeAllViews();
				if (listener != null) {
					listener.onError(model, error.getErrorCode(), error.getErrorMsg());
				}
			}

			@Override
			public void onADReceive() {


				ToastUtil.showDebugToast(activity, "广告加载成功");
				if (listener != null) {
					listener.onCached(TencentAdProvider.this, model, 0, "onADLoaded");
				}

				// Any exception from removing or adding views is printed here instead of
				// propagating out of the SDK callback.
				try {

					if (container != null) {
						container.removeAllViews();
						container.addView(view[0]);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClosed() {

				ToastUtil.showDebugToast(activity, "广告关闭");
				if (listener != null) {
					listener.onClose(model, 0, "onADClosed");
				}
			}

			@Override
			public void onADClicked() {

				ToastUtil.showDebugToast(activity, "广告被点击");
				if (listener != null) {
					listener.onClick(model, 0, "onADClicked");
				}
			}

			@Override
			public void onADOpenOverlay() {

			}

			@Override
			public void onADCloseOverlay() {

			}
		});
		// onStart is reported once the load has been requested, whatever the load's outcome turns
		// out to be.
		bannerView.loadAD();
		
		if (listener != null) {
			listener.onStart(model, 0, "showBanner");
		}
	}

	@Override
	public void showBannerThenLaunch(final Activity activity, final GuanggaoweiModel model, final ViewGroup container, final Intent intent, final AdListener listener) {

		// With a null model no splash is shown and the intent is never started, so the calling
		// activity stays open.
		if (model == null) {
			LogUtil.logError("guanggaoweiModel is null");
			return;
		}
		
		// fetchAndShowIn loads the splash and displays it directly inside the container.
		new SplashAD(activity, model.arg1, new SplashADListener() {
			
			@Override
			public void onADExposure() {

			}
			
			@Override
			public void onADClicked() {

				ToastUtil.showDebugToast(activity, "广告被点击");
				if (listener != null) {
					listener.onClick(model, 0, "onADClicked");
				}
			}
			
			@Override
			public void onADDismissed() {

				ToastUtil.showDebugToast(activity, "广告关闭");
				if (listener != null) {
					listener.onClose(model, 0, "onADDismissed");
				}
				// onADDismissed and onNoAD are the only two paths that call launchIntent. A splash
				// that does neither leaves the current activity in place.
				launchIntent(TencentAdProvider.this, activity, container, intent);
			}
			
			@Override
			public void onADLoaded(long expireTimestamp) {

				ToastUtil.showDebugToast(activity, "广告加载成功");
				if (listener != null) {
					listener.onCached(TencentAdProvider.this, model, 0, "onADLoaded");
				}
				
			}
			
			@Override
			public void onADPresent() {

				ToastUtil.showDebugToast(activity, "广告展示");
				if (listener != null) {
					listener.onShow(model, 0, "onADPresent");
				}
			}
			
			@Override
			public void onADTick(long millisUntilFinished) {

			}
			
			@Override
			public void onNoAD(AdError error) {

				ToastUtil.showDebugToast(activity, error.getErrorMsg());
				if (listener != null) {
					listener.onError(model, error.getErrorCode(), error.getErrorMsg());
				}
				// A failed splash still launches, so a missing ad does not block moving on to the
				// next screen.
				launchIntent(TencentAdProvider.this, activity, container, intent);
			}
		}).fetchAndShowIn(container);
		
		if (listener != null) {
			listener.onStart(model, 0, "showKaiping");
		}
	}
	
	/**
	 * Starts the target before finishing, then clears the container and finishes the current
	 * activity so it leaves the back stack.
	 */
	private void startIntentAndFinish(Activity activity, ViewGroup container, Intent intent) {
		activity.startActivity(intent);
		if (container != null) {
			container.removeAllViews();
		}
		activity.finish();
	}
	
	/**
	 * Static entry point that the anonymous splash listener uses to reach the private helper on
	 * the given instance.
	 */
	public static void launchIntent(TencentAdProvider adProvider, Activity activity, ViewGroup container, Intent intent) {

		adProvider.startIntentAndFinish(activity, container, intent);
	}


	@Override
	public void showVideo(Activity context, GuanggaoweiModel model) {

	}

	@Override public void loadVideo(Activity activity,  final GuanggaoweiModel model, final AdListener listener) {

	}

	@Override
	public void showRewardVideo(Activity context, GuanggaoweiModel model) {
		// A null field means nothing has been loaded yet, and hasShown stops the same ad from
		// being replayed. In either case the call does nothing.
		if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
			rewardVideoAd.showAD();
		}
	}

	@Override public void showFeed(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup adContainer, AdListener listener) {

	}
}
