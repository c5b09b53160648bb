/*
 * Lists the current user's repair orders for their default house, fetched from the server, and
 * switches the list area between loading, empty, error and content views. onLazyInitView sets up
 * the RecyclerView, adapter and state controller, then calls onRefresh, which calls
 * findPersonRepairs. Network callbacks do not change views directly: they post integer codes to
 * mHandler, and handleMessage turns each code into a helperController state or a loading-dialog
 * action. Tapping a row stores the order in PersonRepairDetailFragment.sOrder and posts a
 * StartBrotherEvent on EventBus. updateMyOrderWithStatus sends a status change for one order and
 * drives the loading dialog through the same handler codes.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.SlideFromBottomPopup;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.IndividualRepairDTO;
import com.braveno.app.android.entity.MyPersonOrderHistory;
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

public class PersonRepairCompletedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while the summed scroll offset is zero or negative, meaning the list is at its top. The
     * scroll listener keeps it current.
     */
    private boolean mInAtTop = true;

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Running sum of vertical scroll deltas. For example, scrolling down 120 px and back up 120 px
     * brings it back to 0, so mInAtTop becomes true again.
     */
    private int mScrollTotal;
    private RecyclerView mRecy;
    private VaryViewHelperController helperController;
    private PullToRefreshAdapter refreshAdapter;
    /**
     * Replaced with the server's list on each successful load. updateMyOrderWithStatus indexes it
     * with longClickPosition, so its order must match the rows on screen.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();
    private int longClickPosition;
    private AppCompatDialog mLoadingDialog;
    /**
     * Text from the last showLoadingDialog call; the DIALOG_SHOW and DIALOG_CHANGE_CONTENT
     * messages reuse it.
     */
    private String dialogContent;
    private TextView dialogContentTV;
    /**
     * Points at this fragment, whose onClick handles the three popup options.
     */
    private final View.OnClickListener clickListener = this;

    public static PersonRepairCompletedFragment newInstance() {
        return new PersonRepairCompletedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    @Override
    protected void setUpView() {
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable final Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);

        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Converts 0.5 dp to pixels for the screen density, and the int cast truncates. At density
        // 1.0 this gives 0 px and no gap, while at density 3.0 it gives 1 px.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset is set, so a thin gap below each row serves as a divider.
                outRect.set(0, 0, 0, space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);

            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Each row registers its child views through helper.addOnClickListener in convert. Only
        // tv_complaint is handled here, and the id comes from the adapter's data at that position.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getIndividualRepairId(), 97)));
                        break;
                }
            }
        });

        // The adapter must already be set, since the controller wraps mRecy as its content view.
        // It must also exist before onRefresh, because mHandler calls into it.
        helperController = createCaseViewHelperController();

        onRefresh();
    }

    /**
     * Binds each IndividualRepairDTO to an item_fragment_my_repair row. The data starts as null
     * and is filled later by setNewData.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final IndividualRepairDTO item) {
            // The listener captures the item bound in this call. Rebinding a recycled row installs
            // a new listener, so a tap always opens the order now shown.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment reads sOrder while its views are set up, so it must be
                    // assigned before the event is posted.
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.image_show_presco);
            // Only the first picture is shown. With no pictures, a null URI clears any image left
            // over from a recycled row.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                draweeView.setImageURI(item.getPictures().get(0));
            } else {
                draweeView.setImageURI((String) null);
            }
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            helper.addOnClickListener(R.id.tv_complaint);

        }
    }

    @Override
    public void onRefresh() {
        // The loading view appears only when nothing is shown yet. A pull-to-refresh over existing
        // rows keeps them visible under the spinner.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findPersonRepairs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        // Drops pending messages, including a delayed DIALOG_DISMISS, so none run after the views
        // are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findPersonRepairs() {
        // get(0) runs before any check, so the room list must not be empty. It starts from the
        // first entry, and the loop overrides it with the last entry marked default, or keeps the
        // first if none is.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }

        // The query sends a fixed status filter string. On Android, Retrofit's enqueue delivers
        // these callbacks on the main thread.
        RetrofitUtils.createService().findPersonRepairs(villageId, houseId, "已完成").enqueue(new Callback<MyPersonOrderHistory>() {
            @Override
            public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // A non-200 code, a null body, and a null or empty list all lead to the empty
                // view. Only a non-empty list shows rows.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        orderList = response.body().getData();
                        if (orderList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (orderList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // The state is always restored to normal, since an earlier error or
                            // empty view may be covering the list. New data then replaces the
                            // rows.
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            refreshAdapter.setNewData(orderList);
                            refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<MyPersonOrderHistory> call, Throwable t) {
                LLog.__func__();
                // A transport failure shows the error view, whose retry action runs
                // refreshListener.
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    private VaryViewHelperController createCaseViewHelperController() {
        // Each getView call inflates a new layout, so the error, network-error and poor-network
        // states get separate views of the same error layout.
        return new VaryViewHelperController.Builder().setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY)).setLoadingView(getView(VIEW_LOADING)).setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR)).setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener).build();
    }

    /**
     * Maps a state code to a freshly inflated layout. Any code other than empty or loading falls
     * back to the error layout.
     */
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
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * The view-state and dialog codes never overlap, so mHandler can switch on both kinds in one
     * statement.
     */
    private final int VIEW_NORMAL = 0x00;
    private final int VIEW_EMPTY = -0x01;
    private final int VIEW_LOADING = -0x02;
    private final int VIEW_ERROR = -0x03;

    private final int DIALOG_SHOW = -0X04;
    private final int DIALOG_DISMISS = -0X05;
    private final int DIALOG_CHANGE_CONTENT = -0X06;
    private final int DIALOG_ERROR = -0X07;
    private final int DIALOG_DONE = -0X08;
    private final int DIALOG_DISMISS_POP = -0X09;

    private SlideFromBottomPopup slideFromBottomPopup;

    /**
     * The first two options send a status request and then show the loading dialog. The third only
     * closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_1: // 撤销
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2: // 删除
                updateMyOrderWithStatus("DELETE");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("删除工单");
                break;
            case R.id.tx_3:
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    /**
     * The dialog is built once and reused, and later calls only change its text. It cannot be
     * cancelled, so back does not close it while a request is running.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Given to the state controller as the retry action on the empty and error views. It reruns
     * onRefresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRefresh();
        }
    };

    /**
     * Changes the status of the order at longClickPosition in orderList. The call counts as a
     * success only when the body reports status 1 and total 1.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(), operationType).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    if (response.body().getStatus() == 1
                            && response.body().getTotal() == 1) {
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除成功");
                        } else {
                            showLoadingDialog("撤销成功");
                        }
                        // DIALOG_DONE schedules DIALOG_DISMISS after 500 ms, so the success text
                        // stays visible briefly.
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        // DIALOG_ERROR makes the dialog close on a touch outside it. Nothing on
                        // this path dismisses it otherwise.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除失败");
                        } else {
                            showLoadingDialog("撤销失败");
                        }
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // On a non-200 code or a transport failure, a snackbar is shown and the
                    // loading dialog is dismissed.
                    mHandler.sendEmptyMessage(DIALOG_DISMISS);
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_DISMISS);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. All view-state and dialog changes go through handleMessage.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the dialog and also pops this fragment off the stack.
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                case DIALOG_DONE:
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_ERROR:
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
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
                default:
                    // Any code not listed shows the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };
}
