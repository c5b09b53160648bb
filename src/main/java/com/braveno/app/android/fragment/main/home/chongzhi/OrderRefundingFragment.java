/*
 * Shows the user's orders with status REFUNDING in a swipe-to-refresh list, fetched six per page
 * from the order list endpoint and sorted by descending order number. onLazyInitView creates the
 * adapter and the state-view controller, then loads page 0. A pull-down refresh reloads from page
 * 0, and reaching the footer requests the next page after a short delay. The getOrder callback
 * replaces the list on a first page and appends otherwise, updating the PAGE_NUMBER, TOTAL_COUNTER
 * and mCurrentCounter fields that onLoadMoreRequested reads. Screen states are changed only by
 * posting VIEW_* codes to mHandler, which calls helperController.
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
 * Serves as the adapter's load-more listener and as the swipe layout's refresh listener.
 */
public class OrderRefundingFragment  extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener
{
    public static OrderRefundingFragment newInstance() {
        return new OrderRefundingFragment();
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;
    /**
     * The VIEW_* values act as mHandler message codes and as getView flags alike; VIEW_NORMAL
     * shows the list again.
     */
    private final int VIEW_NORMAL=0;
    private final int VIEW_EMPTY=-1;
    private final int VIEW_LOADING=-2;
    private final int VIEW_ERROR=-3;
    /**
     * Page size sent with each request; a list shorter than this ends load-more immediately.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * Updated from totalElements on each successful response; 18 holds only before the first page
     * arrives.
     */
    private int TOTAL_COUNTER = 18;
    /**
     * Zero-based page to request next. It is set from the returned page number, plus one when that
     * page was not the last, and 0 also marks a first-page load for the state views.
     */
    private int PAGE_NUMBER=0;
    private boolean isErr;
    /**
     * Milliseconds to wait before acting on a load-more request.
     */
    private int delayMillis = 100;
    /**
     * Row count estimated as PAGE_NUMBER times PAGE_SIZE and checked against TOTAL_COUNTER before
     * fetching more.
     */
    private int mCurrentCounter=0;
    private VaryViewHelperController helperController;
    /**
     * Retry action for the state views; it calls onRefresh, so it restarts from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView() {
        mRecyclerView = $(R.id.rv_list);
        mSwipeRefreshLayout = $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The adapter and helperController are created first, since getOrder posts VIEW_LOADING
        // and its callback fills the adapter.
        initAdapter();
        helperController=createCaseViewHelperController();
        getOrderList(PAGE_NUMBER);

    }
    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);//启动上拉加载
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        // This replaces the field initializer false, which ran at construction, so end footers
        // become hidden.
        mLoadMoreEndGone=true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());//上拉加载样式
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // The new adapter holds no rows, so the counter becomes 0.
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Puts the tapped row's order bean in the App singleton, then posts the event that
                // opens the detail fragment.
                App.getInstances().setCurrentContentBean(((PullToRefreshAdapter)adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a single-item payment order from the tapped row, using the row id and the
                // name and price of its first order item; an empty getOrderItems() list makes
                // get(0) throw.
                HMCoinBuyBody.OrderItemsBean orderItemsBean=new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter)adapter).getData().get(position).getId());
                // The first item's name gets a fixed suffix appended.
                orderItemsBean.setName(((PullToRefreshAdapter)adapter).getData().get(position).getOrderItems().get(0).getName()+"元慧盟币");
                orderItemsBean.setPrice(((PullToRefreshAdapter)adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                // Reads the return coin from the content bean of the row tapped here.
                orderItemsBean.setReturnCoin(""+((PullToRefreshAdapter)adapter).getData().get(position).getReturnCoin());
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                // The bean is handed over through the App singleton; the Intent starting the
                // payment activity carries no extras.
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }

    private void getOrderList(int page) {
        // Forms the path that getOrder appends to /api/order/list/, for page 2 giving
        // REFUNDING?page=2&size=6&sort=orderNumber,desc.
        String status="REFUNDING?page="+page+"&size="+PAGE_SIZE+"&sort=orderNumber,desc";
        getOrder(status);
    }

    private void showEmptyOrEndLoadMore(boolean failed) {
        // Uses the current PAGE_NUMBER. On the first page an empty or failed result shows the
        // full-screen empty view. Otherwise only the footer changes, to a failure or to a hidden
        // end marker.
        if (PAGE_NUMBER == 0)
            mHandler.sendEmptyMessage(VIEW_EMPTY);
        else if (failed)
            pullToRefreshAdapter.loadMoreFail();
        else
            pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
    }

    private void getOrderStatus(String status) {
        String url="/"+status;
        getOrder(url);
    }

    private void getOrder(String status){
        // The full-screen loading view appears only for a first-page load; later pages show the
        // adapter footer instead.
        if(PAGE_NUMBER == 0){
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        // The callback runs later and sees PAGE_NUMBER as it is at that moment.
        Call<MyOrderListResponse> call = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/"+status);
        call.enqueue(new Callback<MyOrderListResponse>(){
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             *
             * @param call
             * @param response
             */
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                mSwipeRefreshLayout.setRefreshing(false);
                // On the first page, any code other than 200 shows the empty view rather than the
                // error view. A later page marks only the footer as failed.
                if (response.code() == 200) {
                    if (null != response.body()) {
                        // A null or empty content list shows the empty view on the first page;
                        // on a later page it ends load-more and the loaded rows stay.
                        if(null == response.body().getContent()){
                            showEmptyOrEndLoadMore(false);
                        }
                        else if(response.body().getContent().size() == 0){
                            showEmptyOrEndLoadMore(false);
                        }
                        else{
                            // A PAGE_NUMBER of 0 means a first load or refresh, so the list is
                            // replaced and the content view restored; otherwise the rows are
                            // appended and the footer's loading state is completed.
                            if (PAGE_NUMBER == 0) {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                pullToRefreshAdapter.setNewData(response.body().getContent());
                            } else {
                                pullToRefreshAdapter.addData(response.body().getContent());
                                // Runs for every appended page, last or not; after a first page
                                // that is not the last, no loadMoreComplete call is made here.
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                            isErr = false;
                            // Example with totalElements 8: page 0 returns number 0 and is not
                            // last, so PAGE_NUMBER becomes 1 and mCurrentCounter 6, which is below
                            // 8, so load-more fetches page 1. That page is last, so PAGE_NUMBER
                            // stays 1, mCurrentCounter stays 6 and load-more ends.
                            PAGE_NUMBER=response.body().getNumber();
                            TOTAL_COUNTER=response.body().getTotalElements();
                            if(response.body().isLast()){
                                pullToRefreshAdapter.loadMoreEnd();
                            }else{
                                PAGE_NUMBER++;
                            }
                            // Taken from PAGE_NUMBER and not from the real row count, so it is
                            // always a multiple of PAGE_SIZE.
                            mCurrentCounter = PAGE_NUMBER*PAGE_SIZE;
                        }
                    } else {
                        showEmptyOrEndLoadMore(true);
                    }

                }else {
                    showEmptyOrEndLoadMore(true);
                }
            }

            /**
             * Invoked when a network exception occurred talking to the server or when an unexpected
             * exception occurred creating the request or processing the response.
             *
             * @param call
             * @param t
             */
            @Override
            public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                LLog.__func__();
                isErr = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A first-page network failure shows the error view with retry. A later-page
                // failure marks only the footer, keeping the loaded rows. A short snackbar reports
                // the connection problem in both cases.
                if (PAGE_NUMBER == 0) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout,getCanNotConnectServerStr());
            }

        });
    }

    @Override
    public void onRefresh() {
        pullToRefreshAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // With PAGE_NUMBER reset first, the callback handles the response as a first page and
        // replaces the list.
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);

    }

    @Override
    public void onLoadMoreRequested() {
        // The check is posted to the RecyclerView to run after delayMillis.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A list shorter than one page was complete on the first response, so load-more
                // ends and its footer is hidden.
                if(pullToRefreshAdapter.getData().size()<PAGE_SIZE){
                    pullToRefreshAdapter.loadMoreEnd(true);
                }
                else{
                    // For example, with TOTAL_COUNTER 8 and mCurrentCounter 6, page PAGE_NUMBER is
                    // requested; once mCurrentCounter reaches 8 or more, load-more ends.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);//true is gone,false is visible

                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }

            }
        }, delayMillis);
    }
    /**
     * Initialized at construction; initAdapter later sets it to true.
     */
    private boolean mLoadMoreEndGone=false;
    /**
     * Creates the state-view controller around the RecyclerView. The error, network-error and
     * poor-network states each get their own inflation of the error layout. Retry on any state
     * view calls refreshListener.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * Inflates a new, unattached view for a VIEW_* flag; unrecognized flags get the error layout.
     */
    private View getView(int flag) {
        View view = null;
        switch (flag) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }
    /**
     * Maps posted VIEW_* codes to helperController calls for loading, empty, error or the restored
     * list, with unknown codes showing the empty view. With no Looper argument, it is bound to the
     * Looper of the thread creating the fragment.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }

        }

    };
    /**
     * Passes the click to the base class unchanged.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending state messages so that helperController is not called once the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}
