/*
 * Lists the public repair orders in the "进行中" state for the user's default house, with
 * pull-to-refresh and swappable loading, empty and error views. onLazyInitView wires the
 * RecyclerView, builds helperController and calls onRefresh, which asks findMyOrderHistory for
 * data. The Retrofit callbacks never switch views directly; they post view-state codes to
 * mHandler, which drives helperController. Tapping a row hands its order to
 * PublicRepairDetailFragment through a static field, and a separate path, updateMyOrderWithStatus,
 * changes an order's status and reports the outcome in one reused loading dialog.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.SlideFromBottomPopup;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.MyPublicOrderHistory;
import com.braveno.app.android.entity.PublicRepairDTO;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 报修--进行中
 */
public class PublicRepairMainTenanceFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static PublicRepairMainTenanceFragment newInstance() {
        return new PublicRepairMainTenanceFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    /**
     * Updated only by the scroll listener below, from the running total in mScrollTotal.
     */
    private boolean mInAtTop = true;
    private int mScrollTotal;
    private PullToRefreshAdapter refreshAdapter;
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    /**
     * Index into orderList of the order that updateMyOrderWithStatus acts on.
     */
    private int longClickPosition;

    @Override
    protected void setUpView() {
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mRefreshLayout.setOnRefreshListener(this);

        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));

        mRecy.setHasFixedSize(true);
        // 0.5 dp is converted to pixels and truncated to an int: on a density 2.0 screen it gives
        // 1 px, on a density 1.0 screen 0.5 truncates to 0 px.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources()
                .getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset is set, so the gap shows as a thin divider under each row.
                outRect.set(0, 0, 0, space);
            }
        });
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds up the vertical deltas: scrolling down 120 px and then up 120 px brings the
                // total back to 0, which counts as at the top again.
                mScrollTotal += dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Only clicks on child views registered through addOnClickListener in convert reach here;
        // the position indexes the adapter's current data.
        mRecy.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_complaint:
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(
                                ((PullToRefreshAdapter)adapter).getData().get(position).getPublicRepairId(), 98)));
                        break;
                }
            }
        });

        // The controller must exist before the first state message is handled, because every case
        // in mHandler calls it.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view is shown only when there is nothing to display, so a
        // pull-to-refresh over existing rows keeps the list visible.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        // Drops pending messages, such as a delayed DIALOG_DISMISS, so they cannot touch views
        // after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private SlideFromBottomPopup slideFromBottomPopup;
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Starts with no data; rows arrive through setNewData in findMyOrderHistory.
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PublicRepairDTO item) {
            // Only the first picture is shown; the null URI in the other branch clears a recycled
            // row so it does not keep the previous order's image.
            if (item.getPicuters() != null && item.getPicuters().size() > 0) {
                ((SimpleDraweeView)helper.getView(R.id.image_show_presco)).setImageURI(item.getPicuters().get(0));
            } else {
                ((SimpleDraweeView)helper.getView(R.id.image_show_presco)).setImageURI((String) null);
            }
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            // The listener is set on every bind and captures this item, so a recycled row always
            // opens the order it now shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen reads the order from this static field, so it must be set
                    // before the fragment is created and shown.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PublicRepairDetailFragment.newInstance()));
                }
            });
            // The complaint button is hidden in this tab but still registered, so the child-click
            // listener keeps working if it is made visible.
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);
            helper.addOnClickListener(R.id.tv_complaint);
        }
    }

    private void findMyOrderHistory() {
        // Defaults come from the first house entry, so the list must hold at least one; the loop
        // then overrides them with any entry marked default, and if several are marked the last
        // one wins.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId() + "",
                villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId() + "";

        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }

        RetrofitUtils.createService()
                .findMyOrderHistory(
                        villageId,
                        houseId,
                        "进行中"
                ).enqueue(new Callback<MyPublicOrderHistory>() {
            @Override
            public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                LLog.__func__();
                // The refresh spinner is stopped in both callbacks, whatever the outcome.
                mRefreshLayout.setRefreshing(false);
                // Any status other than 200 leads to the empty view rather than the error view;
                // the error view is kept for transport failures in onFailure.
                if (response.code() == 200) {
                    if ((response.body() != null)) {
                        // The server list replaces orderList, which updateMyOrderWithStatus later
                        // indexes with longClickPosition.
                        orderList = response.body().getData();

                        if (orderList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            if (orderList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                // Switches from the loading, empty or error view to the list on
                                // every successful load.
                                mHandler.sendEmptyMessage(VIEW_NORMAL);

                                refreshAdapter.setNewData(orderList);
                                refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                            }
                        }
                    }else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<MyPublicOrderHistory> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // The error view's refresh listener calls onRefresh, so tapping it retries the
                // request.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Sends operationType for the order at longClickPosition; the call counts as a success only
     * when the body has status 1 and total 1. Success shows a message and closes the dialog 500 ms
     * later through DIALOG_DONE, while a failure leaves the dialog open but lets a touch outside
     * close it.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService().changeOrderStatus(
                orderList.get(longClickPosition).getPublicRepairId(),
                operationType
        ).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        if (operationType.equals("DELETE")){
                            showLoadingDialog("删除成功");
                        }else {
                            showLoadingDialog("撤销成功");
                        }
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE")){
                            showLoadingDialog("删除失败");
                        }else {
                            showLoadingDialog("撤销失败");
                        }
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    private VaryViewHelperController helperController;
    private final View.OnClickListener clickListener = this;
    /**
     * Codes 0 to -3 are both handler messages and the flags getView uses to choose a layout; codes
     * -4 to -9 only drive the loading dialog.
     */
    private final int VIEW_NORMAL = 0,
            VIEW_EMPTY = -1,
            VIEW_LOADING = -2,
            VIEW_ERROR = -3
            /**
             * 针对Dialog的变量
             */
            ,
            DIALOG_SHOW = -4,
            DIALOG_DISMISS = -5,
            DIALOG_CHANGE_CONTENT = -6,
            DIALOG_ERROR = -7,
            DIALOG_DONE = -8,
            DIALOG_DISMISS_POP = -9
            ;

    /**
     * 创建VaryViewHelperController
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // One error layout is reused for general errors, network errors and poor network.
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


    /**
     * Assigned to the error view by createCaseViewHelperController, so a retry takes the same path
     * as a pull-to-refresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * 获取每种状态下的布局View
     */
    private View getView(int flag) {
        View view;
        // Layouts are inflated without a parent; any other flag, such as VIEW_NORMAL (0), falls
        // back to the error layout.
        switch (flag) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null, false);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null, false);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null, false);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null, false);
                break;
        }
        return view;
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * fragment; codes it does not know fall to the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    helperController.showEmptyView();
                    break;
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
                case DIALOG_ERROR:
                    // The dialog is created non-cancelable, so after a failed status change this
                    // is what lets the user close it by tapping outside.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_DONE:
                    // Closing is delayed 500 ms so the success text stays readable before the
                    // dialog goes away.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            // The request is enqueued first and the dialog shown right after; when the response
            // arrives, showLoadingDialog replaces this text with the result.
            case R.id.tx_1:
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2:
                updateMyOrderWithStatus("DELETE");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("删除工单");
                break;

            case R.id.tx_3:
                //取消
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    private TextView dialogContentTV;
    private String dialogContent;
    private AppCompatDialog mLoadingDialog;

    /**
     * Creates a single dialog on first use and reuses it afterwards, only updating its text;
     * dialogContent is stored for the DIALOG_SHOW and DIALOG_CHANGE_CONTENT messages.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            // Back press and outside taps cannot close it until DIALOG_ERROR changes that.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The check makes repeated dismiss requests, such as a delayed DIALOG_DISMISS after
        // DIALOG_DISMISS_POP, do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
