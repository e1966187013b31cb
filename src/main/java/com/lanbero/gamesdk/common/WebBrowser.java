/*
 * Shows a web page in a full-screen WebView, loading the "url" intent extra and copying each page
 * title into a title bar. The optional "finalUrl" extra does two jobs: it redirects links to the
 * order page, and it switches the top-left control from a history-aware back arrow to a close
 * button. File inputs on the page open a gallery picker. The pick goes from onShowFileChooser to
 * toRequestPermission, which stores the callback, then to openFileChooseImpleForAndroid, which
 * launches the gallery with code 9977, and onActivityResult answers the stored callback.
 */
package com.lanbero.gamesdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HybridityUtils;

public class WebBrowser extends Activity {
    /**
     * Callback the page's file input is waiting on; it is replaced on every chooser request and
     * answered from onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadFile;
    private Uri mResult;
    private Uri pickImageUri;

    private WebView webView = null;
    private ImageView backView;
    private ImageView closeView;
    private boolean canBack = true;
    public TextView titleText;
    private static final int FILE_CHOOSER_RESULT_CODE = 9977;
    /**
     * The request codes tell onActivityResult and onRequestPermissionsResult which request a
     * result belongs to.
     */
    private static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 9978;

    /**
     * Nothing here asks for a permission before the chooser opens; the callback is stored and the
     * gallery is launched at once.
     */
    private void toRequestPermission( ValueCallback<Uri[]> uploadMsg) {
        this.mUploadFile = uploadMsg;
        openFileChooseImpleForAndroid(mUploadFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A cancelled pick (resultCode other than RESULT_OK) or a missing intent both count as
            // no selection, so mResult becomes null.
            mResult = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            pickImageUri = HybridityUtils.getPickImageResultUri(this, intent);
            // WebView expects the callback to be answered even on cancel, so null is passed rather
            // than nothing; otherwise the page's file input would stay waiting.
            if (null != mResult && mUploadFile != null) {
                mUploadFile.onReceiveValue(new Uri[]{mResult});
            } else if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must contain webView, titleText, backImg and closeImg, since all four are
        // looked up by id below.
        setContentView(R.layout.web_browser);
        webView = findViewById(R.id.webView);

        Intent intent = getIntent();
        titleText = findViewById(R.id.titleText);

        String url = intent.getStringExtra("url");
        // When finalUrl is non-empty it replaces order-page links and also selects close-button
        // mode.
        String finalUrl =  intent.getStringExtra("finalUrl");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("message","onConsoleMessage: "+consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                android.util.Log.d("WebBrowser","标题："+title);
                // Empty titles are ignored, so the bar keeps the last non-empty title.
                if (!TextUtils.isEmpty(title)&&titleText!=null) {
                    titleText.setText(title);
                }


            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells WebView this activity owns filePathCallback and will answer
                // it later.
                toRequestPermission( filePathCallback);
                return true;
            }

        });
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)&&titleText!=null) {
                    titleText.setText(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                android.util.Log.d("WebBrowser","start");
            }

            // 订单页的链接改为打开 finalUrl
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String loadUrl = url;
                // Example: with finalUrl set, a link whose URL contains
                // "/third-party-platform-customer/#/order" loads finalUrl instead; without
                // finalUrl every URL loads unchanged.
                if(!TextUtils.isEmpty(finalUrl)&&url.contains("/third-party-platform-customer/#/order")) {
                    loadUrl =finalUrl;
                }
                // The page is loaded in this same WebView and true is returned, so no link leaves
                // the activity.
                view.loadUrl(loadUrl);
                return true;
            }


        });
        //获取WebSettings对象
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = webView.getSettings();

        //设定支持viewport
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        //启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //不显示webView缩放按钮
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        // With no "url" extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        backView = findViewById(R.id.backImg);
        closeView=findViewById(R.id.closeImg);
        // canBack is true only when finalUrl is null or empty; the unused control is hidden and
        // made unclickable.
        canBack = TextUtils.isEmpty(finalUrl);
        if (canBack) {
            backView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.INVISIBLE);
            closeView.setClickable(false);
        } else {
            backView.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.VISIBLE);
            backView.setClickable(false);
        }


        backView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

    }


    private long lastClickTime = 0;

    /**
     * Both controls share this listener. In back mode it walks WebView history and finishes at the
     * first page; in close mode it finishes immediately.
     */
    private final View.OnClickListener clickListener =view -> {
        if (webView != null) {
            if (canBack) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }

            else {
                finish();
            }
        }


    };



    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回时退回到上一个web页面，而不是直接关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Below API 23 a permission result does not reopen the chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openFileChooseImpleForAndroid(mUploadFile);
                } else {
                    openFileChooseImpleForAndroid(mUploadFile);
                }
            }
        }
    }

    /**
     * A null callback shows an "Error" toast instead of launching the gallery.
     */
    public void openFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        this.mUploadFile = filePathCallback;
        if (filePathCallback != null) {

                startActivityForResult(HybridityUtils.getGalleryIntent(), FILE_CHOOSER_RESULT_CODE);

        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }




}
