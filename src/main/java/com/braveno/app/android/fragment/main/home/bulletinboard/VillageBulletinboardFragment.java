/*
 * Lists the notices of the app's current village in a pull-to-refresh list. Loading starts 500 ms
 * after lazy init, when LOAD_DATA is posted to mHandler. getRecord then checks for a selected
 * village, sends one Retrofit request and reports the outcome back as a message code. mHandler is
 * the one place where those codes switch the helper controller between loading, empty, error and
 * content views and stop the refresh spinner. A swipe, or the refresh action on a state view, runs
 * getRecord again directly.
 */
package com.braveno.app.android.fragment.main.home.bulletinboard;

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
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.VillageNotiesResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VillageBulletinboardFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PullToRefreshAdapter pullToRefreshAdapter;
    
    /**
     * Message codes read by mHandler; VIEW_EMPTY, VIEW_LOADING and VIEW_ERROR also pick the layout
     * in getView, so a new state needs a case in both switches.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private final int LOAD_DATA = -4;
    
    private VaryViewHelperController helperController;
    /**
     * Passed to the helper controller as its refresh action, so tapping a state view repeats the
     * same fetch as a swipe.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    
    private boolean mLoadMoreEndGone = false;
    
    public static VillageBulletinboardFragment newInstance() {
        return new VillageBulletinboardFragment();
    }
    
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_village_bulletinboard;
    }
    
    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        mRecyclerView = (RecyclerView) $(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    }
    
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Built here rather than as a field because it wraps mRecyclerView, which must already be
        // set by setUpView.
        helperController = createCaseViewHelperController();
        pullToRefreshAdapter = new PullToRefreshAdapter();
        pullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        mRecyclerView.setAdapter(pullToRefreshAdapter);
        // Posted with a delay instead of calling getRecord directly; onDestroyView removes it if
        // the view goes first.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Discards every message still queued, including a pending LOAD_DATA, so handleMessage
        // does not run for them after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Each path first posts a state code: VIEW_EMPTY when no village is chosen, otherwise
     * VIEW_LOADING and then exactly one of VIEW_NORMAL, VIEW_EMPTY or VIEW_ERROR from the
     * callback.
     */
    private void getRecord() {
        if (App.getInstances().getCurrentVillage() == null) {
            mHandler.sendEmptyMessage(VIEW_EMPTY);
            SnackBarUtil.showMessageShort(mSwipeRefreshLayout, "请先选择小区");
        } else {
            mHandler.sendEmptyMessage(VIEW_LOADING);
            Call<VillageNotiesResponse> call = RetrofitUtils.createService()
                    .findVillageNotices("" + App.getInstances().getCurrentVillage().getId());
            call.enqueue(new Callback<VillageNotiesResponse>() {
                @Override
                public void onResponse(Call<VillageNotiesResponse> call, Response<VillageNotiesResponse> response) {
                    LLog.__func__();
                    // Only HTTP 200 reads the body; data is shown only when status is 1 and total
                    // is above zero, so status 1 with total 0 gives the empty view and, for
                    // example, HTTP 500 gives the error view.
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                            pullToRefreshAdapter.setNewData(response.body().getData());
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                    }
                }
                
                @Override
                public void onFailure(Call<VillageNotiesResponse> call, Throwable t) {
                    LLog.__func__();
                    // A transport failure shows the error view and a short connection message
                    // anchored on the swipe layout.
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                    SnackBarUtil.showMessageShort(mSwipeRefreshLayout, getCanNotConnectServerStr());
                }
            });
        }
    }
    
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading and LOAD_DATA leave the spinner as it is; every other code, unknown ones
            // included, ends it, so a swipe refresh stops whatever the result.
            if (msg.what != VIEW_LOADING && msg.what != LOAD_DATA) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case LOAD_DATA:
                    getRecord();
                    break;
                // Unrecognised codes fall back to the empty view.
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };
    
    @Override
    public void onRefresh() {
        getRecord();
    }
    
    /**
     * Binds each notice's title, content, publisher and time into one row; it is created with null
     * data and fills when getRecord calls setNewData.
     */
    class PullToRefreshAdapter extends BaseQuickAdapter<VillageNotiesResponse.DataBean, BaseViewHolder> {
        
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_village_bulletinboard, null);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, VillageNotiesResponse.DataBean item) {
            helper.setText(R.id.notice_title_tv, item.getNoticeTitle());
            helper.setText(R.id.notice_content_tv, item.getNoticeContent());
            helper.setText(R.id.push_person_tv, item.getPushPerson());
            helper.setText(R.id.push_time_tv, item.getPushTime());
        }
    }
    
    /**
     * Each getView call inflates its own view, so the error, network error and poor network states
     * get three separate copies of the error layout.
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
     * Inflates a new view with no parent for the given code; any code other than empty or loading
     * gets the error layout.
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
}
