/*
 * WebView that sets itself up in every constructor and then routes link navigation through
 * handleUrl. Requests whose URL contains one of a fixed set of script, stylesheet and font file
 * names are answered from the app's assets instead of the network. Links with an http or https
 * scheme load in this view, with the extra headers if setHeader gave any; other schemes and
 * downloads go to another app through an ACTION_VIEW intent. Page start and finish drive the
 * callback activity's progress display, and a main-frame load error replaces the page with a
 * bundled error page.
 */
package cn.seltelor.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.support.LogUtil;

import d.j.app.ui.BaseAdActivity;

import java.util.Map;

public class RDBrowserWebView extends WebView {
    /**
     * Extra request headers for loads made by handleUrl; while null, those loads go out with no
     * extra headers.
     */
    private Map<String, String> headers = null;
    /**
     * Activity that gets progress and toast calls; every use checks it for null first, so the view
     * also works without one.
     */
    public BaseAdActivity callback;

    public RDBrowserWebView(Context context) {
        super(context);
        initSettings();
    }

    public RDBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public RDBrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public static void showErrorPage(RDBrowserWebView browserWebView, WebView view) {
        browserWebView.loadErrorPage(view);
    }

    /**
     * Acts on the WebView that reported the error, loading a blank page first and then the error
     * page from the assets.
     */
    private void loadErrorPage(WebView webView) {
        webView.loadUrl("about:blank");
        webView.loadUrl("file:///android_asset/cache/error.html");
    }

    /**
     * Matches by substring anywhere in the URL, so a query string or any path still hits, for
     * example a URL ending in mui.min.js?v=2 gets the bundled copy. It returns null when no name
     * matches or the asset cannot be opened, and the WebView then fetches the request normally.
     */
    public WebResourceResponse interceptLocalAsset(String url) {
        try {
            if (url.contains("mui.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/mui.min.js"));
            }
            else if(url.contains("jquery-1.11.1.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/jquery-1.11.1.min.js"));
            }
            else if(url.contains("clipboard.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/clipboard.min.js"));
            }
            else if(url.contains("fp.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/fp.min.js"));
            }
            else if(url.contains("jquery.md5.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/jquery.md5.js"));
            }
            else if(url.contains("uuid.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/uuid.min.js"));
            }
            else if(url.contains("json2.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/json2.js"));
            }
            else if(url.contains("mui.picker.min.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/mui.picker.min.js"));
            }
            else if(url.contains("mui.poppicker.js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", getResources().getAssets().open("cache/js/mui.poppicker.js"));
            }
            else if(url.contains("mui.min.css")) {
                return new WebResourceResponse("text/css", "utf-8", getResources().getAssets().open("cache/css/mui.min.css"));
            }
            else if(url.contains("mui.picker.min.css")) {
                return new WebResourceResponse("text/css", "utf-8", getResources().getAssets().open("cache/css/mui.picker.min.css"));
            }
            else if(url.contains("mui.ttf")) {
                return new WebResourceResponse("application/x-font-ttf", "utf-8", getResources().getAssets().open("cache/fonts/mui.ttf"));
            }
            else if(url.contains("mui-icons-extra.ttf")) {
                return new WebResourceResponse("application/x-font-ttf", "utf-8", getResources().getAssets().open("cache/fonts/mui-icons-extra.ttf"));
            }
        } catch (Exception e) {
            // A missing asset or failed open ends up here, and the null below lets the network
            // request go ahead.
            e.printStackTrace();
        }
        return null;
    }

    public boolean handleUrl(WebView webView, String url) {
        try {
            String lowerUrl = url.toLowerCase();

            // Any other scheme, for example tel: or a custom app scheme, leaves this view and goes
            // to whichever app the system picks for it.
            if (!lowerUrl.startsWith("http:") && !lowerUrl.startsWith("https:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // No component or selector is set, so the intent stays implicit and the system
                // resolves the handler from the data URI.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(url));
                // Throws if no installed app handles the scheme, and the catch below turns that
                // into a toast.
                getContext().startActivity(intent);
                return true;
            } else {
                // The view loads the link itself here so the headers go with it, which is why true
                // is returned afterwards and the WebView's own navigation is skipped.
                if (headers != null) {
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            // Reached, for example, when no app can open a non-web link; the toast asks the user
            // to install the matching app.
            e.printStackTrace();
            if (callback != null) {
                callback.showToast("若链接无法打开，请尝试安装对应的APP");
            }
            return true;
        }
        // Every path returns true, so each link goes through this method rather than through
        // default WebView navigation.
        return true;
    }

    /**
     * Called by every constructor before any page loads; JavaScript and DOM storage are on, zoom
     * is off, and pages fit the screen width.
     */
    public void initSettings() {
        this.getSettings().setJavaScriptEnabled(true);  // 支持js
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setSupportZoom(false); // 不支持缩放
        this.getSettings().setBuiltInZoomControls(false); // 不使用内置缩放控件
        this.getSettings().setUseWideViewPort(true); //将图片调整到适合webView的大小
        this.getSettings().setAllowFileAccess(true); // 允许访问文件
        this.getSettings().setLoadsImagesAutomatically(true);  // 支持自动加载图片
        this.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked from Lollipop on, so an https page does not load http
            // resources.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 下载链接交给外部应用打开
                try {
                    // The download URL is opened by an external app instead of being fetched here;
                    // a failure to start one is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    RDBrowserWebView.this.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // These two callbacks only log and change no state.
                LogUtil.logDebug("onProgressChanged newProgress = " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.logDebug("onReceivedTitle title = " + title);
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.logDebug("onReceivedError: " + error.getErrorCode());
                // Only a failure of the page itself swaps in the error page; failed images or
                // scripts leave the page in place.
                if (request.isForMainFrame()) {
                    // 主页面加载出错时显示错误页
                    RDBrowserWebView.showErrorPage(RDBrowserWebView.this, view);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logDebug("onPageFinished url = " + url);
                try {
                    if (callback != null) {
                        // Pairs with showProgress in onPageStarted below, so the activity's
                        // progress indicator spans each page load.
                        callback.dismissProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                LogUtil.logDebug("onPageStarted url = " + url);
                try {
                    if(callback != null) {
                        // Called for each page start, including the blank and error pages loaded
                        // after a failure.
                        callback.showProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logDebug("onReceivedError: " + errorCode);
                // From 6.0 on, the newer onReceivedError above handles errors, and its super call
                // can forward main-frame errors here, so returning early stops the error page from
                // loading twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0及以上由另一个onReceivedError处理
                    return;
                }
                RDBrowserWebView.showErrorPage(RDBrowserWebView.this, view);
            }

            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                // The WebView calls this off the main thread; interceptLocalAsset only reads
                // assets, so it needs no main-thread work.
                WebResourceResponse resp = interceptLocalAsset(url);
                if(resp != null) {
                    return resp;
                }
                else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads defer to handleUrl, which decides between opening an external app
                // and loading in this view with headers.
                if (handleUrl(webView, webResourceRequest.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Older overload given the bare URL, kept for systems below Lollipop; it uses the
                // same asset match.
                WebResourceResponse resp = interceptLocalAsset(url);
                if(resp != null) {
                    return resp;
                }
                else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
    }

    /**
     * Sets the activity that receives progress and toast calls, the same as assigning callback.
     */
    public void setBaseActivity(BaseAdActivity activity) {
        this.callback = activity;
    }

    /**
     * Headers apply only to loads made by handleUrl; passing null goes back to plain loads.
     */
    public void setHeader(Map<String, String> headers) {
        this.headers = headers;
    }
}
