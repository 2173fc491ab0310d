/*
 * Main screen: hosts the home fragment and shows the privacy policy while the "isFirst" preference
 * is still true. It opens WebActivity for a link the activity was started with, or for a scanned
 * QR code. Scanning runs through an activity result launcher, and a scan result is URL-encoded
 * into the query of the result page on the app's server.
 */
package com.cyvovik.magazine.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.cyvovik.magazine.R;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import app.fragment.HomeFragment;
import d.j.app.network.ApiConstants;
import d.j.app.ui.BaseAdActivity;

import java.net.URLEncoder;

/**
 * 主界面：显示首页，首次启动时显示隐私政策。
 */
public class MainActivity extends BaseAdActivity {

    /**
     * 扫码结果：打开扫码结果页面。
     */
    private final ActivityResultLauncher<ScanOptions> qrCodeLauncher = registerForActivityResult(new ScanContract(), new ActivityResultCallback<ScanIntentResult>() {
        // Registered in a field initialiser so that registration happens before the activity
        // starts, as the Activity Result API requires.
        @Override
        public void onActivityResult(ScanIntentResult result) {
            // A cancelled scan gives null contents and opens nothing.
            if (result.getContents() != null) {
                try {
                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("title", "扫码结果");
                    // Encoding keeps contents that hold & or ? inside the single result parameter.
                    intent.putExtra("url", ApiConstants.baseUrl + ApiConstants.mobileQrcodeResultPath + "?result=" + URLEncoder.encode(result.getContents(), "UTF-8"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, HomeFragment.newInstance(""))
                    .commit();
        }
        // Defaults to true, so a fresh install with no stored value shows the policy.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isFirst", true)) {
            showPrivacyPolicy();
        }
        // Runs on every creation, not only the first.
        openUri(getIntent().getData());
    }

    /**
     * 打开 WelcomeActivity 传来的链接：http(s) 链接，或推送 umeng://push_extra?url=... 中的 url。
     */
    private void openUri(Uri uri) {
        // Null when the activity was started without data.
        if (uri == null) {
            return;
        }
        try {
            String url = null;
            String scheme = uri.getScheme();
            // Both branches accept the scheme in any letter case; other schemes open nothing.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                url = uri.toString();
            } else if ("umeng".equalsIgnoreCase(scheme)) {
                url = uri.getQueryParameter("url");
            }
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, WebActivity.class);
                // Read from the incoming URI in both cases, so an http link can carry its own
                // title parameter too; a blank title falls back to the app name.
                String title = uri.getQueryParameter("title");
                intent.putExtra("title", TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } catch (Exception e) {
            // getQueryParameter throws on opaque URIs, and this catch keeps such a link from
            // crashing the screen.
            e.printStackTrace();
        }
    }

    /**
     * 进入扫码界面。
     */
    public void openQrCodeScan() {
        // Beep is off, and the prompt is shown inside the scanner view.
        ScanOptions options = new ScanOptions();
        options.setPrompt("请将二维码放入框内");
        options.setBeepEnabled(false);
        qrCodeLauncher.launch(options);
    }
}
