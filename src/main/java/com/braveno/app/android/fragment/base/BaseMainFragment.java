/*
 * Shared plumbing for fragments. The root view inflated in onCreateView is kept so that $ and $T
 * can find views in it, and every title-bar and load-layer helper works through those lookups. The
 * load-layer views are looked up on first use and cached; onCreateView resets that cache so a
 * rebuilt view is searched again. The handler and progress dialog are created on first request and
 * then reused. Login is judged by a saved token in shared preferences.
 */
package com.braveno.app.android.fragment.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.progress.ProgressDialog;
import com.braveno.app.android.utils.SharedPrefsUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 页面 Fragment 的基类。
 * <p>
 * onCreateView 放入 setLayoutResourceID() 给出的布局，然后依次调用 setUpView()、setUpData()。
 * <p>
 * 加载状态层：布局里 include 了 layout_load_view（main_load_layout，盖在内容上）的页面，可用
 * initLoadView / LoadLoading / LoadEmpty / LoadError / connectionFailed 显示加载中、空数据、
 * 加载失败、网络连接失败（点击重连），拿到数据后用 hasDate() 收起。
 * <p>
 * 标题栏：布局里 include 了 layout_toolbar（toolbar、toolbar_title、back_icon）的页面用 setTitle。
 */
public abstract class BaseMainFragment extends SupportFragment implements View.OnClickListener {

    /**
     * 网络连接失败后，用户点击"重新连接"时回调
     */
    public interface onReconnectInface {
        void onReconnect();
    }

    /**
     * 分页加载：当前页（从 1 开始）和每页条数
     */
    public int page = 1;
    public int pageSize = 10;

    /**
     * Root of the current view, set in onCreateView. $ and $T read from it, so they work only
     * after inflation.
     */
    private View mRootView;
    private Handler mHandler;
    private ProgressDialog mProgressDialog;

    /**
     * Also serves as the marker for findLoadViews: null means the load-layer views have not yet
     * been looked up in the current root.
     */
    private View mainLoadLayout;
    private View loadingView;
    private View emptyView;
    private View connectionFailedView;
    private TextView tv_empty_title;
    private TextView tv_empty_content;
    private TextView reconnectText;

    /**
     * @return 本页面的布局
     */
    protected abstract int setLayoutResourceID();

    /**
     * 布局放入后调用，用来找控件、设监听
     */
    protected abstract void setUpView();

    /**
     * setUpView 之后调用，准备页面数据（在 onLazyInitView 之前）
     */
    protected void setUpData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment machinery adds the
        // returned view itself.
        mRootView = inflater.inflate(setLayoutResourceID(), container, false);
        // 视图重建（如 ViewPager 里的页）时状态层要从新视图里重新找
        mainLoadLayout = null;
        // setUpView runs before setUpData, so data setup can use the views it found.
        setUpView();
        setUpData();
        return mRootView;
    }

    /**
     * 在本页面的布局里按 id 找控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The unchecked cast takes effect at the call site, so asking for the wrong view type
        // throws ClassCastException there. A missing id returns null.
        return (T) mRootView.findViewById(id);
    }

    /**
     * 在本页面的布局里按 id 找 TextView
     */
    public TextView $T(int id) {
        return (TextView) mRootView.findViewById(id);
    }

    public Context getMContext() {
        // Returns the host activity field inherited from SupportFragment. The dialogs and
        // preference reads below use it as their context.
        return _mActivity;
    }

    /**
     * 给这些 id 的控件设置点击监听，点击交给 onClick(View)
     */
    public void initClickListener(int... ids) {
        for (int id : ids) {
            // Each id must exist in the layout, because the lookup result is used without a null
            // check.
            $(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 主线程 Handler，页面里的延时任务都放这里，退出时统一 removeCallbacksAndMessages
     */
    public Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so posted tasks run on the UI thread no matter which
            // thread calls this.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 本页面的进度框，show() 显示、dismiss() 关闭
     */
    public ProgressDialog showProgressBar() {
        if (mProgressDialog == null) {
            // One dialog per fragment, created on first request with the host activity as its
            // context.
            mProgressDialog = new ProgressDialog(getMContext());
        }
        return mProgressDialog;
    }

    public String getCanNotConnectServerStr() {
        return "连接服务器失败，请稍后再试";
    }

    /**
     * 标题栏：设置标题，back 为 true 时显示返回键（点击等同于按返回键）
     */
    public void setTitle(String title, boolean back) {
        View toolbar = $(R.id.toolbar);
        TextView toolbarTitle = $(R.id.toolbar_title);
        // A layout without a title view simply skips the text.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
        // The back icon is looked up only when a toolbar exists, and it is then expected to be
        // present.
        if (toolbar != null && back) {
            ImageView backIcon = $(R.id.back_icon);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * 标题栏左边还有文字按钮（left_btn，如所选的社区）的页面：同时设置它的文字
     */
    public void setTitle(String title, boolean back, String leftText) {
        setTitle(title, back);
        TextView leftBtn = $(R.id.left_btn);
        // The layout must contain left_btn, because its lookup is used without a null check.
        leftBtn.setText(leftText);
    }

    /**
     * 已登录（保存了 token）时返回 true；未登录时打开登录页并返回 false
     */
    public boolean isNotNeedLogin() {
        // A missing or empty token counts as logged out; TextUtils.isEmpty treats null and empty
        // alike.
        if (!TextUtils.isEmpty(SharedPrefsUtil.getValue(getMContext(), "token", ""))) {
            return true;
        }
        // 按类名打开登录页：登录页要等整个应用都能编译后才进构建，基类不直接引用它
        startActivity(new Intent().setClassName(getMContext(), "com.braveno.app.android.activity.login.LoginActivity"));
        return false;
    }

    /**
     * 当前用户还没有认证的房产时提示
     */
    public void notHasHouse() {
        // The button has no action of its own, so tapping it just dismisses the dialog.
        new AlertDialog.Builder(getMContext())
                .setTitle("认证房产")
                .setMessage("您还没有认证的房产，认证房产后才能进行下一步操作")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    //======================================加载状态层======================================

    private void findLoadViews() {
        // The lookups run once per root. Later calls reuse the cached views until onCreateView
        // clears mainLoadLayout.
        if (mainLoadLayout == null) {
            mainLoadLayout = $(R.id.main_load_layout);
            loadingView = $(R.id.loading_view);
            emptyView = $(R.id.empty_view);
            tv_empty_title = $(R.id.tv_empty_title);
            tv_empty_content = $(R.id.tv_empty_content);
            connectionFailedView = $(R.id.connection_failed_view);
            reconnectText = $(R.id.reconnect_text);
        }
    }

    /**
     * type 为 true 时盖上状态层并显示加载中，false 时收起状态层（页面自己显示内容）
     */
    public void initLoadView(boolean type) {
        findLoadViews();
        // The empty and failure panels are hidden whichever way type goes, so a later
        // initLoadView(true) never shows an old state.
        emptyView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.GONE);
        loadingView.setVisibility(type ? View.VISIBLE : View.GONE);
        mainLoadLayout.setVisibility(type ? View.VISIBLE : View.GONE);
    }

    public void LoadLoading() {
        findLoadViews();
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空数据，标题和说明保持上次的文字
     */
    public void LoadEmpty() {
        findLoadViews();
        mainLoadLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * LoadError goes through here with its fixed failure texts.
     */
    public void LoadEmpty(String emptyTitle, String emptyContent) {
        LoadEmpty();
        tv_empty_title.setText(emptyTitle);
        tv_empty_content.setText(emptyContent);
    }

    public void LoadError() {
        LoadEmpty("数据加载失败", "请稍后重试");
    }

    /**
     * 显示"网络连接失败"。点击重新连接后收起提示并回调 onReconnect；showLoading 为 true 时同时显示
     * 加载中，为 false 时由回调自己决定（如调用 LoadLoading）。状态层一直盖着，直到 hasDate()。
     */
    public void connectionFailed(final onReconnectInface onReconnectInface, final boolean showLoading) {
        findLoadViews();
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.VISIBLE);
        // Each call replaces the click listener, so only the most recent callback and showLoading
        // value are used.
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure view is hidden before the callback runs, so a state the callback
                // shows, such as LoadLoading, is not covered by it.
                connectionFailedView.setVisibility(View.GONE);
                if (showLoading) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                onReconnectInface.onReconnect();
            }
        });
    }

    /**
     * 有数据了：收起状态层
     */
    public void hasDate() {
        findLoadViews();
        // Only the outer layer is hidden. Its inner panels keep their visibility until the next
        // state call sets them.
        mainLoadLayout.setVisibility(View.GONE);
    }
}
