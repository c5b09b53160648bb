/*
 * Shows a paged order list with pull-to-refresh and load-more, and lets a row open its details or
 * start a payment. onLazyInitView builds the adapter and the view-state switcher, then fills the
 * list with ten empty placeholder rows. Real data arrives only when onRefresh, the retry action or
 * a load-more calls getOrderList. getOrder fetches a page with Retrofit. Its callback either
 * replaces the rows on the first page or appends them later, and updates PAGE_NUMBER,
 * TOTAL_COUNTER and mCurrentCounter, which onLoadMoreRequested reads to decide whether to fetch
 * again. Loading, empty, error and normal states are sent as codes to mHandler, which drives
 * helperController.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.fragment.adapter.PullToRefreshAdapter;
import com.braveno.app.android.fragment.adapter.WodehuimengbiAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WodehuimengbiFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView mRecyclerView;
    private WodehuimengbiAdapter pullToRefreshAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isErr;
    private VaryViewHelperController helperController;
    /**
     * These codes serve both as Handler message what values and as getView flags; VIEW_NORMAL
     * restores the list itself.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    /**
     * Total element count reported by the server; 18 is only the starting value until the first
     * successful response overwrites it.
     */
    private int TOTAL_COUNTER = 18;
    private static final int PAGE_SIZE = 6;
    /**
     * Index of the page the next request asks for. 0 means a first-page load, which uses the
     * loading, empty and error views instead of the load-more footer.
     */
    private int PAGE_NUMBER = 0;
    private int delayMillis = 100;
    /**
     * Rows counted as loaded. It is set to PAGE_NUMBER * PAGE_SIZE after each success and compared
     * with TOTAL_COUNTER in onLoadMoreRequested.
     */
    private int mCurrentCounter = 0;
    /**
     * Retry action handed to helperController, so tapping the error or empty page reloads from
     * page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Set to true in initAdapter and passed to loadMoreEnd, where true hides the end-of-list
     * footer.
     */
    private boolean mLoadMoreEndGone = false;
    private TextView huimengbiTV;

    public static WodehuimengbiFragment newInstance() {
        return new WodehuimengbiFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodehuimengbi;
    }

    @Override
    protected void setUpView() {
        mRecyclerView = $(R.id.rv_list);
        mSwipeRefreshLayout = $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        huimengbiTV = $(R.id.huimengbishuliang_tv);
        initClickListener(R.id.back_iv);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_iv:
                pop();
                break;
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        initAdapter();
        // helperController is created before the first message is sent, because handleMessage
        // dereferences it.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_NORMAL);
        // Ten empty ContentBean rows fill the list. No request is made here, so server data
        // appears only after a refresh, retry or load-more.
        List<MyOrderListResponse.ContentBean> contentBeanList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            contentBeanList.add(new MyOrderListResponse.ContentBean());
        }
        pullToRefreshAdapter.setNewData(contentBeanList);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new WodehuimengbiAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());

        View headerView = View.inflate(getMContext(), R.layout.header_wodehuimengbi, null);

        pullToRefreshAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // This is read before onLazyInitView adds the placeholder rows, so they are not counted.
        // With that count and TOTAL_COUNTER at 18, the first load-more fetches page 0, which
        // getOrder handles as a first-page load.
        mCurrentCounter = pullToRefreshAdapter.getData().size();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is handed to the detail fragment through the App singleton before
                // that fragment starts.
                App.getInstances().setCurrentContentBean(((WodehuimengbiAdapter)adapter).getData().get(position));
                start(DingDanXiangQingFragment.newInstance());
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyOrderListResponse.ContentBean contentBean = ((WodehuimengbiAdapter)adapter).getData().get(position);
                if (contentBean.getOrderItems() == null || contentBean.getOrderItems().isEmpty()) {
                    return;
                }
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((WodehuimengbiAdapter)adapter).getData().get(position).getId());
                // Uses only the first order item; an order whose item list is empty is skipped above.
                // The name gets the suffix "元慧盟币" appended.
                orderItemsBean.setName(((WodehuimengbiAdapter)adapter).getData().get(position).getOrderItems().get(0).getName()
                        +"元慧盟币");
                orderItemsBean.setPrice(((WodehuimengbiAdapter)adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                // Return coin comes from the row whose child was tapped.
                orderItemsBean.setReturnCoin(contentBean.getReturnCoin()+"");
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);

                // The built item reaches WXPayEntryActivity through the App singleton, not through
                // the Intent.
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });

    }

    /**
     * For page 1 the full request path becomes
     * /api/order/list/WAIT_PAY?page=1&size=6&sort=orderNumber,desc, which asks for six orders
     * sorted by order number, descending.
     */
    private void getOrderList(int page) {
        String path = "WAIT_PAY?" + "page=" + page +"&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(path);
    }

    /**
     * Decides what a response with nothing to show means. The first page gets the empty view.
     * Later pages get the failed footer if failed is true, or else the end-of-list footer.
     */
    private void showEmptyOrEndLoadMore(boolean failed) {
        if (PAGE_NUMBER == 0)
            mHandler.sendEmptyMessage(VIEW_EMPTY);
        else if (failed)
            pullToRefreshAdapter.loadMoreFail();
        else
            pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
    }

    private void getOrderStatus(String status) {
        String path = "/" + status;
        getOrder(path);
    }

    private void getOrder(String path) {
        // Only a first-page load swaps the list for the loading view; a load-more relies on the
        // adapter footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }

        Call<MyOrderListResponse> call = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + path);
        call.enqueue(new Callback<MyOrderListResponse>() {

            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                // The refresh spinner stops for every response code, before the body is checked.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Null content, an empty list, a non-null-body failure or any non-200 code
                        // show the empty view on the first page; on load-more the loaded rows stay.
                        if (response.body().getContent() == null) {
                            showEmptyOrEndLoadMore(false);
                        } else if (response.body().getContent().size() == 0){
                            showEmptyOrEndLoadMore(false);
                        } else {
                            if (PAGE_NUMBER == 0) {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                pullToRefreshAdapter.setNewData(response.body().getContent());
                            } else {
                                pullToRefreshAdapter.addData(response.body().getContent());
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                            isErr = false;
                            // PAGE_NUMBER takes the server's page index and then moves one ahead
                            // unless this is the last page. Example: number 1, not last, gives
                            // PAGE_NUMBER 2 and mCurrentCounter 12; with 18 total elements the
                            // next load-more requests page 2.
                            PAGE_NUMBER = response.body().getNumber();
                            TOTAL_COUNTER = response.body().getTotalElements();
                            if (response.body().isLast()) {//是否是最后一页
                                pullToRefreshAdapter.loadMoreEnd();
                            } else {
                                PAGE_NUMBER++;
                            }
                            mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                        }
                    } else {
                        showEmptyOrEndLoadMore(true);
                    }
                } else {
                    showEmptyOrEndLoadMore(true);
                }
            }

            @Override
            public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                LLog.__func__();
                isErr = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A network failure on the first page shows the error view with its retry action.
                // On later pages the rows stay and the footer shows the failure. In both cases a
                // short Snackbar reports that the server cannot be reached.
                if (PAGE_NUMBER == 0) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
            }
        });

    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 0 reloads, so the footer does not start a second
        // request during the refresh.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;

        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms later on the RecyclerView's message queue rather than inside the
        // adapter callback.
        mRecyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                // Fewer than PAGE_SIZE rows means the list fits in one page, so the footer ends
                // hidden. Otherwise loading ends once mCurrentCounter reaches TOTAL_COUNTER (for
                // example 18 of 18); if not, PAGE_NUMBER is fetched.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);

    }

    /**
     * Builds the view switcher around mRecyclerView. The error, network-error and poor-network
     * states all use the load_error layout, and retry calls onRefresh.
     */
    private VaryViewHelperController createCaseViewHelperController()
    {
        return new VaryViewHelperController.Builder().setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * Inflates a new view with no parent on each call; an unknown flag falls back to the error
     * layout.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_EMPTY://空白页面
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_ERROR://错误页面
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING://加载中
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * Maps message codes to view states, and any other code shows the empty view. It needs
     * helperController to be set, which onLazyInitView does before sending.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL://正常
                    helperController.restore();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are dropped so that none reaches helperController after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
