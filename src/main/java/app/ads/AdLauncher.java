package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告启动器。将广告的显示代理出去。
 */
public class AdLauncher {
	/**
	 * 显示开始广告。
	 * @param activity 当前activity。
	 * @param parent 广告位置。
	 * @param callback 回调。
	 */
	public static void showSplashAd(Activity activity, ViewGroup parent, AdCallback callback) {
		SelfAd.showSplash(parent, callback);
	}
	
	/**
	 * 显示其它广告。
	 * @param activity 当前activity。
	 * @param parent 广告位置。
	 * @param callback 回调。
	 */
	public static void showBannerAd(Activity activity, ViewGroup parent, AdCallback callback) {
		SelfAd.showBanner(parent, callback);
	}
}
