/*
 * Loads the user's money bills from the server one page of six at a time and shows them in a list
 * with pull-to-refresh and load-more. Each request goes through getOrderStatus and getOrder. The
 * callback updates the adapter and the shared paging fields PAGE_NUMBER, TOTAL_COUNTER and
 * mCurrentCounter, which onLoadMoreRequested reads to decide whether to fetch again. Loading,
 * empty and error screens are swapped in by posting a state code to mHandler, which forwards it to
 * helperController. For that reason, onLazyInitView must build the adapter and controller before
 * the first request.
 */
package com.braveno.app.android.fragment.main.setting;

import android.annotation.SuppressLint;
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

/**
 * 货币账单
 */

public class MoneyBillFragment extends BaseMainFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the size query parameter, and also used to turn a page number into an item count.
     */
    private static final int PAGE_SIZE = 6;//每次请求6个item
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    /**
     * Replaced by the server's totalElements after each non-empty page, so 18 only matters until
     * the first successful load.
     */
    private int TOTAL_COUNTER = 18;//服务器返回的总数据条数(default as 18)
    /**
     * Holds the page index the next request will ask for; onRefresh resets it to 0, and the
     * callback sets it from the response.
     */
    private int PAGE_NUMBER = 0;//当前页数
    private RecyclerView mRecyclerView;
    private PullToRefreshAdapter pullToRefreshAdapter;
    private int delayMillis = 100;
    /**
     * Estimated as PAGE_NUMBER * PAGE_SIZE after each page, not counted from the adapter's list.
     */
    private int mCurrentCounter = 0;
    private VaryViewHelperController helperController;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };


    /**
     * 标志位：网络请求是否失败
     */
    private boolean isErr;
    private boolean mLoadMoreEndGone = false;

    /**
     * Routes the VIEW_* codes to helperController on the handler's thread; an unknown code falls
     * back to the empty view.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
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

    public static MoneyBillFragment newInstance() {
        return new MoneyBillFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hmcoin_bill;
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
        initAdapter();
        // The controller has to exist before getOrder posts VIEW_LOADING, because the handler
        // calls into it.
        helperController = createCaseViewHelperController();
        getOrderStatus("");
    }

    private void initAdapter() {
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        pullToRefreshAdapter.openLoadAnimation(5);
        // Passed to loadMoreEnd when the server total is reached, so the footer is removed instead
        // of showing an end-of-list message.
        mLoadMoreEndGone = true;//true为 移除
        pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());//自定义加载更多Footer布局样式(default as SimpleLoadMoreView)
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        mCurrentCounter = pullToRefreshAdapter.getData().size();

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {

            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
            }
        });
    }

    /**
     * 加载网络数据
     *
     * @param orderStatus 地址后缀
     */
    private void getOrderStatus(String orderStatus) {
        String url = "";
        // With the empty suffix used by every caller, the path part becomes "/", so page 0 is
        // requested as /api/customer/bills/MONEY/?page=0&size=6.
        url += "/" + orderStatus;
        getOrder(url);
    }

    //获取账单数据
    private void getOrder(String url) {
        // The full-screen loading view is shown only for the first page; later pages rely on the
        // adapter's load-more footer.
        if(PAGE_NUMBER == 0){
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        RetrofitUtils.createRegisterServiceReturnGson()
                .customerBill("/api/customer/bills/MONEY" + url + "?page=" + PAGE_NUMBER + "&size=" + PAGE_SIZE)
                .enqueue(new Callback<HMBillResponse>() {
                    @Override
                    public void onResponse(final Call<HMBillResponse> call, final Response<HMBillResponse> response) {
                        LLog.__func__();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // A body with null content ends the callback early, without
                                // touching the paging fields.
                                if(response.body().getContent() == null){
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    return;
                                }
                                // An empty page shows the empty view whatever the page number, and
                                // the paging fields keep their old values.
                                if(response.body().getContent().size() == 0){
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                }else {
                                    // Page 0 replaces the whole list, which is how a
                                    // pull-to-refresh drops stale rows; later pages are appended.
                                    if(PAGE_NUMBER == 0){
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                                        pullToRefreshAdapter.setNewData(response.body().getContent());
                                    }else {
                                        pullToRefreshAdapter.addData(response.body().getContent());
                                        pullToRefreshAdapter.loadMoreComplete();
                                    }

                                    isErr = false;
                                    // The server's page number is used, and it is advanced only
                                    // when more pages remain. For example, if page 0 is not last,
                                    // PAGE_NUMBER becomes 1 and mCurrentCounter becomes 6. If page
                                    // 2 is last, PAGE_NUMBER stays 2, the counter becomes 12, and
                                    // the footer is ended.
                                    PAGE_NUMBER = response.body().getNumber();
                                    TOTAL_COUNTER = response.body().getTotalElements();
                                    if(response.body().isLast()){
                                        pullToRefreshAdapter.loadMoreEnd();
                                    }else {
                                        PAGE_NUMBER++;
                                    }
                                    mCurrentCounter = PAGE_NUMBER * PAGE_SIZE;
                                }
                            } else {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(final Call<HMBillResponse> call, final Throwable t) {
                        LLog.__func__();
                        isErr = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed first page shows the error view, whose refresh listener calls
                        // onRefresh. A failed later page only marks the footer as failed, so rows
                        // already loaded stay visible.
                        if(PAGE_NUMBER == 0){
                            mHandler.sendEmptyMessage(VIEW_ERROR);
                        }else {
                            pullToRefreshAdapter.loadMoreFail();
                        }
                        SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Turns off load-more so a pull-down cannot run alongside a pending page request.
        pullToRefreshAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        PAGE_NUMBER = 0;
        getOrderStatus("");
    }

    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If fewer than six rows are loaded, the first page was also the last, so the
                // footer is hidden without another request.
                if (pullToRefreshAdapter.getData().size() < PAGE_SIZE) {//不够一页的时候隐藏上拉加载
                    pullToRefreshAdapter.loadMoreEnd(true);
                } else {
                    // For example, with totalElements 14: after page 0 the counter is 6 and page 1
                    // is fetched; after page 1 it is 12 and page 2 is fetched. The last page then
                    // ends the footer in the callback.
                    if (mCurrentCounter >= TOTAL_COUNTER) {//服务器总条数到头之后再次上拉隐藏上拉加载
                        pullToRefreshAdapter.loadMoreEnd(mLoadMoreEndGone);
                    } else {
                        // PAGE_NUMBER was already advanced by the previous response, so this
                        // request asks for the next page.
                        getOrderStatus("");
                    }
                }
            }
        }, delayMillis);
    }

    private VaryViewHelperController createCaseViewHelperController() {
        // The network-error and poor-network states reuse the error layout, and getView inflates a
        // separate copy for each of them.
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
     * 根据标志位加载对应的状态view
     */
    private View getView(int flag) {
        View view = null;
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
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued state message so none reaches helperController after the view is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds each ContentBean of a bill page to one row: title, bill type and amount.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<HMBillResponse.ContentBean, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_hmcoin_bill, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HMBillResponse.ContentBean item) {
            helper.setText(R.id.order_title_tv, item.getTitle());
            helper.setText(R.id.billtype_tv, item.getBillType());
            // The amount is turned into a string by appending "", because the text setter is given
            // a string.
            helper.setText(R.id.hmcoin_tv, item.getMoney() + "");
        }
    }
}
