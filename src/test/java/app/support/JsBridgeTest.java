/*
 * Robolectric tests call the JavaScript interface registered as "seltelor" on a WebActivity's
 * WebView directly, as a page would, and check what each call leads to: started intents, toasts,
 * dialogs, clipboard contents and URLs loaded into the WebView. setUp starts a stub backend and
 * opens a fresh WebActivity for each test, and tearDown stops the server. Helper methods take the
 * next started intent, unwrap share-sheet choosers, and press a dialog's positive button before
 * draining the main looper. Tests that need runtime permissions either grant them first or go
 * through the prompt dialog and then feed the result to onRequestPermissionsResult by hand.
 */
package app.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvovik.magazine.Backend;
import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.activitys.LoginActivity;
import com.cyvovik.magazine.activitys.WebActivity;
import com.cyvovik.magazine.bean.UserResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import app.ads.manager.AdManager;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import d.j.app.network.ApiConstants;
import d.j.app.network.BusinessApi;
import server.StubServer;

/** What the app's pages call: JsBridge, registered as "seltelor" on WebActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String URL = "http://sh.host.example/bc/mobile/index";
    /**
     * Used to grant permissions through its shadow and as the context for initialising and
     * resetting the ad SDK.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test in setUp. The reward test also reads its rewardCount to confirm
     * the submission arrived.
     */
    private StubServer server;
    private WebActivity activity;
    /**
     * Belongs to the activity opened in setUp. A test that opens a second activity must fetch that
     * activity's own bridge.
     */
    private JsBridge page;

    @Before
    public void setUp() {
        server = Backend.start();
        activity = open();
        page = bridge(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the WebView exists and has
     * its interface registered before bridge() looks it up.
     */
    private static WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", URL).putExtra("title", "名片");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static JsBridge bridge(WebActivity activity) {
        // The cast fails if whatever is registered under "seltelor" is not a JsBridge.
        return (JsBridge) shadowOf(WebActivity.getWebView(activity)).getJavascriptInterface("seltelor");
    }

    /**
     * Each call takes the next queued intent and returns null once none are left, so tests use a
     * null result to show nothing has started yet.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Share calls wrap their intent in a chooser. This asserts the wrapper and returns the inner
     * intent stored under EXTRA_INTENT.
     */
    private Intent shared() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Only an androidx AlertDialog passes the cast. Idling the main looper lets work posted by the
     * click handler, such as starting the dialer or requesting permissions, run before the caller
     * asserts.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toLoginPageOpensLogin() {
        page.toLoginPage();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void toastShowsTheText() {
        page.toast("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlOpensWebActivity() {
        // With an empty title and a relative path, the page gets the default title and the path is
        // prefixed with ApiConstants.baseUrl, so "bc/mobile/list" becomes baseUrl +
        // "bc/mobile/list".
        page.openUrl("", "bc/mobile/list", 1);
        Intent full = started();
        assertEquals(WebActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(ApiConstants.baseUrl + "bc/mobile/list", full.getStringExtra("url"));
        assertEquals("云电子名片", full.getStringExtra("title"));
        // An absolute URL is passed through unchanged.
        page.openUrl("公告", "http://www.example.com/a", 0);
        assertEquals("http://www.example.com/a", started().getStringExtra("url"));
    }

    @Test
    public void openUrlBySystemHandsTheUrlToTheSystem() {
        page.openUrlBySystem("http://www.example.com/a");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/a", view.getDataString());
    }

    @Test
    public void copyFillsTheClipboard() {
        page.copy("张三 13800000001");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("张三 13800000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callPhoneAsksThenDials() {
        page.callPhone("13800000001");
        // Dialing waits for the confirmation dialog, so no intent is queued until OK is pressed.
        assertNull(started());
        clickOk();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void showLoadingAndHideLoading() {
        page.showLoading();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Whether the second call reuses the first dialog or makes a new one, hideLoading must
        // leave neither handle showing.
        page.showLoading();
        ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        page.hideLoading();
        assertFalse(loading.isShowing() || again.isShowing());
    }

    @Test
    public void finishAndFinishForResult() {
        page.finish();
        assertTrue(activity.isFinishing());
        // The first activity is finishing and page still points at it, so a new activity and its
        // bridge are needed.
        activity = open();
        bridge(activity).finishForResult(7);
        assertEquals(7, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareWebAndPicGoThroughTheShareSheet() throws Exception {
        page.umengShareWeb("http://sh.host.example/bc/mobile/share?id=s1001", "张三的名片", "请惠存", "http://img.host.example/img/a.png");
        // The shared text joins the title, description and page URL with newlines, and the image
        // URL is left out.
        assertEquals("张三的名片\n请惠存\nhttp://sh.host.example/bc/mobile/share?id=s1001", shared().getStringExtra(Intent.EXTRA_TEXT));

        page.umengSharePic("http://img.host.example/img/a.png");
        // A remote image location is shared as plain text.
        assertEquals("http://img.host.example/img/a.png", shared().getStringExtra(Intent.EXTRA_TEXT));

        File file = new File(activity.getCacheDir(), "card.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // A local file path is shared as a content URI instead. Reading back the three written
        // bytes shows that the provider resolves the URI to that file.
        page.umengSharePic(file.getPath());
        Uri stream = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyvovik.magazine.fileprovider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(3, in.available());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarSelectorSendsThePickedImageAsA50x50Png() throws Exception {
        // With both permissions granted up front, avatarSelector skips the prompt and opens the
        // picker straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.avatarSelector();
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The source is 120x80 and not square, so a 50x50 result shows that both dimensions were
        // resized instead of the source size being kept.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowWebView web = shadowOf(WebActivity.getWebView(activity));
        // The result reaches the WebView asynchronously, so this polls until a javascript: URL
        // calling avatarSelectorCallback is loaded.
        Backend.await(() -> web.getLastLoadedUrl().startsWith("javascript:avatarSelectorCallback('"));
        String js = web.getLastLoadedUrl();
        // The base64 payload sits between the first and last single quotes and is decoded with
        // NO_WRAP.
        byte[] png = Base64.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')), Base64.NO_WRAP);
        // ISO-8859-1 maps each byte to exactly one char, so this compares the raw four-byte PNG
        // signature.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(50, avatar.getWidth());
        assertEquals(50, avatar.getHeight());
    }

    @Test
    public void avatarSelectorWithoutPermissionGoesThroughTheDialog() {
        page.avatarSelector();
        // Without permissions nothing starts, and a prompt dialog appears instead.
        assertNull(started());
        clickOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Granting on the shadow application before the result is delivered means the follow-up
        // permission check sees the permissions as held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
    }

    @Test
    public void getOnceGpsLocationWithoutPermissionGoesThroughTheDialog() {
        page.getOnceGpsLocation();
        clickOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Denying the permission produces a toast and opens the app-details settings screen for
        // this package.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void rewardVideoSubmitsTheIncentiveAndToastsTheServersMsg() {
        Backend.Inbox inbox = new Backend.Inbox();
        // Logs in against the stub server and saves the user, so that the reward submission has an
        // account to credit.
        BusinessApi.login(inbox, "13800000001", "abc123456", "" + System.currentTimeMillis());
        MainApplication.getInstance().saveUserInfo(((UserResp) inbox.await(1).obj).user);
        GuanggaoLianmengModel union = new GuanggaoLianmengModel();
        union.arg1 = "5100107";
        // Initialises the primary ad provider before any reward ad is loaded.
        AdManager.getInstance().primaryProvider.initUnion(app, union);
        try {
            page.loadShipinjili();
            // Drains callbacks posted by the load before the tip is shown.
            shadowOf(Looper.getMainLooper()).idle();
            // "score" and "7" are the keys that the server later counts the reward under.
            page.showShipinjiliTip("score", "7", "看视频领积分", "去观看");
            AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("去观看", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            clickOk();
            // The toast carries the server's message and arrives asynchronously.
            Backend.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("奖励已发放（第1次）", ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.rewardCount("13800000001", "score", "7"));
        } finally {
            TTAdSdk.init(app, null);
            AdManager.getInstance().primaryProvider.rewardAd = null;
        }
    }
}
