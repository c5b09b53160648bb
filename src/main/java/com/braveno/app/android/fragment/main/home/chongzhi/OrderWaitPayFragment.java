/*
 * Shows the user's orders that are waiting for payment in a paged list with pull-to-refresh and
 * load-more, fetching each page over Retrofit and switching the screen between loading, empty,
 * error and content views. onLazyInitView builds the adapter and view-state controller, then posts
 * LOAD_DATA, which runs getOrderList and getOrder; the response callback fills or extends the
 * adapter and updates the shared paging fields PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter.
 * Pull-to-refresh resets paging to page 0, and load-more reads these fields to decide whether to
 * fetch again. View-state changes are sent as messages to mHandler, which are cleared when the
 * view is destroyed. Tapping a row opens the order detail, and tapping a child view in a row
 * starts the WeChat pay screen.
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 等待付款的订单
 *
 * {@link BaseQuickAdapter.RequestLoadMoreListener} 上拉加载更多
 * {@link SwipeRefreshLayout.OnRefreshListener} 下拉刷新
 *
 * {@link VaryViewHelperController} 切换视图管理类
 */

public class OrderWaitPayFragment extends BaseMainFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private PullToRefreshAdapter pullToRefreshAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private VaryViewHelperController helperController;

    /**
     * These codes are both Handler message `what` values and getView flags, so they must stay
     * distinct from each other and from LOAD_DATA.
     */
    private final int VIEW_NORMAL = 0;//正常视图
    private final int VIEW_EMPTY = -1;//空数据
    private final int VIEW_LOADING = -2;//加载中
    private final int VIEW_ERROR = -3;//错误

    private final int LOAD_DATA = -4;//加载数据

    /**
     * Sent as the page size in the query, and also used as the threshold in onLoadMoreRequested:
     * fewer loaded rows than this means there is no further page.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * The starting value of 18 only applies until the first successful response replaces it with
     * the server's total element count.
     */
    private int TOTAL_COUNTER = 18;//总条数

    /**
     * Zero-based index of the next page to request; the value 0 also selects the full-screen
     * loading, empty and error views instead of the load-more footer.
     */
    private int PAGE_NUMBER = 0;//从第几页开始获取

    private int delayMillis = 100;


    /**
     * Compared with TOTAL_COUNTER in onLoadMoreRequested; after a response it is set to
     * PAGE_NUMBER * PAGE_SIZE.
     */
    private int mCurrentCounter = 0;


    public static OrderWaitPayFragment newInstance() {
        OrderWaitPayFragment orderWaitPayFragment = new OrderWaitPayFragment();
        return orderWaitPayFragment;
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
        helperController = createCaseViewHelperController();
        // The first load goes through the handler 500 ms later; helperController must already
        // exist because getOrder immediately sends VIEW_LOADING for page 0.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        // Set before any response arrives, so every loadMoreEnd(mLoadMoreEndGone) call in this
        // class hides the footer, overriding the field's false initializer.
        mLoadMoreEndGone = true;
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        //item click
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail fragment gets the clicked order through App's shared state, so it is
                // stored before the start event is posted.
                App.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });


        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row must hold at least one order item, because the name and price are taken
                // from item 0.
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();

                orderItemsBean.setProductId(((PullToRefreshAdapter) adapter).getData().get(position).getId());
                // The first item's name plus a fixed suffix becomes the name of the item to pay
                // for.
                orderItemsBean.setName(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice(((PullToRefreshAdapter) adapter).getData().get(position).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);
                orderItemsBean.setReturnCoin("" + ((PullToRefreshAdapter) adapter).getData().get(position).getReturnCoin());
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);


                // The pay activity receives the item through App's shared state, so it is stored
                // before startActivity.
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);

                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });
    }


    /**
     * 获取待付款订单
     *
     * @param page
     */
    private void getOrderList(final int page) {
        // For example page 2 gives "WAIT_PAY?page=2&size=6&sort=orderNumber,desc", which getOrder
        // appends to "/api/order/list/"; the sort returns the highest order numbers first.
        String path = "WAIT_PAY?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(path);
    }

    /**
     * 获取特制定订单
     *
     * @param status
     */
    private void showEmptyOrEndLoadMore(boolean failed) {
        // On page 0 the whole list is replaced by the empty view; on a later page a failure lets
        // the footer offer a retry, otherwise the footer ends.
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
        // Only the first page covers the list with the loading view; later pages rely on the
        // load-more footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        Call<MyOrderListResponse> call = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + path);
        call.enqueue(new Callback<MyOrderListResponse>() {
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                // The refresh spinner stops on every response, whatever its status.
                mSwipeRefreshLayout.setRefreshing(false);

                // Any status other than 200, like a missing body, is handled as a failed page.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        List<MyOrderListResponse.ContentBean> list = response.body().getContent();
                        // A null or empty list shows the empty view on the first page; an empty
                        // later page ends load-more and the loaded rows stay.
                        if (list == null) {
                            showEmptyOrEndLoadMore(false);
                        } else if (list.size() == 0) {
                            showEmptyOrEndLoadMore(false);
                        } else {

                            // Page 0 replaces the adapter's data, so a refresh drops old rows;
                            // later pages are appended.
                            if (PAGE_NUMBER == 0) {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                pullToRefreshAdapter.setNewData(response.body().getContent());
                            } else {
                                pullToRefreshAdapter.addData(response.body().getContent());
                            }
                            isErr = false;

                            // The server's page number overwrites the local one and is incremented
                            // below unless this is the last page; for example number 1 and not
                            // last gives a next request for page 2 and mCurrentCounter 12.
                            PAGE_NUMBER = response.body().getNumber();
                            TOTAL_COUNTER = response.body().getTotalElements();

                            if (response.body().isLast()) {
                                // Marks the end so the adapter stops requesting more pages, and
                                // PAGE_NUMBER stays at the server's number.
                                pullToRefreshAdapter.loadMoreEnd();
                            } else {
                                PAGE_NUMBER++;
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                            // For example, on a last page numbered 2 this gives 2 * 6 = 12.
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
                // Same split as the success path: a full-screen error on the first page, a
                // retryable footer on later pages, plus a short connection message.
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
        // Load-more is switched off so a footer request cannot run alongside the page 0 fetch;
        // resetting PAGE_NUMBER makes the response replace the data.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }


    @Override
    public void onLoadMoreRequested() {
        // The check runs delayMillis (100 ms) later on the RecyclerView's message queue.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer rows than one page means everything is already loaded, so the footer ends
                // and is hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // For example TOTAL_COUNTER 18 and mCurrentCounter 18 ends load-more; with 12
                    // the page held in PAGE_NUMBER is fetched.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);//true is gone,false is visible
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);
    }


    private boolean isErr;//是否有异常抛出

    private boolean mLoadMoreEndGone = false;


    /**
     * @return 创建切换视图的帮助类
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // All three error variants use the same load_error layout, and the retry click on these
        // views calls onRefresh to reload from page 0.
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


    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };


    /**
     * 根据类型返回不同的view
     *
     * @param flag
     * @return
     */
    private View getView(int flag) {
        // Each call inflates a new view with no parent; any unknown flag falls back to the error
        // layout.
        View view;
        switch (flag) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(
                        R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so view
     * changes requested from the Retrofit callbacks run here; any unknown code shows the empty
     * view.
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
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending LOAD_DATA and view-state messages are dropped so none of them reaches
        // helperController or the views after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
