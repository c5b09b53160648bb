/*
 * Shows a paged list of the user's orders in a swipe-to-refresh RecyclerView, and lets a row open
 * order details or start a payment screen. onLazyInitView builds the adapter and the state-view
 * controller, then posts LOAD_DATA to mHandler so page 0 is fetched after 500 ms. getOrder
 * requests a page through Retrofit, and its callback either switches the full-screen state view
 * through mHandler or feeds the adapter, updating PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter.
 * Pull-to-refresh and the retry on a state view both reset PAGE_NUMBER to 0, while load-more keeps
 * asking for the next page until the counters or the last-page flag show the list is complete.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderWithAllStatusFragment extends BaseMainFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    //ui
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //adapter
    private PullToRefreshAdapter pullToRefreshAdapter;
    //view标志
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private final int LOAD_DATA = -4;
    //数据
    private int TOTAL_COUNTER = 18; //后台返回的总数量
    private static final int PAGE_SIZE = 6; //每一页数量
    /**
     * This is the next page to request. While it is 0 the first page is loading, so the
     * full-screen loading, empty and error views are used instead of the load-more footer.
     */
    private int PAGE_NUMBER = 0; //获得的页数
    private int delayMillis = 100;
    /**
     * Set to PAGE_NUMBER * PAGE_SIZE after each page with content; for example, after page 0 of a
     * list that is not last, it is 1 * 6 = 6.
     */
    private int mCurrentCounter = 0; //当前数量

    private boolean isErr; //是否出错

    private com.braveno.app.android.view.varyview.VaryViewHelperController helperController;

    /**
     * The state-view controller gets this, so tapping retry on the empty or error view reloads
     * from page 0.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            onRefresh();
        }
    };

    public static OrderWithAllStatusFragment newInstance() {
        OrderWithAllStatusFragment fragment = new OrderWithAllStatusFragment();
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView() {
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        initAdapter();
        this.helperController = createCaseViewHelperController();
        // The first fetch goes through mHandler rather than a direct call, so onDestroyView can
        // still drop it during its 500 ms delay.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        //分页回调
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        //开启动画
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        //当数据全部加载完毕的时候是否隐藏loadMoreview
        mLoadMoreEndGone = true;
        //加载更多view
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        //设置adapter
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        //首次进入个数
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        //列表点击事件
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped order is stored as App's current content bean, and then a
                // StartBrotherEvent carrying a new DingDanXiangQingFragment goes out on the
                // default EventBus.
                App.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });

        //套餐点击事件 执行微信支付
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds one OrderItemsBean from the tapped order, using its id and only its first
                // order item's name and price, with quantity 1 and the discount-coin order type.
                // It is stored on App before the payment activity starts.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                // A fixed suffix is appended to the first item's name.
                orderItemsBean.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "\u5143\u6167\u76df\u5e01");
                orderItemsBean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                orderItemsBean.setReturnCoin(((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin() + "");
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);

                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }


    //请求获得订单list
    private void getOrderList(int page) {
        // For page 1 this builds "?page=1&size=6&sort=orderNumber,desc", newest order numbers
        // first.
        String path = "?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(path);
    }

    //请求获得订单list by orderStatus
    private void showEmptyOrEndLoadMore(boolean failed) {
        // On the first page even a failed reply shows the empty view. Only later pages tell
        // failure (a retryable footer) apart from a normal end of data.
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

    private void getOrder(final String path) {
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        // The path is appended after "/api/order/list/", so the paged request becomes
        // "/api/order/list/?page=0&size=6&sort=orderNumber,desc".
        Call<MyOrderListResponse> call = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + path);
        call.enqueue(new Callback<MyOrderListResponse>() {
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                // The refresh spinner stops on every reply, whatever its status code.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Null content and an empty list lead to the empty view on the first page;
                        // on a later page they end load-more and the loaded rows stay.
                        if (response.body().getContent() == null) {
                            showEmptyOrEndLoadMore(false);
                        } else if (response.body().getContent().size() == 0) {
                            showEmptyOrEndLoadMore(false);
                        } else {
                            // The first page replaces the adapter's data and restores the content
                            // view; a later page is appended and the footer's loading state is
                            // cleared.
                            if (PAGE_NUMBER == 0) {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                pullToRefreshAdapter.setNewData(response.body().getContent());
                            } else {
                                pullToRefreshAdapter.addData(response.body().getContent());
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                            isErr = false;
                            // The server's page number plus one becomes the next page to request
                            // unless this is the last page. Example: page 1 of 18 orders, not
                            // last, gives PAGE_NUMBER 2 and mCurrentCounter 12.
                            PAGE_NUMBER = response.body().getNumber(); //第几页
                            TOTAL_COUNTER = response.body().getTotalElements(); //后台数据总数
                            if (response.body().isLast()) {//是否为最后一页
                                pullToRefreshAdapter.loadMoreEnd();
                            } else
                                PAGE_NUMBER++;
                            mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                        }
                    } else
                        showEmptyOrEndLoadMore(true);
                } else {
                    // A status other than 200 is treated like a failed load-more on later pages.
                    showEmptyOrEndLoadMore(true);
                }
            }

            @Override
            public void onFailure(Call<MyOrderListResponse> call, Throwable t) {
                LLog.__func__();
                // A network failure shows the error view on the first page or a retryable footer
                // on later pages, and a snackbar appears in both cases.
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
        // Load-more is switched off and paging restarts at 0. getOrder then shows the loading
        // view, and the reply replaces the list instead of being appended to it.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms (delayMillis) later on the list's thread.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer rows than one page means the server had no second page, so the footer is
                // ended and hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else if (mCurrentCounter >= TOTAL_COUNTER) {
                    pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                } else {
                    getOrderList(PAGE_NUMBER);
                }
            }
        }, delayMillis);
    }

    /**
     * This defaults to false, but initAdapter sets it to true.
     */
    private boolean mLoadMoreEndGone = false;

    private com.braveno.app.android.view.varyview.VaryViewHelperController createCaseViewHelperController() {
        // The error layout is reused for the network-error and poor-network states, and the retry
        // on these views calls onRefresh through refreshListener.
        com.braveno.app.android.view.varyview.VaryViewHelperController viewHelperController = new com.braveno.app.android.view.varyview.VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return viewHelperController;
    }

    private android.view.View getView(int flag) {
        android.view.View view;
        switch (flag) {
            case VIEW_EMPTY:
                view = android.view.LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = android.view.LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = android.view.LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            // Any unknown flag falls back to the error layout. Each call inflates a new view with
            // no parent.
            default:
                view = android.view.LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
        return view;
    }


    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
    }

    /**
     * Every state-view switch and the delayed first load run through this handler. Each unknown
     * code shows the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case LOAD_DATA:
                    getOrderList(PAGE_NUMBER);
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
        // Drops pending messages, including a LOAD_DATA still in its 500 ms delay, so none of them
        // touches the controller after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}
