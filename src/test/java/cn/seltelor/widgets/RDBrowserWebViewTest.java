/*
 * Drives the WebViewClient that WebActivity puts on its browser view, calling its callbacks
 * directly with hand-built requests and errors instead of loading real pages. Robolectric shadows
 * then show what the view loaded, which activity was started, which toast appeared and whether the
 * progress dialog is showing. setUp builds a fresh activity for each test, so every test starts
 * with URL as the last loaded page and any later change comes from the callback under test.
 */
package cn.seltelor.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.cyvovik.magazine.activitys.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/** The WebView of WebActivity: its links, errors, progress and requests. */
@RunWith(RobolectricTestRunner.class)
public class RDBrowserWebViewTest {
    /**
     * Start page handed to the activity as the "url" extra; later assertions compare against it to
     * show that a callback left the view where it was.
     */
    private static final String URL = "http://sh.host.example/bc/mobile/index";
    private WebActivity activity;
    private RDBrowserWebView view;
    private WebViewClient client;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", URL);
        // setup() takes the activity through create, start and resume, so the view and its client
        // exist before getWebView is called.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        view = WebActivity.getWebView(activity);
        // The client is read back from the view's shadow so the tests call the instance the
        // activity really installed.
        client = shadowOf(view).getWebViewClient();
    }

    /**
     * Minimal request: only the URL and the main-frame flag vary; it always reports a GET with a
     * gesture, no redirect and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void otherSchemesGoToTheSystemOrToastTheHint() {
        // A non-http scheme is claimed (true) and handed to the system as an ACTION_VIEW intent
        // with the BROWSABLE category, while the view itself stays on URL.
        assertTrue(client.shouldOverrideUrlLoading(view, request("weixin://dl/business/?t=abc", true)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business/?t=abc", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());

        // checkActivities(true) makes Robolectric refuse intents that no installed component
        // resolves, so the alipays link cannot open and the client shows the install hint as a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, request("alipays://platformapi/startapp", true)));
        assertEquals("若链接无法打开，请尝试安装对应的APP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpLinksLoadWithTheHeaders() {
        String next = "https://sh.host.example/bc/mobile/detail?id=1001";
        // An http(s) link is also claimed, but the client loads it into the same view with an
        // extra "clienttype: android" header and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(view, request(next, true)));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        assertEquals("android", shadowOf(view).getLastAdditionalHttpHeaders().get("clienttype"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void mainFrameErrorShowsTheShippedErrorPage() throws Exception {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed subresource request (mainFrame false) leaves the page alone; only a main-frame
        // failure replaces it with the error page from the assets, whose text is read back to
        // confirm it is really shipped.
        client.onReceivedError(view, request("http://img.host.example/img/a.png", false), error);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        client.onReceivedError(view, request(URL, true), error);
        assertEquals("file:///android_asset/cache/error.html", shadowOf(view).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("cache/error.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("页面加载失败"));
        }
    }

    @Test
    public void pageStartAndFinishShowAndDismissTheProgress() {
        // onPageStarted opens the progress dialog and onPageFinished must dismiss that same dialog
        // object.
        client.onPageStarted(view, URL, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(view, URL);
        assertFalse(progress.isShowing());
    }

    @Test
    public void unshippedThirdPartyScriptsGoToTheNetwork() {
        // A null result means the WebView fetches the resource from the network; both the request
        // overload and the URL-string overload are checked.
        assertNull(client.shouldInterceptRequest(view, request("http://sh.host.example/js/jquery-1.11.1.min.js", false)));
        assertNull(client.shouldInterceptRequest(view, "http://sh.host.example/css/mui.min.css"));
    }
}
