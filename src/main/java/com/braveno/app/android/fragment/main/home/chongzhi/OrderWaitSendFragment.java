/*
 * Shows a paged list of orders in the WAIT_SEND state, with pull-to-refresh and load-more in a
 * RecyclerView. onLazyInitView builds the adapter and the loading, empty and error views, then
 * asks for page 0. getOrderList builds the query, and getOrder runs it with Retrofit. The response
 * callback fills the adapter and updates PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter, which
 * onRefresh and onLoadMoreRequested read to decide the next request. View switches are sent as
 * mHandler messages that VaryViewHelperController carries out. Tapping a row opens its detail
 * fragment, and tapping a child view starts a payment.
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
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.adapter.PullToRefreshAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过eventbus ，实现fragment之间的通信
 */


public class OrderWaitSendFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The four VIEW_ values are both the mHandler message codes and the flags getView uses to pick
     * a layout.
     */
    private final int VIEW_NORMAL = 0;//正常布局
    private final int VIEW_EMPTY = -1;//空布局
    private final int VIEW_LOADING = -2;//加载中布局
    private final int VIEW_ERROR = -3;//错误布局
    /**
     * Starts at 18 and is replaced by the server's totalElements after each non-empty page;
     * onLoadMoreRequested compares it with mCurrentCounter.
     */
    private int TOTAL_COUNTER = 18;
    /**
     * Index of the next page to ask for; 0 also means "first page", and then getOrder and the
     * callbacks switch whole-screen views instead of the load-more footer.
     */
    private int PAGE_NUMBER = 0;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int delayMillis = 100;
    /**
     * Set to PAGE_NUMBER * PAGE_SIZE after each non-empty response. For example, page 0 not last
     * gives PAGE_NUMBER 1, so mCurrentCounter is 6.
     */
    private int mCurrentCounter = 0;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private VaryViewHelperController helperController;
    /**
     * Retry action for the empty and error views: it reloads from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    private boolean mLoadMoreEndGone = false;

    private static final int PAGE_SIZE = 6;
    private boolean isErr;
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each code maps to one helperController call; an unknown code falls back to the empty
            // view.
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:

                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:

                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:

                    helperController.showErrorView();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }

        }
    };

    public static OrderWaitSendFragment newInstance() {
        return new OrderWaitSendFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView() {
        // mRecyclerView must be set here before initAdapter runs, because initAdapter attaches the
        // adapter to it.
        mRecyclerView = $(R.id.rv_list);
        mSwipeRefreshLayout = $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The adapter and helperController must exist before the request, since its callback and
        // the VIEW_LOADING message use both.
        initAdapter();
        helperController = createCaseViewHelperController();
        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // With this set to true, loadMoreEnd(mLoadMoreEndGone) hides the footer instead of showing
        // an end-of-list row.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();


        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped order in App so the detail fragment can read it, then opens
                // that fragment through an EventBus event.
                App.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a single pay item from the tapped order. Name and price come from the
                // order's first order item, so that list must not be empty or get(0) throws.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                // The name is the first item's name with a fixed suffix appended.
                orderItemsBean.setName((((PullToRefreshAdapter) adapter).getData().get(position)).getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice((((PullToRefreshAdapter) adapter).getData().get(position)).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                // The return coin comes from the row whose child view was clicked.
                orderItemsBean.setReturnCoin((((PullToRefreshAdapter) adapter).getData().get(position)).getReturnCoin() + "");
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                // App holds the pay item that was just set, and the payment activity starts.
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });

    }

    private void getOrderList(int page) {
        // Page 0 gives "WAIT_SEND?page=0&size=6&sort=orderNumber,desc", and getOrder prefixes
        // "/api/order/list/".
        String path = "WAIT_SEND" + "?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(path);
    }


    private void showEmptyOrEndLoadMore(boolean failed) {
        // On the first page a missing or failed result shows the empty view. On later pages a
        // failure marks load-more as failed and lets it be retried, while a null content ends
        // load-more.
        if (PAGE_NUMBER == 0)
            mHandler.sendEmptyMessage(VIEW_EMPTY);
        else if (failed)
            pullToRefreshAdapter.loadMoreFail();
        else
            pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
    }

    private void getOrderStatus(String status) {
        // Adds a leading slash to the status before the same "/api/order/list/" prefix in
        // getOrder.
        String path = "/" + status;
        getOrder(path);
    }


    private void getOrder(String path) {

        // Only a first-page request covers the list with the loading view; load-more requests rely
        // on the adapter footer.
        if (PAGE_NUMBER == 0) {

            mHandler.sendEmptyMessage(VIEW_LOADING);
        }


        RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + path).enqueue(new Callback<MyOrderListResponse>() {
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();

                // Stops the refresh spinner for every HTTP outcome, including errors.
                mSwipeRefreshLayout.setRefreshing(false);
                // Any status other than 200 is handled like a missing body, so on page 0 it shows
                // the empty view, not the error view.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getContent() == null) {

                            showEmptyOrEndLoadMore(false);
                        } else {
                            // An empty first page switches to the empty view; on load-more it
                            // ends the load-more footer instead.
                            if (response.body().getContent().size() == 0) {
                                if (PAGE_NUMBER == 0)
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                else
                                    pullToRefreshAdapter.loadMoreEnd();
                            } else {
                                // The first page replaces the adapter data, so a refresh drops the
                                // earlier rows. Later pages are appended and the footer is reset.
                                if (PAGE_NUMBER == 0) {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    pullToRefreshAdapter.setNewData(response.body().getContent());
                                } else {
                                    pullToRefreshAdapter.addData(response.body().getContent());
                                    pullToRefreshAdapter.loadMoreComplete();
                                }
                                isErr = false;
                                // The next page comes from the server's page number, not a local
                                // count. On the last page it stays unchanged and load-more ends;
                                // otherwise it moves one ahead.
                                PAGE_NUMBER = response.body().getNumber();
                                TOTAL_COUNTER = response.body().getTotalElements();
                                if (response.body().isLast())
                                    pullToRefreshAdapter.loadMoreEnd();
                                else
                                    PAGE_NUMBER += 1;

                                mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;

                            }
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
                // Unlike a non-200 response, a network failure shows the error view with retry on
                // page 0, and the connection message in every case.
                isErr = true;
                mSwipeRefreshLayout.setRefreshing(false);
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
        // Load-more is switched off so a footer request cannot run during a refresh and change
        // PAGE_NUMBER.
        pullToRefreshAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时去调用loadMoreRequested加载数据

        // Resetting to 0 makes getOrder show the loading view and makes the response replace the
        // data rather than append to it.
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {

        // Runs after a 100 ms delay. With fewer than 6 rows, a further page would be empty, so
        // load-more ends with the footer hidden. Otherwise it stops once mCurrentCounter reaches
        // TOTAL_COUNTER (for example 18 of 18) or asks for PAGE_NUMBER.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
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
     * The network-error and poor-network states both reuse the error layout, each with its own
     * inflated view, and every state's retry goes through refreshListener.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController helperController = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return helperController;
    }

    /**
     * Inflates with no parent, so the helper decides where the view goes; an unknown flag gets the
     * error layout.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued view-switch messages so none reaches helperController after the fragment's
        // views are gone.
        mHandler.removeCallbacksAndMessages(null);

    }
}
