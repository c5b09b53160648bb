/*
 * Builds X5WebView instances linked to a progress bar, so the page's loading state shows while the
 * view fills.
 */
package com.braveno.app.android.common.txx5;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 创建 X5WebView
 */
public class X5WebViewUtil {

    /**
     * 新建网页视图，页面加载进度显示在 progressBar 上，加载完成后隐藏它
     */
    public X5WebView setChromeView(Context context, final ProgressBar progressBar) {
        X5WebView webView = new X5WebView(context);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible below 100 and is hidden at 100; for example, 40 shows it
                // at 40%, and a later load that reports 10 shows it again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        return webView;
    }
}
