/*
 * Decides where and when to go on launch. onCreate builds an Intent to MainActivity that carries
 * either the incoming data URI or a URI built from the extras, and records the launch. On early
 * launches it waits for a remote config, or a timeout, before moving on; otherwise it goes
 * straight to showSplashAd. launchRunnable acts at most once and hands the Intent to showSplashAd,
 * which lets AdManager show a splash ad and then start it, or starts it after two seconds. The
 * back and home keys are swallowed while the screen is up.
 */
package com.cyvovik.magazine.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import app.support.AppUtil;
import app.util.DefaultSpUtil;
import app.support.UpdateChecker;

import cn.seltelor.ad.models.GuanggaoweiModel;

import com.cyvovik.magazine.R;

import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.ads.manager.AdManager;
import app.constants2.ChannelConfig;
import app.common.core.util.AdHostConfig;

import java.util.Set;

public class WelcomeActivity extends Activity {

    /**
     * Created on the main thread, so the delayed runnables posted here run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Makes launchRunnable act only once, even though it can be posted by both the timeout and the
     * config callback.
     */
    private boolean launched = false;
    public Intent targetIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcome);
        targetIntent = new Intent(this, MainActivity.class);
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    targetIntent.setData(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //将umeng push的extra携带到activity
                Bundle bundle = getIntent().getExtras();
                // Turns every extra into a query pair after a fixed prefix. For example, extras
                // a="x y" and b="1" add "a=x%20y&b=1", with the pair order following keySet.
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    String pushUrl = "umeng://push_extra?";
                    for (String key : keys) {
                        pushUrl = pushUrl + key + "=" + Uri.encode(bundle.getString(key)) + "&";
                    }
                    // Removes the trailing "&"; with an empty bundle only the prefix ending in "?"
                    // is left.
                    if (pushUrl.endsWith("&")) {
                        pushUrl = pushUrl.substring(0, pushUrl.length() - 1);
                    }
                    uri = Uri.parse(pushUrl);
                    targetIntent.setData(uri);
                }
            }
            AppUtil.recordLaunch(getApplicationContext());
            int launchCount = AppUtil.getLaunchCount();
            // When the count is below 3, the update check runs and the launch waits for it.
            if (launchCount < 3) {
                UpdateChecker.ConfigSaver configSaver = new UpdateChecker.ConfigSaver(getApplicationContext());
                UpdateChecker updateChecker = UpdateChecker.init(this,
                        "http://console.example/api/common/config?appid=APP_ID&package_name=" + getPackageName(),
                        ChannelConfig.channel);
                // When the config arrives it is saved, and the pending launch is moved to 1000 ms
                // from then; if the launch already ran, the launched flag makes the repost do
                // nothing.
                updateChecker.checkUpdate(new UpdateChecker.UpdateListener() {
                    @Override
                    public void onConfigReceived(UpdateChecker.UpdateConfig updateConfig) {
                        configSaver.onConfigReceived(updateConfig);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getHandler(WelcomeActivity.this).removeCallbacks(launchRunnable);
                                getHandler(WelcomeActivity.this).postDelayed(launchRunnable, 1000);
                            }
                        });
                    }
                });
                // If no config arrives, the launch goes ahead after 4000 ms.
                handler.postDelayed(launchRunnable, 4000);
            } else {
                // Later launches skip both the config wait and the AdHostConfig setup in
                // launchRunnable.
                showSplashAd(targetIntent);
            }
        } catch (Exception e) {
            // On any error, MainActivity opens after 2 seconds without the incoming URI or extras.
            e.printStackTrace();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }, 2000);
        }
    }

    public static Handler getHandler(WelcomeActivity activity) {
        return activity.handler;
    }

    // Runs after the remote config has loaded or the wait has timed out, whichever comes first
    public Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            if (launched) {
                return;
            }
            launched = true;
            try {
                // The ad host is set up from a stored string only when auto-login is on and the
                // channel is not the special one.
                if (ChannelConfig.autoLoginEnabled && !ChannelConfig.isSpecialChannel()) {
                    AdHostConfig.init(getApplication(), DefaultSpUtil.getDefaultString(WelcomeActivity.this.getApplicationContext(), "geekappad_host", ""));
                    AdHostConfig.refresh();
                }
                proceed(WelcomeActivity.this, targetIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void proceed(WelcomeActivity activity, Intent intent) {
        activity.showSplashAd(intent);
    }

    private void showSplashAd(final Intent intent) {
        try {
            // The same flag decides whether a splash ad is shown; without it, the target opens
            // after 2 seconds.
            if (ChannelConfig.autoLoginEnabled) {
                // show ad
                LinearLayout adLayout = findViewById(R.id.adContent);
                // Uses slot type 10, or a fixed fallback model of type 10 when AdManager returns
                // none.
                GuanggaoweiModel adModel = AdManager.getInstance().pickAd(10, null);
                if (adModel == null) {
                    adModel = new GuanggaoweiModel();
                    adModel.id = "SPLASH_AD_POSITION_ID";
                    adModel.gglmname = "穿山甲";
                    adModel.type = 10;
                    adModel.arg1 = "SPLASH_AD_CODE_ID";
                }

                // The target Intent is handed over, so starting the next screen depends on
                // AdManager; every listener method is empty.
                AdManager.getInstance().showBannerThenLaunch(this, adModel, adLayout, intent, new AdListener() {
                    @Override
                    public void onCached(AdProvider provider, GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onStart(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onShow(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onClick(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onClose(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onError(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onComplete(GuanggaoweiModel advert, int adType, String adCode) {}

                    @Override
                    public void onRewardVerify(GuanggaoweiModel advert, int adType, String adCode, boolean rewardVerify, int rewardAmount, String rewardName) {}
                });
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back cannot close the launch screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending launchRunnable so it cannot open the next screen after this one is
        // gone.
        handler.removeCallbacks(launchRunnable);
    }
}
