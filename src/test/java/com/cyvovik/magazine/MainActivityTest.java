/*
 * Robolectric tests that drive MainActivity through its first-run privacy dialog, the banner ad
 * slot, handed-on URIs and scanned QR text, the home page's banners and notices, failed refreshes,
 * the feature buttons and the camera and storage permission flow. Each test starts a StubServer
 * with Backend.start, keeps the current AppStore "LoginResp" and ad host, and installs a one-slot
 * ad login reply. tearDown puts both back and re-inits GDTAdSdk with null, so later tests see the
 * earlier state. Most tests build the activity through main(), which waits for the home request to
 * finish, then read the started Intents one at a time through next and assertWeb.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvovik.magazine.activitys.LoginActivity;
import com.cyvovik.magazine.activitys.MainActivity;
import com.cyvovik.magazine.activitys.MyCardActivity;
import com.cyvovik.magazine.activitys.WebActivity;
import com.cyvovik.magazine.bean.HomeResp;
import com.cyvovik.magazine.bean.UserBean;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.core.AppStore;
import app.common.core.util.AdHostConfig;
import app.util.DefaultSpUtil;
import app.util.JsonUtil;
import cn.seltelor.ad.models.LoginResp;
import d.j.app.network.ApiConstants;
import server.StubServer;

/** The main screen and its home page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Short names for the permission results that askForQr hands back, camera first and storage
     * second.
     */
    private static final int YES = PackageManager.PERMISSION_GRANTED;
    private static final int NO = PackageManager.PERMISSION_DENIED;
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Typed as Object because it is only stored and written back in tearDown, undoing the ad login
     * reply that setUp installs.
     */
    private Object loginResp;
    /**
     * Kept because the first-run test makes the app set a new ad host, which tearDown must undo.
     */
    private String adHost;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Read before the setValue below overwrites it.
        loginResp = AppStore.getInstance().getValue("LoginResp");
        adHost = AdHostConfig.getHost();
        // one banner slot, on the GDT stand-in
        AppStore.getInstance().setValue("LoginResp", JsonUtil.fromJson(
                "{\"guanggaoweiList\":[{\"id\":\"b1\",\"gglmname\":\"优量汇\",\"type\":30,\"arg1\":\"p1\"}]}", LoginResp.class));
        // A non-null id lets the banner slot be filled; tearDown passes null again.
        GDTAdSdk.init(app, "gdt");
        // home pages left open by earlier tests take their one banner ad now
        showAction();
    }

    @After
    public void tearDown() {
        server.stop();
        AppStore.getInstance().setValue("LoginResp", loginResp);
        GDTAdSdk.init(app, null);
        AdHostConfig.init(app, adHost);
    }

    private void showAction() {
        // Receivers of a local broadcast run on the main looper, so the idle that follows makes
        // their work visible to the next assertion.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.seltelor.ad.SHOW_ACTION"));
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper; tasks posted for a later time stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity once its home page has loaded. */
    private static MainActivity main(Intent intent) {
        // setup() runs create, start and resume, so the home request is already under way when
        // this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The refresh flag is cleared when the home request ends, on success or failure, so this
        // wait means the home reply has been applied.
        Backend.await(() -> !refresh.isRefreshing());
        return activity;
    }

    private static Intent next(Activity activity, Class<?> type) {
        // Each call removes the oldest started Intent, so repeated calls walk through them in
        // order; with none left it returns null and the next line fails the test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Checks that the next started screen is WebActivity with the expected "title" and "url"
     * extras.
     */
    private static void assertWeb(Activity activity, String title, String url) {
        Intent web = next(activity, WebActivity.class);
        assertEquals(title, web.getStringExtra("title"));
        assertEquals(url, web.getStringExtra("url"));
    }

    /**
     * Clicks a button of the newest dialog, then idles so the button's handler finishes before the
     * caller checks its effects.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void firstRunShowsThePrivacyPolicyWhoseConfirmStartsPushAndAds() {
        // No "isFirst" preference is stored yet, so the privacy dialog shows; this activity is the
        // one whose dialog gets declined.
        ActivityController<MainActivity> rejected = Robolectric.buildActivity(MainActivity.class).setup();
        // The policy link opens its page while the dialog stays up, which is why press can still
        // reach the dialog afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_tip).performClick();
        assertWeb(rejected.get(), "隐私政策", ApiConstants.postsUrl);
        // Declining the policy finishes the activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rejected.get().isFinishing());
        // Destroyed before the second build so the two activities do not overlap.
        rejected.destroy();

        // a host that refuses at once, so the ad login fails without leaving state behind
        DefaultSpUtil.putDefaultString(app, "geekappad_host", "http://127.0.0.1:1/");
        // Declining did not store "isFirst", so this second build shows the dialog again.
        MainActivity confirmed = main(null);
        ViewGroup ad = confirmed.findViewById(R.id.adContent);
        // No banner is added before the policy is confirmed.
        assertEquals(0, ad.getChildCount());
        // Confirming stores "isFirst" as false, starts push so a token gets stored, sets the ad
        // host from the "geekappad_host" preference and fills the banner slot.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirst", true));
        assertFalse(DefaultSpUtil.getDefaultString(app, "key_push_token", "").isEmpty());
        assertEquals("http://127.0.0.1:1/", AdHostConfig.getHost());
        assertTrue(ad.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void afterTheFirstRunTheBannerAdShowsOnResumeOncePerPage() {
        // With "isFirst" false the privacy dialog is skipped and ads start at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirst", false).apply();
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the banner be added to adContent before it is looked up.
        idle();
        ViewGroup content = page.get().findViewById(R.id.adContent);
        View ad = content.getChildAt(0);
        assertTrue(ad instanceof UnifiedBannerView);
        // A pause and resume followed by another SHOW_ACTION broadcast must leave the very same
        // view in place, so the banner is not rebuilt each time.
        page.pause().resume();
        showAction();
        assertSame(ad, content.getChildAt(0));
    }

    @Test
    public void theHandedOnUriOpensItsPageAndAScannedTextTheQrcodeResult() {
        // A plain http VIEW URI opens WebActivity on that same URL, titled 云电子名片.
        assertWeb(main(new Intent(Intent.ACTION_VIEW, Uri.parse("http://sh.host.example/bc/mobile/msg?id=1"))),
                "云电子名片", "http://sh.host.example/bc/mobile/msg?id=1");
        MainActivity activity = main(new Intent(Intent.ACTION_VIEW, Uri.parse("umeng://push_extra?title=通知&url=http%3A%2F%2Fsh.host.example%2Fm%3Fid%3D2")));
        assertWeb(activity, "通知", "http://sh.host.example/m?id=2");

        activity.openQrCodeScan();
        // Answers the CaptureActivity request with RESULT_OK and the scanned text under
        // Intents.Scan.RESULT, as the scanner would.
        shadowOf(activity).receiveResult(next(activity, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "名片 42"));
        // The scanned text is form-encoded into the query: 名片 becomes its UTF-8 percent bytes and
        // the space becomes "+".
        assertWeb(activity, "扫码结果", ApiConstants.baseUrl + "bc/mobile/qrcodeResult?result=%E5%90%8D%E7%89%87+42");
    }

    @Test
    public void homeShowsBannersAndNoticesWhoseTapsOpenTheirPages() {
        MainActivity activity = main(null);
        // The banner view holds its pages in its first child, so the entries are counted there.
        ViewGroup banners = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        ViewGroup notices = activity.findViewById(R.id.notice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_layout).getVisibility());
        // Two banner entries and the notices come from the StubServer's home reply.
        assertEquals(2, banners.getChildCount());
        assertEquals("新版名片模板已上线", ((TextView) notices.getChildAt(0)).getText().toString());

        // Taps on the second banner and the second notice start no screen, which the single
        // assertNull below checks for both.
        banners.getChildAt(1).performClick();
        notices.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        banners.getChildAt(0).performClick();
        // The first banner and the first notice each open their own link in WebActivity, titled
        // with their text.
        assertWeb(activity, "名片夹上线啦", "http://sh.host.example/bc/mobile/notice_list");
        notices.getChildAt(0).performClick();
        assertWeb(activity, "新版名片模板已上线", "http://sh.host.example/bc/mobile/msg?id=1");
    }

    @Test
    public void homeHidesEmptyEntriesToastsARefusalOrAFailureAndAlwaysStopsRefreshing() {
        MainActivity activity = main(null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // BusinessApi hands over the cached reply first, then the request fails on the stopped server
        server.stop();
        // A ret 200 reply with no banner or notice lists makes both sections hide.
        HomeResp reply = new HomeResp();
        reply.ret = 200;
        app.saveObject(reply, "queryHome");
        refresh.autoRefresh();
        // Exactly one toast, the exception's class name.
        Backend.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("java.net.ConnectException", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notice_layout).getVisibility());
        assertFalse(refresh.isRefreshing());

        // A 401 reply with a message: its message is toasted and the request fails again, so the
        // count goes from 1 to 3.
        reply.ret = 401;
        reply.msg = "登录已失效，请重新登录";
        app.saveObject(reply, "queryHome");
        refresh.autoRefresh();
        Backend.await(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.showedToast(reply.msg));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void moreExchangeAndTheCardFunctionsOpenTheirScreens() {
        MainActivity activity = main(null);
        // "More" and the exchange button open fixed pages under ApiConstants.baseUrl without
        // needing a login.
        activity.findViewById(R.id.notice_more).performClick();
        assertWeb(activity, "系统通知", ApiConstants.baseUrl + "bc/mobile/notice_list");
        activity.findViewById(R.id.func_jiaohuan).performClick();
        assertWeb(activity, "名片交换", ApiConstants.baseUrl + "bc/mobile/exchange_list");

        // While logged out, each of the three card buttons opens LoginActivity instead of its card
        // screen.
        int[] cards = {R.id.func_geren, R.id.func_wujin, R.id.func_qipei};
        for (int id : cards) {
            activity.findViewById(id).performClick();
            next(activity, LoginActivity.class);
        }
        // Saving a user with an auth_key counts as logged in, which MainApplicationTest shows
        // through isLogin.
        UserBean user = new UserBean();
        user.auth_key = "k1";
        app.saveUserInfo(user);
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Intent card = next(activity, MyCardActivity.class);
            assertEquals(((TextView) activity.findViewById(cards[i])).getText(), card.getStringExtra("title"));
            // The type extra is the button's index plus one: func_geren 1, func_wujin 2,
            // func_qipei 3; the title is the button's own text.
            assertEquals(i + 1, card.getIntExtra("type", 0));
        }
    }

    /** Taps the QR button, agrees in the dialog and answers the system's permission screen. */
    private static Intent askForQr(MainActivity activity, int camera, int storage) {
        // Without the permissions the QR button first shows a dialog explaining why they are
        // needed.
        activity.findViewById(R.id.qrcode_scan).performClick();
        assertEquals(activity.getString(R.string.qrcode_quanxian_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // Robolectric shows the system permission request as a started activity; answering it with
        // the requested names and a results array of the same order delivers the permission result
        // to the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{camera, storage}));
        idle();
        // CaptureActivity when both are granted, the app settings screen when the denial is
        // permanent, otherwise null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void qrButtonScansWithPermissionsAndOtherwiseAsksForThem() {
        MainActivity activity = main(null);
        // Both granted: the scanner opens and a success toast shows.
        assertEquals(CaptureActivity.class.getName(), askForQr(activity, YES, YES).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("获取权限成功"));

        // Asking for the storage rationale returns true, so the storage denial is not permanent: a
        // partial toast and a failure toast, and nothing opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertNull(askForQr(activity, YES, NO));
        assertTrue(ShadowToast.showedToast("获取部分权限成功，但部分权限未正常授予"));
        assertTrue(ShadowToast.showedToast("获取权限失败"));

        // With the rationale now false, a denial counts as permanent and the app settings page for
        // this package opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        Intent settings = askForQr(activity, NO, NO);
        assertTrue(ShadowToast.showedToast("被永久拒绝授权，请手动授予权限"));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cyvovik.magazine", settings.getDataString());

        // what was asked for is what the button checks
        shadowOf(app).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Once both permissions are held, the button skips the dialog and starts CaptureActivity
        // directly.
        activity.findViewById(R.id.qrcode_scan).performClick();
        next(activity, CaptureActivity.class);
    }
}
