/*
 * Web view subclass that sets itself up in its constructor. It clears cache and history, takes
 * focus, uses a white background, and enables wide viewport, overview mode, DOM storage and
 * JavaScript, with zoom turned off. The two shorter constructors chain into the three-argument
 * one, so every way of creating the view gets the same setup.
 */
package com.melmetor.elvatix.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView
 */
public class MergeWebView extends WebView {
    private Context mContext;

    public MergeWebView(Context context) {
        this(context, null);
    }

    public MergeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // webview设置
        WebSettings webSettings = this.getSettings();
        this.clearCache(true);
        this.clearHistory();
        this.getSettings().setNeedInitialFocus(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setBackgroundColor(Color.WHITE);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        // Field initializers run right after the super call returns, so both client fields are
        // already assigned when they are set here.
        this.setWebViewClient(webviewClient);
        this.setWebChromeClient(webChromeClient);
    }

     //主要辅助WebView处理Javascript的对话框、网站图标、网站标题以及网页加载进度等
    WebChromeClient webChromeClient = new WebChromeClient() {
        /**
         * 加载进度回调
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress updates are only passed on to the default handling.
            super.onProgressChanged(view, newProgress);
        }
    };
     //处理各种通知和请求事件，
    WebViewClient webviewClient = new WebViewClient() {

    };
}
