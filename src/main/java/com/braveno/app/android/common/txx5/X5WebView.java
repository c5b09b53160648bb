/*
 * Sets up the X5 web view the same way for both constructors, so a view built in code and one
 * inflated from a layout behave alike.
 */
package com.braveno.app.android.common.txx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯 X5 内核的网页视图（X5 内核不可用时 SDK 自动用系统 WebView）：开启 JavaScript 和 DOM 存储，
 * 页面里点开的链接仍在本视图里打开。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Loading the URL in this same view and returning true keeps link navigation inside the
        // app instead of passing it to another handler.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
