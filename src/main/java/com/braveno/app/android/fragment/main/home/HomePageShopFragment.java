/*
 * Shop tab that hosts a web view. setUpView builds the view and its toolbar buttons, setUpData
 * attaches it to the container, and onLazyInitView loads the home page and calls a page script
 * function. A bridge object named android lets pages show a toast or a dialog and read the access
 * token. The token is handed out only while the current page shares scheme, host and port with the
 * home address. Back presses walk the web history before falling back to the fragment, and the web
 * view is destroyed with the fragment's view.
 */
package com.braveno.app.android.fragment.main.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.utils.TbsLog;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.txx5.X5WebView;
import com.braveno.app.android.common.txx5.X5WebViewUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnClickFastListener;

import me.grantland.widget.AutofitTextView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class HomePageShopFragment extends BaseMainFragment {
    /**
     * Address that the Home button loads and that the token origin check compares against.
     */
    private final static String mHomeUrl = HttpConstant.serverUrl("http://192.168.10.71:8000/js");
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private ProgressBar mPageLoadingProgressBar = null;
    private Button loadBTN;
    private EditText urlET;
    private AutofitTextView urlATV;

    public static HomePageShopFragment newInstance() {
        return new HomePageShopFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page_shop;
    }

    @Override
    protected void setUpView() {
        mViewParent = $(R.id.webView1);
        mPageLoadingProgressBar = $(R.id.progressBar1);
        // The web view is created here but only added to mViewParent in setUpData.
        mWebView = new X5WebViewUtil().setChromeView(getActivity(), mPageLoadingProgressBar);
        Button btnFlush = $(R.id.bt_filechooser_flush);
        btnFlush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        Button btnBackForward = $(R.id.bt_filechooser_back);
        btnBackForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
                urlATV.setText(mWebView.getUrl());
            }
        });
        Button btnHome = $(R.id.bt_filechooser_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mHomeUrl);
                urlATV.setText(mWebView.getUrl());
            }
        });
        // Page scripts reach this object under the name android; only methods marked
        // @JavascriptInterface are exposed to them.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {

            @Override
            @JavascriptInterface
            public void startFunction() {
                Toast.makeText(getMContext(), "show", Toast.LENGTH_SHORT).show();
            }

            @Override
            @JavascriptInterface
            public void startFunction(String text) {
                new AlertDialog.Builder(getMContext()).setMessage(text).show();
            }

            @Override
            @JavascriptInterface
            public String getToken() {
                // The token goes only to pages whose origin matches the home address; any other
                // page gets null.
                return isHomeOriginPage() ? getTokenStr() : null;
            }

        }, "android");
        urlET = $(R.id.urlET);
        $(R.id.loadBTN).setOnClickListener(new OnClickFastListener() {
            @Override
            public void onFastClick(View v) {
                String url = "http://" + urlET.getText().toString().trim();
                mWebView.loadUrl(url);
                urlATV.setText(url);
            }
        });
        // Assigned here, before any of the button handlers above can run and use it.
        urlATV = $(R.id.the_village_tv);
        $(R.id.tokenBTN).setOnClickListener(new OnClickFastListener() {

            @Override
            public void onFastClick(View v) {
                ToastUtils.showLongToast(getTokenStr());
            }

        });
    }

    private String getTokenStr() {
        // Falls back to a fixed hint text when no token is held yet.
        return HttpConstant.GET_ACCESS_TOKEN == null ? "暂时没有token" : HttpConstant.GET_ACCESS_TOKEN;
    }

    private boolean isHomeOriginPage() {
        // Bridge calls from page scripts arrive off the main thread, so the URL is read on the web
        // view's own thread through a FutureTask, and get() blocks until that has run.
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return mWebView.getUrl();
            }
        });
        mWebView.post(task);
        try {
            Uri page = Uri.parse(task.get());
            Uri home = Uri.parse(mHomeUrl);
            // Scheme and host compare case-insensitively and ports compare exactly. Uri.getPort
            // returns -1 when no port is written, so a page without an explicit port never matches
            // a home address that has one (8000 versus -1).
            return home.getScheme() != null && home.getScheme().equalsIgnoreCase(page.getScheme())
                    && home.getHost() != null && home.getHost().equalsIgnoreCase(page.getHost())
                    && home.getPort() == page.getPort();
        } catch (Exception e) {
            // Any failure, such as a missing page URL or an interrupted wait, counts as not the
            // home origin.
            return false;
        }
    }

    @Override
    protected void setUpData() {
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The logged cost covers only the loadUrl call itself, measured from this point.
        long time = System.currentTimeMillis();
        mWebView.loadUrl(mHomeUrl);
        urlATV.setText(mHomeUrl);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance is called before getInstance is used.
        CookieSyncManager.createInstance(getMContext());
        CookieSyncManager.getInstance().sync();
        // Invokes the page's javacalljs function by loading a javascript: URL.
        mWebView.loadUrl("javascript:javacalljs()");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Web history is used first; the fragment handles back only when there is nothing to go
        // back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Contract implemented by the anonymous bridge object registered in setUpView.
     */
    interface WebViewJavaScriptFunction {
        @JavascriptInterface
        void startFunction();

        @JavascriptInterface
        void startFunction(String text);

        @JavascriptInterface
        String getToken();
    }
}
