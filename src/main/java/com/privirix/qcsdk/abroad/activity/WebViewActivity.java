/*
 * Shows, in a full-screen WebView, the page named by the launching intent's "url" extra, with a
 * progress bar that follows loading. attachBaseContext swaps in the platform-wrapped context
 * before onCreate runs. The activity registers itself with ActivityUtil in onCreate and removes
 * itself in onDestroy. The back button finishes it through ActivityUtil.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.util.ActivityUtil;

public final class WebViewActivity extends Activity {

    @Override
    public void attachBaseContext(Context newBase) {
        Context context = QCPlatform.getInstance().attachBaseContext(newBase);
        ActivityUtil.settApplicationContext(context.getApplicationContext());
        super.attachBaseContext(context);
    }

    public void onClickBackBtn(View view) {
        ActivityUtil.finish(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_webview);
        ActivityUtil.init(this.getApplication());
        ActivityUtil.addActivity(this);
        WebView webView = findViewById(R.id.webview);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false makes the WebView load each clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress runs from 0 to 100. At 100 the bar is hidden. Any lower value shows the
                // bar at that value, for example 40.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // TEXT_AUTOSIZING exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webSettings.setDomStorageEnabled(true);

        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        // Uses a cached copy when one exists, even if stale, and goes to the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from API 21. Compatibility mode lets a secure page load
            // some insecure subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtil.fullScreenMode(this);
        // The cutout is adjusted only when AppConfig.isAnalyticsEnabled is true.
        if (AppConfig.isAnalyticsEnabled) {
            ActivityUtil.adjustCutout(this);
        }
    }
}
