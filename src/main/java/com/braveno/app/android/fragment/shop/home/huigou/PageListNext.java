/*
 * Shared base for the result callbacks of paged list requests. Every callback first stops both the
 * refresh and load-more animations, then acts on the fragment's shared page counter. A failed
 * first page shows the fragment's error view. A failed later page steps page back by one, so the
 * next load-more asks for the same page again: a failure on page 3 leaves page at 2, and load-more
 * raises it back to 3. Timeouts and connection failures both show the reconnect view, whose retry
 * sets page to 1 and runs the given reload.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

/**
 * 分页列表请求的监听：结束刷新和加载更多；出错时第一页显示错误页，后面的页退回页码；
 * 超时或断网时显示重连，重连从第一页重新加载。onNext 由各页面自己处理
 */
abstract class PageListNext<T> implements SubscriberOnNextListener<T> {
    private final BaseMainFragment fragment;
    private final RefreshLayout refreshLayout;
    private final Runnable reload;

    PageListNext(BaseMainFragment fragment, RefreshLayout refreshLayout, Runnable reload) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.reload = reload;
    }

    @Override
    public void onCompleted() {
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadmore(100);
    }

    @Override
    public void onError() {
        onCompleted();
        if (fragment.page == 1) {
            fragment.LoadError();
        } else {
            fragment.page--;
        }
    }

    @Override
    public void onSocketTimeout() {
        onConnectException();
    }

    @Override
    public void onConnectException() {
        onCompleted();
        fragment.connectionFailed(new BaseMainFragment.onReconnectInface() {
            @Override
            public void onReconnect() {
                fragment.page = 1;
                reload.run();
            }
        }, true);
    }
}
