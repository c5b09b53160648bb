/*
 * Shows a paged, pull-to-refresh list of the orders returned by the SUCCESS order-list query, six
 * at a time, sorted by order number descending. After setUpView finds the list and refresh layout,
 * onLazyInitView creates the adapter and a loading/empty/error view controller, then asks for page
 * 0. Each request goes through getOrder; its asynchronous callback replaces or extends the rows,
 * keeps PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter up to date, and sends VIEW_ codes to
 * mHandler to switch views. Pull-down refresh and the load-more footer both work from those shared
 * counters.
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
 * 已成功的订单列表
 */
public class OrderSuccessFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;//适配器
    private VaryViewHelperController helperController;//视图控制器

    public static OrderSuccessFragment newInstance() {
        return new OrderSuccessFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_wodedingdan;
    }

    @Override
    protected void setUpView() {
        // mRecyclerView must be set here before onLazyInitView, because the adapter setup and the
        // view-controller builder both use it.
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);//设置刷新监听器
        mSwipeRefreshLayout.setEnabled(true);//开启刷新
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));//给列表增加布局管理器
    }

    //刷新监听器
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry on the empty or error view runs the same reset as a pull-down, so loading
            // starts again at page 0.
            onRefresh();
        }
    };

    /**
     * The adapter and the controller must exist before the first request, since the callback
     * writes to the adapter and mHandler drives the controller. PAGE_NUMBER starts at 0, so the
     * loading view covers the first fetch.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        //初始化适配器
        initAdapter();
        //初始化视图控制器
        helperController = createCaseViewHelperController();
        //获取第一页订单信息
        getOrderList(PAGE_NUMBER);
    }

    //加载完毕后是否隐藏加载更多视图
    private boolean mLoadMoreEndGone = false;

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        //设置加载更多监听器
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        //适配器加载动画
        pullToRefreshAdapter.openLoadAnimation(5);
        //加载完毕后隐藏加载更多视图
        mLoadMoreEndGone = true;
        //加载更多按钮为自定义
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        //初始化适配器开始
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // With an empty new adapter this is 0. A successful page later replaces it with
        // PAGE_NUMBER * PAGE_SIZE.
        mCurrentCounter = pullToRefreshAdapter.getData().size();
        /**
         * 订单列表
         * */
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //列表单击事件
                App.getInstances().setCurrentContentBean(((PullToRefreshAdapter) adapter).getData().get(position));
                //切换页面
                EventBus.getDefault().post(new StartBrotherEvent(DingDanXiangQingFragment.newInstance()));
            }
        });
        /**
         * 订单列表按钮单击事件
         * */
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //重新支付
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                // Builds a one-item pay bean from the tapped order: the order id as product id,
                // and the first item's name (plus the fixed suffix) and price, so an order with no
                // items cannot be paid from here. Quantity is always 1.
                orderItemsBean.setProductId((((PullToRefreshAdapter) adapter).getData().get(position)).getId());
                orderItemsBean.setName((((PullToRefreshAdapter) adapter).getData().get(position)).getOrderItems().get(0).getName() + "元慧盟币");
                orderItemsBean.setPrice((((PullToRefreshAdapter) adapter).getData().get(position)).getOrderItems().get(0).getPrice());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setHasPayed(true);//设置支付状态
                // The return-coin value is stored as a string through concatenation with "".
                orderItemsBean.setReturnCoin((((PullToRefreshAdapter) adapter).getData().get(position)).getReturnCoin() + "");
                //微信支付
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);//缓存listbean
                // The bean is cached in App just before WXPayEntryActivity starts.
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
            }
        });

    }

    /**
     * 获取订单列表
     *
     * @param page
     */
    private void getOrderList(int page) {
        //获取已成功订单列表
        String path2 = "SUCCESS?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        // Page 2, for example, requests
        // /api/order/list/SUCCESS?page=2&size=6&sort=orderNumber,desc. Every caller passes
        // PAGE_NUMBER, which getOrder also reads directly.
        getOrder(path2);
    }

    /**
     * Used when a response brings no rows. On page 0 the empty view is shown, even after a
     * failure. On later pages a failure marks the footer as failed, while a real end closes
     * loading and hides the footer, because mLoadMoreEndGone is true.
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
        //按状态获取订单列表
        String path2 = "/" + status;
        getOrder(path2);
    }

    private void getOrder(String path2) {
        // The full-screen loading view is only for the first page. Further pages rely on the
        // footer's own progress display.
        if (PAGE_NUMBER == 0)
            mHandler.sendEmptyMessage(VIEW_LOADING);
        Call<MyOrderListResponse> orderListResponseCall = RetrofitUtils.createRegisterServiceReturnGson().orderList("/api/order/list/" + path2);
        // The request runs in the background. On Android, Retrofit hands both callbacks to the
        // main thread, so they may update views directly.
        orderListResponseCall.enqueue(new Callback<MyOrderListResponse>() {
            @Override
            public void onResponse(Call<MyOrderListResponse> call, Response<MyOrderListResponse> response) {
                LLog.__func__();
                mSwipeRefreshLayout.setRefreshing(false);
                // Success requires status 200 and a body. A non-200 status or a missing body is
                // treated as a failure.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A null list, an empty list, a missing body and a non-200 code show the
                        // empty view on the first page. On later pages the loaded rows stay.
                        if (response.body().getContent() == null) {
                            showEmptyOrEndLoadMore(false);
                        } else if (response.body().getContent().size() == 0) {//没有订单列表
                            showEmptyOrEndLoadMore(false);
                        } else {
                            //如果网络请求成功
                            if (PAGE_NUMBER == 0) {
                                // The first page restores the content view and replaces all rows
                                // through setNewData. Any later page is added after the existing
                                // rows.
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                //设置新数据
                                pullToRefreshAdapter.setNewData(response.body().getContent());
                            } else //添加数据
                                pullToRefreshAdapter.addData(response.body().getContent());
                            isErr = false;
                            // The server's page number is copied, then incremented unless isLast
                            // is set, so PAGE_NUMBER holds the page to ask for next. With 8
                            // orders: page 0 leaves PAGE_NUMBER 1 and mCurrentCounter 6; page 1 is
                            // last, so PAGE_NUMBER stays 1, the counter stays 6 and loading ends.
                            PAGE_NUMBER = response.body().getNumber();
                            TOTAL_COUNTER = response.body().getTotalElements();
                            if (response.body().isLast())
                                pullToRefreshAdapter.loadMoreEnd();
                            else {
                                PAGE_NUMBER++;
                                pullToRefreshAdapter.loadMoreComplete();
                            }
                            // A full-page estimate, not the adapter's row count.
                            // onLoadMoreRequested checks it against TOTAL_COUNTER.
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
                // A failure on page 0 shows the error view with its retry. Later failures keep the
                // rows and let the footer offer another try. The cannot-connect snackbar appears
                // either way.
                if (PAGE_NUMBER == 0) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    //数据总条数
    private int TOTAL_COUNTER = 18;
    //第几页  首页设置为0
    private int PAGE_NUMBER = 0;
    //每页大小
    private static final int PAGE_SIZE = 6;
    //加载更多延时
    private int delayMillis = 100;
    //当前条目个数
    private int mCurrentCounter = 0;
    //是否出现异常
    private boolean isErr;

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more is disabled during the reload. Resetting PAGE_NUMBER to 0 first makes getOrder
        // show the loading view and makes the callback replace the rows rather than add to them.
        pullToRefreshAdapter.setEnableLoadMore(false);
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    /**
     * 加载更多时的回调
     */
    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the request (delayMillis). A list shorter than PAGE_SIZE means
                // the first page was short, so loading ends with the footer hidden. A counter that
                // reached TOTAL_COUNTER also ends it; for example 18 against 18 makes no request.
                // Otherwise the page in PAGE_NUMBER is fetched.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE)
                    pullToRefreshAdapter.loadMoreEnd(true);//列表不足6条，显示没有更多数据
                else if (mCurrentCounter >= TOTAL_COUNTER) {
                    //数据全部加载完毕
                    pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                } else {
                    getOrderList(PAGE_NUMBER);
                }
            }
        }, delayMillis);
    }

    /*=====管理各种视图开始=====*/
    //VIEW_NORMAL = 0;//默认视图 即数据正常显示
    private final int VIEW_NORMAL = 0;
    //VIEW_EMPTY = -1;//空视图，后台有数据返回但是数据为null
    private final int VIEW_EMPTY = -1;
    //VIEW_LOADING = -2;//正在加载视图，刚进页面显示正在加载，暂无数据
    private final int VIEW_LOADING = -2;
    //VIEW_ERROR = -3;//出错视图，网络请求失败
    private final int VIEW_ERROR = -3;

    /**
     * Bound to the Looper of the thread that creates the fragment. msg.what carries a VIEW_ code,
     * and an unknown code shows the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL://显示正常视图
                    helperController.restore();
                    break;
                case VIEW_EMPTY://显示空视图
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING://显示正在加载视图
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR://显示出错视图
                    helperController.showErrorView();
                    break;
                default:
                    helperController.showEmptyView();
            }
        }
    };

    /**
     * 视图帮助类
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // getView inflates a separate layout for each slot, so the error, network-error and
        // network-poor slots get three distinct error views. refreshListener supplies the retry
        // action.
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

    //显示视图
    private View getView(int flag) {
        // Each call inflates a new parentless view. Flags other than empty and loading fall back
        // to the error layout.
        View view;
        switch (flag) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default://不知手机的网络质量差，还是没有网络， 默认显示网络有问题界面
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }
    /*=====管理各种视图结束=====*/

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued VIEW_ messages so that none touches helperController after the view is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
