/*
 * Shows a paged list of coin bill entries fetched from "/api/customer/bills/HMCOIN", with
 * pull-to-refresh and load-more. onLazyInitView builds the adapter and the state-view controller,
 * then requests page 0. getOrder's Retrofit callback either replaces the list (page 0) or appends
 * to it. It also updates PAGE_NUMBER, TOTAL_COUNTER and mCurrentCounter, which onLoadMoreRequested
 * reads to decide whether to fetch again. Whole-screen states (loading, empty, content, error) are
 * switched by sending the VIEW_* codes to mHandler, which drives VaryViewHelperController.
 */
package com.braveno.app.android.fragment.main.setting;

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
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMBillResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.CustomLoadMoreView;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HMCoinBillFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private VaryViewHelperController helperController;//切换layout中各种View的工具类
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isErr;
    private PullToRefreshAdapter pullToRefreshAdapter;
    /**
     * These codes serve both as Handler message "what" values and as the selector in getView, so
     * each must stay distinct.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    /**
     * Starts at 18 but is overwritten with the server's totalElements after the first non-empty
     * response; onLoadMoreRequested compares mCurrentCounter against it.
     */
    private int TOTAL_COUNTER = 18;

    // 每页多少条数据.
    private static final int PAGE_SIZE = 6;

    /**
     * Holds the next page to request; zero also means a full reload, which selects whole-screen
     * states instead of the adapter's load-more footer.
     */
    private  int PAGE_NUMBER = 0;
    private int delayMillis = 100;
    /**
     * An estimate of loaded items (pages times PAGE_SIZE) rather than the adapter's real count.
     */
    private int mCurrentCounter = 0;

    //数据加载失败，点击重新加载监听事件
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry view in the error or empty layout restarts from page 0 just like a swipe.
            onRefresh();
        }
    };
    /**
     * Passed to loadMoreEnd once all items are loaded; initAdapter sets it true, so the end footer
     * is hidden.
     */
    private boolean mLoadMoreEndGone = false;

    public HMCoinBillFragment() {
    }

    public static HMCoinBillFragment newInstance() {
        return new HMCoinBillFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hmcoin_bill;
    }

    @Override
    protected void setUpView() {
        // mRecyclerView must be set here before onLazyInitView, since initAdapter and
        // createCaseViewHelperController both use it.
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The adapter and helperController must exist before the request, because both the Handler
        // and the response callback use them.
        initAdapter();
        helperController = createCaseViewHelperController();
        getOrderList(PAGE_NUMBER);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);

        mLoadMoreEndGone = true;
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        pullToRefreshAdapter.setLoadMoreView(customLoadMoreView);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // Before any request the adapter holds no data, so this starts at the adapter's current
        // size.
        mCurrentCounter = pullToRefreshAdapter.getData().size();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void getOrderList(int page) {
        // For page 2 this gives "?page=2&size=6&sort=orderNumber,desc", newest order numbers
        // first.
        final String pathQuery = "?page=" + page + "&size=" + PAGE_SIZE + "&sort=orderNumber,desc";
        getOrder(pathQuery);
    }

    private void getOrder(String pathQuery) {
        // Only the first page covers the screen with the loading view; later pages show progress
        // in the adapter's footer.
        if (PAGE_NUMBER == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        Call<HMBillResponse> metAsiCall = RetrofitUtils.createRegisterServiceReturnGson().customerBill("/api/customer/bills/HMCOIN" + pathQuery);
        metAsiCall.enqueue(new Callback<HMBillResponse>() {
            @Override
            public void onResponse(Call<HMBillResponse> call, Response<HMBillResponse> response) {
                LLog.__func__();
                // Clears the swipe spinner on every response, whatever its outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                // A non-200 code, a null body, null content and an empty list all end in the empty
                // view, even when loading a later page.
                if (response.code() == 200) {
                    if (null != response.body()) {
                        if (null == response.body().getContent()) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            if (response.body().getContent().size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                // Page 0 replaces the data and restores the content view; later
                                // pages append and close the footer's loading state.
                                if (PAGE_NUMBER == 0) {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    pullToRefreshAdapter.setNewData(response.body().getContent());
                                } else {
                                    pullToRefreshAdapter.addData(response.body().getContent());
                                    pullToRefreshAdapter.loadMoreComplete();
                                }
                                isErr = false;
                                // Trusts the server's page number. If the server returns page 0
                                // and it is not last, PAGE_NUMBER becomes 1 and mCurrentCounter
                                // becomes 6. On the last page the number is not advanced and the
                                // footer shows the end.
                                PAGE_NUMBER = response.body().getNumber();
                                TOTAL_COUNTER = response.body().getTotalElements();

                                if (response.body().isLast()) {
                                    pullToRefreshAdapter.loadMoreEnd();
                                } else {
                                    PAGE_NUMBER++;
                                }
                                // For example, after page 1 comes back and is not last,
                                // PAGE_NUMBER becomes 2 and mCurrentCounter becomes 12.
                                mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<HMBillResponse> call, Throwable t) {
                LLog.__func__();
                isErr = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed first page shows the error view, whose retry calls onRefresh; a failed
                // later page only marks the footer as failed, so that page can be retried.
                if (PAGE_NUMBER == 0) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                } else {
                    pullToRefreshAdapter.loadMoreFail();
                }

                // The connection message is shown for failures on any page.
                SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    @Override
    public void onRefresh() {
        pullToRefreshAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting to 0 makes the callback replace the data and use the whole-screen states.
        PAGE_NUMBER = 0;
        getOrderList(PAGE_NUMBER);
    }

    @Override
    public void onLoadMoreRequested() {
        // The decision runs after delayMillis (100 ms) on the RecyclerView's message queue rather
        // than directly inside the adapter's callback.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fewer than PAGE_SIZE items means even the first page was not full, so there is
                // nothing more; the end footer is hidden.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // For example, with TOTAL_COUNTER 14 and mCurrentCounter 12 it fetches
                    // PAGE_NUMBER. At 18 of 14 it stops.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);//true is gone,false is visible
                    } else {
                        getOrderList(PAGE_NUMBER);
                    }
                }
            }
        }, delayMillis);
    }

    //切换layout中各种View的工具类
    private VaryViewHelperController createCaseViewHelperController() {

        // The error, network-error and poor-network states all use the error layout, but each
        // getView call inflates its own view instance.
        VaryViewHelperController mImageHelperController = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)//目标View
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))//等待View
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)//网络异常等重新加载监听事件
                .build();
        return mImageHelperController;
    }

    //添加不同的状态View
    private View getView(int mCurrentType) {
        // The views are inflated without a parent; any code besides the three states falls back to
        // the error layout.
        View mCurrentView = null;
        switch (mCurrentType) {
            case VIEW_EMPTY:
                mCurrentView = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                mCurrentView = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                mCurrentView = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;

            default:
                mCurrentView = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return mCurrentView;
    }

    //不同状态切换逻辑
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // State changes arrive as messages, so they are applied on the Handler's thread in the
            // order they were sent; unknown codes show the empty view.
            switch (msg.what) {
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending state messages so none touch helperController after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds each bill entry's title, bill type and coin amount into item_fragment_hmcoin_bill; its
     * data is filled only through setNewData and addData.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<HMBillResponse.ContentBean, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Starts with null data; the list is supplied later by the response callback.
            super(R.layout.item_fragment_hmcoin_bill, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HMBillResponse.ContentBean item) {
            helper.setText(R.id.order_title_tv, item.getTitle());
            helper.setText(R.id.billtype_tv, item.getBillType());
            helper.setText(R.id.hmcoin_tv, item.getHmcoin());
        }
    }
}
