/*
 * Sets up a WebView for web pages and ties its back navigation to the host Activity. setupWebView
 * turns on JavaScript, DOM storage and the wide viewport. goBack walks the page history and
 * finishes the Activity when none is left. release destroys the WebView.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 设置：开启脚本和本地存储，链接在当前 WebView 内打开
 */
public class WebViewHelper {
    private Activity activity;
    private WebView webView;

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 在 Fragment 中使用（mode 1）
     */
    public WebViewHelper(Fragment fragment, WebView webView, int mode) {
        // The fragment must be attached, because getActivity is read once here and kept.
        this(fragment.getActivity(), webView);
    }

    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // With the wide viewport, this zooms out so the whole page width fits the view at first.
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 网页可后退则后退，否则关闭页面
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Runs only when the WebView has no earlier page to return to.
            activity.finish();
        }
    }

    public void release() {
        // The WebView cannot be used after this, so release is called last.
        webView.destroy();
    }
}
