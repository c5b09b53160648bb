/*
 * Lists the complaints in the "已处理" state for one of the user's houses in a pull-to-refresh
 * RecyclerView, as the third page of MyComplaintFragment. Its code matches
 * TheComplaintCompletedFragment apart from that status string. onLazyInitView builds the list and
 * a VaryViewHelperController, then calls onRefresh, which shows a loading overlay while the
 * adapter is empty and calls loadComplaintData. The Retrofit callbacks stop the spinner and post a
 * view-state code that mHandler turns into a controller call. Row taps hand the complaint to
 * ComplaintDetailFragment.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.entity.ComplaintResponse;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.adapter.MyComplaintAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TheComplaintHandedFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;

    private MyComplaintAdapter mMyComplaintAdapter;
    private List<Complaint> complaintList = new ArrayList<>();

    /**
     * Adds up each vertical scroll delta since setup, and mInAtTop is true while the total is at
     * or below zero. For example, deltas of 80 and -80 give 0, which counts as at the top.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;

    // VaryViewHelperController
    private VaryViewHelperController helperController;
    /**
     * These are codes for mHandler, where 0 means show the list and negative values choose an
     * overlay. The DIALOG_* codes go on from -4 so that every case label in handleMessage stays
     * distinct.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    public static TheComplaintHandedFragment newInstance() {
        return new TheComplaintHandedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint_handling;
    }

    @Override
    protected void setUpView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // 0.5dp is converted to pixels and truncated to an int, for example 1.0 at density 2.0, or
        // 1.5 cut to 1 at density 3.0. That many pixels go below each row as a separator gap.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });
        mMyComplaintAdapter = new MyComplaintAdapter(getMContext());
        mRecy.setAdapter(mMyComplaintAdapter);

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });

        mMyComplaintAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转详情
                ComplaintDetailFragment.sComplaint = mMyComplaintAdapter.getDatas().get(position);
                // The tapped complaint is passed in the static sComplaint field, read from the
                // adapter's list by position, so that assignment must come before this post. The
                // new detail page is sent inside a StartBrotherEvent on the default EventBus.
                EventBus.getDefault().post(new StartBrotherEvent(ComplaintDetailFragment.newInstance()));
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        // Built before onRefresh is called, because every state message that onRefresh and the
        // network callbacks post ends in a call on this controller.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The loading overlay is used only for an empty adapter. When rows exist, a
        // pull-to-refresh keeps them on screen and shows just the spinner.
        if (mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        loadComplaintData();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        // Passing null clears all pending messages and callbacks, including a delayed
        // DIALOG_DISMISS, so nothing queued touches the view after it is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {

    }

    private VaryViewHelperController createCaseViewHelperController() {
        // getView inflates a new view on each call, so the three error slots get separate copies
        // of the error layout. The refresh listener handed in here calls onRefresh.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    private View getView(int flag) {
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
            // Flags outside the three states get the error layout.
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    private final View.OnClickListener refreshListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onRefresh();
        }

    };

    private void loadComplaintData() {
        // The house list must hold at least one entry, since get(0) throws when it is empty. The
        // first entry's ids are used only when no entry is marked default.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId() + "";

        // A later default entry replaces the ids from an earlier one. For entries A (default), B
        // and C (default), C's ids are sent.
        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }

        // The status filter "已处理" equals mTabTitle[2] in MyComplaintFragment, which ties this
        // request to the third tab.
        RetrofitUtils.createService().findWorkOrders(
                villageId, houseId,"已处理")
                .enqueue(new Callback<ComplaintResponse>() {
                    @Override
                    public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);

                        // Only HTTP 200 with a body and a non-empty data list fills the adapter.
                        // Every other code, a null body, or null or empty data ends in the empty
                        // view, while transport failures reach onFailure.
                        if (response.code() == 200) {

                            if (response.body() != null) {
                                complaintList = response.body().getData();
                                // 暂无数据
                                if (complaintList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (complaintList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {

                                    // VIEW_NORMAL is sent on every non-empty load, since an empty
                                    // or error view may cover the old rows.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    // VIEW_NORMAL is only queued, so with the callback on the main
                                    // thread the adapter already holds the new list when restore
                                    // runs.
                                    mMyComplaintAdapter.setDatas(complaintList);

                                }
                            } else {
                                // 暂无数据
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }
                        } else {
                            // 暂无数据
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<ComplaintResponse> call, Throwable t) {
                        LLog.__func__();

                        mRefreshLayout.setRefreshing(false);

                        // A failed call shows the error view, whose refresh listener lets the user
                        // retry, and a short snackbar on the refresh layout says the server cannot
                        // be reached.
                        mHandler.sendEmptyMessage(VIEW_ERROR);

                        SnackBarUtil.showMessageShort(mRefreshLayout,
                                getCanNotConnectServerStr());
                    }
                });
    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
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

                case DIALOG_SHOW:
                    break;
                case DIALOG_DISMISS:
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // Needs dialogContent assigned before this code is sent, and dialogContentTV
                    // non-null when it is handled.
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                // Schedules DIALOG_DISMISS on this handler after 500 ms. The message is discarded
                // if onDestroyView clears the queue first.
                case DIALOG_DONE:
                    // 延迟，显示Done的过程
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    pop();
                    break;

                // Codes with no case here show the empty view.
                default:
                    helperController.showEmptyView();
                    break;

            }
        }
    };
}
