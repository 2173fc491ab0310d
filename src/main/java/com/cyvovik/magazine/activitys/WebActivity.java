/*
 * Hosts an in-app browser screen whose page, title, request headers and toolbar menu come from the
 * launching Intent and from text in the URL. onCreate sets up a JavaScript bridge and loads the
 * page, and menu actions then work on the current page or call a function in its script. Public
 * methods start a one-shot location fix, whose result is passed back to the page as a JavaScript
 * call, and show a reward video. A verified reward is reported through BusinessApi, and the reply
 * arrives on messageHandler and is shown as a toast. Static getters give the anonymous callbacks
 * access to private fields.
 */
package com.cyvovik.magazine.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.widgets.RDBrowserWebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import cn.seltelor.ad.models.BaseResp;
import com.cyvovik.magazine.bean.BusinessCardBean;

import d.j.app.network.BusinessApi;
import app.constants2.ChannelConfig;
import app.constants2.StatusCodes;
import d.j.app.ui.BaseAdActivity;
import app.common.ShareHelper;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.ads.manager.AdManager;
import app.support.JsBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebActivity extends BaseAdActivity {

    private String title;
    private String url;
    private RDBrowserWebView webView;
    private String showMenu;

    /**
     * Replaced in onCreate by the "addHeader" extra, which also defaults to true, so headers are
     * sent unless the caller turns them off.
     */
    private boolean addHeader = true;

    /**
     * Built on the first startLocation call and reused after that; stopLocation releases it and
     * sets it back to null, so null means there is no live client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Stays null until loadAd runs; showAdWithParams passes whatever it holds to showRewardVideo.
     */
    public GuanggaoweiModel advertModel = null;

    /**
     * Receives the replies posted by BusinessApi.submitVideoIncentive: on statusOk msg.obj is cast
     * to BaseResp and its msg is shown, and on statusServerError the object's text is shown;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private Handler messageHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == StatusCodes.statusOk){
                if(msg.obj!=null) {
                    BaseResp resp = (BaseResp) msg.obj;
                    showToast(resp.msg);
                }
            }
            else if(msg.what == StatusCodes.statusServerError){
                if(msg.obj!=null) {
                    showToast(msg.obj.toString());
                }
            }
            return false;
        }
    });

    /**
     * Gives the string fields non-null values before onCreate replaces them with Intent extras.
     */
    public WebActivity() {
        title = "";
        url = "";
        showMenu = "";
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the screen only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        webView = findViewById(R.id.webView);
        webView.setBaseActivity(this);

        addHeader = getIntent().getBooleanExtra("addHeader",true);

        title = getIntent().getStringExtra("title");
        // isEmpty is true for both null and "", so a missing title extra leaves the toolbar's
        // default title in place.
        if (!TextUtils.isEmpty(title) ) {
            actionBar.setTitle(title);
        }

        url = getIntent().getStringExtra("url");
        showMenu = getIntent().getStringExtra("showMenu");
        // A showMenu value in the URL overrides the extra, checked in the order 0, 1, 2. For
        // example, a URL containing "showMenu=2" gives "2" even if the extra was "1". The value
        // "3" can only come from the extra.
        if (url.contains("showMenu=0")) {
            showMenu = "0";
        } else if (url.contains("showMenu=1")) {
            showMenu = "1";
        } else if (url.contains("showMenu=2")) {
            showMenu = "2";
        }

        // Exposes the bridge to page script under the name "seltelor".
        webView.addJavascriptInterface(new JsBridge(this, webView), "seltelor");
        if (addHeader) {
            Map<String, String> extraHeaders = new HashMap();
            extraHeaders.put("channel", ChannelConfig.channel);
            extraHeaders.put("clienttype", ChannelConfig.platform);
            extraHeaders.put("versioncode", "" + MainApplication.getInstance().getVersionCode());
            extraHeaders.put("phonebrand", Build.BRAND);
            extraHeaders.put("phonemodel", Build.MODEL);
            extraHeaders.put("osversion", Build.VERSION.SDK_INT + "");
            extraHeaders.put("package_name", this.getPackageName());

            // These copy values that are already in the map, so they must come after the
            // versioncode and channel puts.
            extraHeaders.put("appversion", extraHeaders.get("versioncode"));
            extraHeaders.put("channelname", extraHeaders.get("channel"));

            // auth_key is only sent for a logged-in user; otherwise the header is left out.
            if (MainApplication.getInstance().isLogin()) {
                extraHeaders.put("auth_key", MainApplication.getInstance().getUserInfo().getAuth_key());
            }

            // The same map is given to the view through setHeader and is also sent with this first
            // load.
            webView.setHeader(extraHeaders);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }

        try {
            // An ad is loaded if either the showAd extra is true or the URL contains "showAd=1";
            // any exception is only logged, so the page still opens.
            if (getIntent().getBooleanExtra("showAd",false) || url.contains("showAd=1")) {
                loadAdContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // "1" adds the share menu, "2" adds the more menu and "3" adds the card-share menu after
        // reading the card from the Intent; any other value, including "0", adds nothing.
        if (!TextUtils.isEmpty(showMenu)) {
            if (showMenu.equals("1")) {
                getMenuInflater().inflate(R.menu.menu_share, menu);
            } else if (showMenu.equals("2")) {
                getMenuInflater().inflate(R.menu.menu_more,menu);
            } else if (showMenu.equals("3")) {
                businessCard = (BusinessCardBean) getIntent().getSerializableExtra("BusinessCardBean");
                getMenuInflater().inflate(R.menu.menu_share_card, menu);
            }
        }
        // Returning true makes the menu show even when nothing was inflated.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client so it does not outlive the screen.
        stopLocation();
    }

    /**
     * Set only when menu "3" is built; the share-card action does nothing while it is null.
     */
    private BusinessCardBean businessCard;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Go back and go forward do nothing when there is no history in that direction.
            case R.id.action_goback:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.action_goforward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.action_refresh:
                webView.reload();
                break;
            case R.id.action_copyurl:
                try {
                    // Copies the page now shown, which can differ from the url field after
                    // navigation.
                    String copyURL = webView.getUrl();
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("url", copyURL));
                    showToast("已复制");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_openbysystem:
                try {
                    // startActivity throws when no app can handle the URL, and the catch keeps
                    // that from closing the screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(webView.getUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_share:
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                    sendIntent.setType("text/plain");
                    // The chooser is titled with the app name and shares only the current page URL
                    // as plain text.
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_share_card:
                if (businessCard != null) {
                    // The share link is built from the card's shareid, and the card's name is used
                    // in the title.
                    ShareHelper.shareWebPage(this,
                            "http://share.example/bc/mobile/share?id=" + businessCard.shareid,
                            businessCard.name + "的名片",
                            "您好，这是我的云电子名片，请惠存！",
                            businessCard.avatar);
                }
                break;
            case R.id.action_more:
                // Runs onClickMoreCallback in the page, so the page script decides what "more"
                // does.
                webView.loadUrl("javascript:onClickMoreCallback();");
                break;
            default:
                break;
        }
        // Every case, including home after finish(), still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows a progress indicator and asks for a single high-accuracy fix. The result arrives on
     * onLocationChanged, which hides the progress on the UI thread, sends a JSON object to the
     * page's gpsLocationCallback when the error code is 0, and otherwise logs the error and shows
     * a toast.
     */
    public void startLocation() {
        showProgress();
        if (locationClient == null) {
            try {
                locationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(final AMapLocation location) {
                        try {
                            // The progress is hidden whatever the result, including a null
                            // location.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                }
                            });

                            if(location != null) {
                                // AMapLocation uses error code 0 for a successful fix.
                                if (location.getErrorCode() == 0) {
                                    // Latitude, longitude and time are sent as strings; the
                                    // district value is copied into both "district" and "county".
                                    final JSONObject params = new JSONObject();
                                    params.put("lat",""+location.getLatitude());
                                    params.put("lng",""+location.getLongitude());
                                    params.put("province",location.getProvince());
                                    params.put("city",location.getCity());
                                    params.put("district",location.getDistrict());
                                    params.put("county",location.getDistrict());
                                    params.put("address",location.getAddress());
                                    params.put("loc_time",""+location.getTime());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Escape single quotes so the JSON cannot break out of the JS string literal
                                            getWebView(WebActivity.this).loadUrl("javascript:gpsLocationCallback('" + params.toString().replace("'", "\\'") + "');");
                                        }
                                    });
                                } else {
                                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                                    Log.e("AmapError","location Error, ErrCode:"
                                            + location.getErrorCode() + ", errInfo:"
                                            + location.getErrorInfo());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(WebActivity.this, "定位失败："+location.getErrorInfo(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                };
                //初始化定位
                locationClient = new AMapLocationClient(getApplicationContext());
                //设置定位回调监听
                locationClient.setLocationListener(locationListener);
                //初始化AMapLocationClientOption对象
                locationOption = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //只定位一次
                locationOption.setOnceLocation(true);
                locationOption.setInterval(3000);
                // Asks for address data so the province, city and address fields are filled.
                locationOption.setNeedAddress(true);
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            locationClient.startLocation();
        }
    }

    /**
     * Unregisters the listener before destroying the client; finally always clears the field, so
     * the next startLocation builds a new client even if the teardown threw.
     */
    private void stopLocation(){
        if (locationClient != null) {
            try{
                if (null != locationListener) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
                locationClient.onDestroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                locationClient = null;
            }
        }
    }

    /**
     * Used by the location callback to reach the web view.
     */
    public static RDBrowserWebView getWebView(WebActivity activity) {
        return activity.webView;
    }

    /**
     * Gives the reward callback the handler that BusinessApi posts its reply to.
     */
    public static Handler getHandler(WebActivity activity) {
        return activity.messageHandler;
    }

    /**
     * getAdKey and getAdValue return the values last stored by showAdWithParams.
     */
    public static String getAdKey(WebActivity activity) {
        return activity.adKey;
    }

    public static String getAdValue(WebActivity activity) {
        return activity.adValue;
    }

    /**
     * Uses slot type 0 from AdManager, or a fixed fallback model of type 0 when none is returned.
     * The listener only acts in onRewardVerify.
     */
    public void loadAd() {
        advertModel = AdManager.getInstance().pickAd(0, null);
        if (advertModel == null) {
            advertModel = new GuanggaoweiModel();
            advertModel.id = "REWARD_AD_POSITION_ID";
            advertModel.gglmname = "穿山甲";
            advertModel.type = 0;
            advertModel.arg1 = "REWARD_AD_CODE_ID";
        }
        AdManager.getInstance().loadInterstitial(WebActivity.this, advertModel, new AdListener() {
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
            public void onRewardVerify(GuanggaoweiModel advert, int adType, String adCode, boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only a verified reward is reported. The auth key is an empty string when logged
                // out, and the key and value are those stored by the last showAdWithParams call.
                if (rewardVerify) {
                    String authKey = "";
                    if (MainApplication.getInstance().isLogin()) {
                        authKey = MainApplication.getInstance().getUserInfo().getAuth_key();
                    }
                    BusinessApi.submitVideoIncentive(getHandler(WebActivity.this), authKey, getAdKey(WebActivity.this), getAdValue(WebActivity.this));
                }
            }
        });
    }

    /**
     * Written by showAdWithParams before the video is shown and read in onRewardVerify, so a
     * reward is reported with the parameters of the most recent request.
     */
    private String adKey;
    private String adValue;
    // Remembers the reward parameters and shows the reward video on the UI thread
    public void showAdWithParams(String key, String value) {
        adKey = key;
        adValue = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardVideo(WebActivity.this, advertModel);
            }
        });
    }
}
