/*
 * Loads the user's after-sale requests page by page through HttpMethods5 and shows them in an
 * ExpandableListView with every group expanded. Pull-to-refresh sets the inherited page back to 1,
 * and load-more raises it before calling getMyAfterSaleList. A first-page response replaces
 * saleList and builds a new adapter in initEvents; a later page is appended and the groups are
 * expanded again. The response's hasNextPage turns the load-more footer on or off. The latest
 * request's subscriber is kept so onDestroy can unsubscribe it.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;
import com.braveno.app.android.fragment.adapter.MyApplyAfterSaleAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的售后
 */
public class HMApplyAfterSaleRightFragment extends BaseMainFragment {


    private ExpandableListView exListView;
    private MyApplyAfterSaleAdapter selva;
    /**
     * Page 1 replaces this reference, and initEvents then hands it to a new adapter. Later pages
     * append to that same object, which is why the notify in expanedAll shows them.
     */
    private List<MyApplyAfterSaleResponse.ListBean> saleList;
    private RefreshLayout refreshLayout;

    private SubscriberOnNextListener getAfterSaleTypeNext;
    /**
     * Only the most recent request's subscriber is held; each call to getMyAfterSaleList
     * overwrites it.
     */
    private Subscriber<HttpResult3> subscriber;

    public static HMApplyAfterSaleRightFragment newInstance() {
        HMApplyAfterSaleRightFragment fragment = new HMApplyAfterSaleRightFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_after_sale_right;
    }

    @Override
    protected void setUpView() {
        setTitle("我的售后", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        exListView = $(R.id.exListView);
        setRefresh();
        initView();
        getMyAfterSaleList();
    }

    private void initView() {
        // Starts empty so the list exists before the first response arrives.
        saleList = new ArrayList<>();

    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onNext replace the content instead of appending.
                page = 1;
                getMyAfterSaleList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the request and is put back if the server reports an error.
                page++;
                getMyAfterSaleList();
            }
        });
    }

    /**
     * Runs on every non-empty first-page load, each time building a new adapter and registering
     * the click listener again. Groups are expanded explicitly, one by one.
     */
    private void initEvents() {
        selva = new MyApplyAfterSaleAdapter(saleList, _mActivity);
        //默认展开所有group的中的item项
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only the group position is used, so every child of a group opens the same
                // after-sale order. Returning true consumes the click.
                start(ApplyAfterSaleDetailsFragment.newInstance(saleList.get(groupPosition).getAfterSaleOrderId()));
                return true;
            }
        });

    }

    //刷新之后保持展开状态
    private void expanedAll() {
        selva.notifyDataSetChanged();
        // Covers the groups appended by a later page as well.
        for (int i = 0; i < saleList.size(); i++) {
            exListView.expandGroup(i);
        }
    }

    private void getMyAfterSaleList() {
        // The callbacks read the page field when they run, not when this listener is created.
        getAfterSaleTypeNext = new SubscriberOnNextListener<MyApplyAfterSaleResponse>() {
            @Override
            public void onNext(MyApplyAfterSaleResponse myApplyAfterSaleResponse) {
                // First page: an empty or null list shows the empty view; otherwise the data view
                // is shown and the adapter is rebuilt.
                if (page == 1) {
                    //刷新
                    saleList = myApplyAfterSaleResponse.getList();
                    if (saleList == null || saleList.size() == 0) {
                        LoadEmpty("您还没有申请过售后", "");
                    } else {
                        hasDate();
                        initEvents();
                    }

                } else {
                    //加载
                    saleList.addAll(myApplyAfterSaleResponse.getList());
                    expanedAll();

                }
                // The footer is disabled on the last page, so no further page is requested.
                if (myApplyAfterSaleResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Stops whichever indicator matches the request: refresh for page 1, load-more
                // otherwise.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // Only a failed first page replaces the content with the error view; a failed
                    // later page puts page back and stops the footer.
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Stops the indicator and offers a reconnect that calls getMyAfterSaleList again.
                // page is not lowered here, so the retry asks for the same page.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMyAfterSaleList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                // Handled the same way as a socket timeout: stop the indicator, then offer a retry
                // of the same page.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMyAfterSaleList();
                    }
                }, true);
            }
        };

        subscriber = new ProgressSubscriber<>(getAfterSaleTypeNext, _mActivity, false);
        // The request uses the current page and the inherited pageSize.
        HttpMethods5.getInstance().getMyAfterSaleListInfo(subscriber, page, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending response from reaching the callbacks after the fragment is
        // destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

}
