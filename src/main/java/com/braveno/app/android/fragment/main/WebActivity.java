/*
 * Shows a web page inside the app. The launcher puts url and title into the Intent, and setUpView
 * reads them back into the toolbar and the WebView. Link navigation stays inside the WebView, so
 * the back key can step through its history before it closes the activity.
 */
package com.braveno.app.android.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;

/**
 * 网页：打开传入的网址，标题栏显示传入的标题；页面里点开的链接仍在本页打开
 */
public class WebActivity extends BaseActivity {

    /**
     * Kept as a field because onBackPressed needs it to check the page history.
     */
    private WebView webView;

    /**
     * The extra keys "url" and "title" must match the ones read in setUpView.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_web;
    }

    @Override
    protected void setUpView() {
        TextView toolbarTitle = $(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        ImageView backIcon = $(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = $(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would go to an external browser; this plain client
        // keeps them here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 返回键先在网页里后退
     */
    @Override
    public void onBackPressed() {
        // The activity closes only once the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
