/*
 * Starts WebActivity with the extras the app passes and checks what the WebView is given and what
 * the toolbar menu does. start idles the main looper after setup, so posted loads and menu
 * building have run before the checks. The ShadowWebView records loaded URLs, headers, history and
 * reloads, and the menu is driven through performIdentifierAction. Other tests cover the banner ad
 * container and the location callback the page receives through the JavaScript bridge.
 */
package com.cyvovik.magazine.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.BusinessCardBean;
import com.cyvovik.magazine.bean.UserBean;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import app.ads.core.AppStore;
import app.ads.manager.AdManager;
import app.support.JsBridge;
import app.util.JsonUtil;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.LoginResp;

/** WebActivity as the app starts it: url, title, showMenu, addHeader, showAd, BusinessCardBean. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Two pages on the same host, pushed as history for back and forward.
     */
    static final String URL = "http://sh.host.example/bc/mobile/index";
    static final String URL2 = "http://sh.host.example/bc/mobile/detail?id=1001";

    /**
     * Every page intent carries the same title extra.
     */
    static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("title", "我的名片");
    }

    static WebActivity start(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs the work WebActivity posts to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ShadowWebView web(WebActivity activity) {
        return shadowOf(WebActivity.getWebView(activity));
    }

    static Menu menu(WebActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void loadsTheUrlWithTheAppsHeaders() {
        // Before any user is saved, the load carries no auth_key header.
        assertFalse(web(start(page(URL))).getLastAdditionalHttpHeaders().containsKey("auth_key"));
        UserBean user = new UserBean();
        user.auth_key = "k42";
        // The saved user's key is sent as the auth_key header on later loads.
        MainApplication.getInstance().saveUserInfo(user);

        WebActivity activity = start(page(URL));
        assertEquals(URL, web(activity).getLastLoadedUrl());
        Map<String, String> headers = web(activity).getLastAdditionalHttpHeaders();
        // Exactly these ten header names are sent.
        assertEquals(new HashSet<>(Arrays.asList("channel", "clienttype", "versioncode", "phonebrand", "phonemodel",
                "osversion", "package_name", "appversion", "channelname", "auth_key")), headers.keySet());
        assertEquals("k42", headers.get("auth_key"));

        WebActivity plain = start(page(URL).putExtra("addHeader", false));
        assertEquals(URL, web(plain).getLastLoadedUrl());
        // With addHeader false the URL is loaded with no header map at all.
        assertNull(web(plain).getLastAdditionalHttpHeaders());
    }

    @Test
    public void titleComesFromTheExtra() {
        assertEquals("我的名片", start(page(URL)).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void showMenuComesFromTheExtraOrTheUrl() {
        assertEquals(0, menu(start(page(URL))).size());
        // showMenu 1 gives six items; without the extra the menu is empty.
        assertEquals(6, menu(start(page(URL).putExtra("showMenu", "1"))).size());
        // A showMenu parameter in the URL wins over the extra: 2 leaves only the more item.
        Menu fromUrl = menu(start(page(URL + "?showMenu=2").putExtra("showMenu", "1")));
        assertEquals(1, fromUrl.size());
        assertEquals(R.id.action_more, fromUrl.getItem(0).getItemId());
    }

    @Test
    public void shareMenuSharesTheUrlAndOffersThePageActions() {
        WebActivity activity = start(page(URL).putExtra("showMenu", "1"));
        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text wrapped in the chooser is the page URL.
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ShadowWebView web = web(activity);
        web.pushEntryToHistory(URL);
        // Pushing two entries makes URL2 current, so back goes to URL and forward returns to URL2.
        web.pushEntryToHistory(URL2);
        menu.performIdentifierAction(R.id.action_goback, 0);
        assertEquals(URL, WebActivity.getWebView(activity).getUrl());
        menu.performIdentifierAction(R.id.action_goforward, 0);
        assertEquals(URL2, WebActivity.getWebView(activity).getUrl());
        menu.performIdentifierAction(R.id.action_refresh, 0);
        // Refresh reloads the WebView once.
        assertEquals(1, web.getReloadInvocations());

        // Copies the current URL, which is URL2 after going forward, and toasts a confirmation.
        menu.performIdentifierAction(R.id.action_copyurl, 0);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL2, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(R.id.action_openbysystem, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open-by-system sends a VIEW intent with the current URL.
        assertEquals(URL2, view.getDataString());
    }

    @Test
    public void moreMenuCallsThePage() {
        WebActivity activity = start(page(URL).putExtra("showMenu", "2"));
        menu(activity).performIdentifierAction(R.id.action_more, 0);
        // The more item calls the page's callback through a javascript: URL.
        assertEquals("javascript:onClickMoreCallback();", web(activity).getLastLoadedUrl());
    }

    @Test
    public void shareCardMenuSharesTheCardsPage() {
        BusinessCardBean card = new BusinessCardBean();
        card.name = "张三";
        card.shareid = "s1001";
        // The card is passed as a Serializable extra; its name forms the subject and its share id
        // the link.
        WebActivity activity = start(page(URL2).putExtra("showMenu", "3").putExtra("BusinessCardBean", card));
        menu(activity).performIdentifierAction(R.id.action_share_card, 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张三的名片", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/bc/mobile/share?id=s1001"));
    }

    @Test
    public void backKeyGoesBackInThePageBeforeLeaving() {
        WebActivity activity = start(page(URL));
        web(activity).pushEntryToHistory(URL);
        web(activity).pushEntryToHistory(URL2);
        // The first press goes back in the page's history instead of leaving.
        pressBack(activity);
        assertEquals(URL, WebActivity.getWebView(activity).getUrl());
        assertFalse(activity.isFinishing());
        // Now at the first history entry, so back finishes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(WebActivity activity) {
        // A full key press: down then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showAdShowsTheBannerAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GuanggaoLianmengModel union = new GuanggaoLianmengModel();
        union.arg1 = "1200107001";
        // Sets up the ad union, and the LoginResp stored next supplies a single banner slot for
        // the ad code.
        AdManager.getInstance().tencentProvider.initUnion(context, union);
        AppStore.getInstance().setValue("LoginResp", JsonUtil.fromJson("{\"guanggaoweiList\":[{\"id\":\"ggw_ylh_banner\","
                + "\"gglmname\":\"优量汇\",\"type\":30,\"arg1\":\"9000107000000030\"}]}", LoginResp.class));
        try {
            // Without showAd the container stays empty; the extra set to true or showAd=1 in the
            // URL adds a banner view.
            assertEquals(0, adContent(start(page(URL))).getChildCount());
            assertTrue(adContent(start(page(URL).putExtra("showAd", true))).getChildAt(0) instanceof UnifiedBannerView);
            assertTrue(adContent(start(page(URL + "?showAd=1"))).getChildAt(0) instanceof UnifiedBannerView);
        } finally {
            // Clears the shared singletons so later tests do not see this ad setup.
            AppStore.getInstance().setValue("LoginResp", null);
            GDTAdSdk.init(context, null);
        }
    }

    private static LinearLayout adContent(WebActivity activity) {
        return activity.findViewById(R.id.adContent);
    }

    @Test
    public void locationAnswersThePageOrToastsTheFailure() {
        // Permission is granted before the activity starts, so the location request is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebActivity activity = start(page(URL));
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(1700000000000L);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The bridge object the page calls, registered under the name seltelor.
        JsBridge bridge = (JsBridge) web(activity).getJavascriptInterface("seltelor");
        bridge.getOnceGpsLocation();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("江苏省");
        address.setLocality("苏州市");
        address.setSubLocality("姑苏区");
        address.setAddressLine(0, "人民路100号");
        // The geocoder inside the activity's location client is reached by reflection and made to
        // answer with the address above.
        shadowOf((Geocoder) ReflectionHelpers.getField(activity.locationClient, "geocoder")).setFromLocation(Collections.singletonList(address));
        // Runs the posted lookup so the callback reaches the page.
        shadowOf(Looper.getMainLooper()).idle();

        // Latitude and longitude are sent as strings, district and county both come from the
        // sub-locality, and loc_time is the fix time in milliseconds.
        assertEquals("javascript:gpsLocationCallback('{\"lat\":\"31.23\",\"lng\":\"121.47\",\"province\":\"江苏省\",\"city\":\"苏州市\","
                + "\"district\":\"姑苏区\",\"county\":\"姑苏区\",\"address\":\"人民路100号\",\"loc_time\":\"1700000000000\"}');", web(activity).getLastLoadedUrl());

        // With no last known fix, the request fails and its reason is toasted.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        bridge.getOnceGpsLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败：no last known location", ShadowToast.getTextOfLatestToast());
    }
}
