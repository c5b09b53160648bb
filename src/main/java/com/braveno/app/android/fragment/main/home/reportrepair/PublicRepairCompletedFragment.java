/*
 * Lists the current household's completed public repair orders in a pull-to-refresh list, and lets
 * the user open an order or file a complaint about it. onLazyInitView wires the list, builds the
 * loading/empty/error overlay and calls onRefresh, which runs findMyOrderHistory. The Retrofit
 * callback there fills PullToRefreshAdapter and posts view-state codes to mHandler, which switches
 * the overlay. Tapping a row hands the item to PublicRepairDetailFragment through its static
 * sOrder field before posting a StartBrotherEvent. Cancel and delete go through
 * updateMyOrderWithStatus and one reused loading dialog, whose text and dismissal are also driven
 * by mHandler messages.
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
 * Implementing OnRefreshListener routes swipe gestures to onRefresh, the same method used for the
 * first load and by the overlay's refresh listener.
 */
public class PublicRepairCompletedFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private PullToRefreshAdapter refreshAdapter;

    /**
     * Only built in onLazyInitView, so the VIEW_* messages handled by mHandler must not run before
     * then.
     */
    private VaryViewHelperController helperController;//万能布局

    /**
     * mScrollTotal sums every vertical scroll delta since setup, and mInAtTop is true while that
     * sum is zero or below; scrolling down 120 px then up 120 px brings the sum back to 0 and
     * marks the list as at the top again.
     */
    private boolean mInAtTop = true;
    private int mScrollTotal;

    public static PublicRepairCompletedFragment newInstance() {
        return new PublicRepairCompletedFragment();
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
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Converts 0.5 dp to pixels and truncates: at density 2.0 that is 1 px, while at density
        // 1.0 the cast gives 0 px and rows touch.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom edge is offset, which leaves one thin gap below each row,
                // including the last.
                outRect.set(0, 0, 0, space);
            }
        });
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);

        // Receives the child clicks registered by helper.addOnClickListener in convert; the
        // position indexes the adapter's current data.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint://找物业投诉
                        // Opens FuWuPingJiaFragment for the tapped order's public repair id
                        // through a StartBrotherEvent on the default EventBus.
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getPublicRepairId(), 98)));
                        break;
                }
            }
        });

        // The controller has to exist before onRefresh runs, because onRefresh may post
        // VIEW_LOADING, and handling that message calls the controller.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view appears only while the list is empty; on a pull with rows
        // already shown, the rows stay and only the swipe spinner shows.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);// 正在加载
        }

        findMyOrderHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all queued handler messages keeps a pending overlay switch or the 500 ms dialog
        // dismiss from touching views after they are gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with null data and filled later by setNewData in findMyOrderHistory.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PublicRepairDTO item) {
            SimpleDraweeView draweeView = helper.getView(R.id.image_show_presco);
            // Only the first picture is shown. An item without pictures clears the image.
            if (item.getPicuters() != null && item.getPicuters().size() > 0) {
                draweeView.setImageURI(item.getPicuters().get(0));
            } else {
                draweeView.setController(null);
            }
            // Each label is a fixed prefix joined to the raw field, so a null field shows as the
            // text null.
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            // A fresh listener is set on every bind, so a recycled row always opens the item it
            // currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen reads this static in its setUpView, so it has to be set
                    // before the event starts that fragment.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PublicRepairDetailFragment.newInstance()));
                }
            });
            // Registers the complaint button as a child click, so the OnItemChildClickListener in
            // onLazyInitView handles it rather than the row listener.
            helper.addOnClickListener(R.id.tv_complaint);
        }
    }

    /**
     * Message codes for mHandler; any code not listed falls to its default branch and shows the
     * empty view.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    /**
     * Handed to the overlay controller as its refresh listener; it reruns onRefresh, which shows
     * the loading view again while the list is still empty.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * The no-argument constructor binds it to the looper of the thread that creates the fragment;
     * onDestroyView removes all of its pending messages.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_LOADING: // 加载数据
                    helperController.showLoadingView();
                    break;

                case VIEW_ERROR: // 加载失败
                    helperController.showErrorView();
                    break;

                case VIEW_EMPTY: //加载为空
                    helperController.showEmptyView();
                    break;

                case VIEW_NORMAL:
                    helperController.restore();
                    break;

                case DIALOG_SHOW:
                    // Uses whatever dialogContent holds when the message runs, not when it was
                    // sent.
                    showLoadingDialog(dialogContent);
                    break;

                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;

                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;

                case DIALOG_ERROR:
                    // Turning on cancel-on-outside-touch also makes the non-cancelable dialog
                    // cancelable, so after a failure the user can close it with a tap outside.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;

                case DIALOG_DONE:
                    // 成功
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;

                case DIALOG_CHANGE_CONTENT:
                    // Needs showLoadingDialog to have run once, since dialogContentTV is only
                    // assigned when the dialog is first created.
                    dialogContentTV.setText(dialogContent);
                    break;


                default:
                    helperController.showEmptyView();
            }
        }
    };


    private void findMyOrderHistory() {
        // Starts from the first HouseRoomer, so the list must hold at least one entry or get(0)
        // throws. The loop then switches to the entry flagged default, and if several are flagged
        // the last one wins.
        String HouseId = "" + App.getInstances().getHouseRoomerList().get(0).getHouseId();
        String VillageId = "" + App.getInstances().getHouseRoomerList().get(0).getVillageId();

        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                HouseId = h.getHouseId();
                VillageId = h.getVillageId();
            }
        }
        // Requests this house's orders with the status value 已完成; the callback below replaces the
        // adapter data and picks the overlay.
        RetrofitUtils.createService().findMyOrderHistory(VillageId, HouseId, "已完成").enqueue(new Callback<MyPublicOrderHistory>() {
            @Override
            public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                LLog.__func__();
                // The swipe spinner is stopped in both onResponse and onFailure, so a finished
                // request never leaves it running.
                mRefreshLayout.setRefreshing(false);
                // A non-200 code, or a 200 with no body, shows the empty view rather than the
                // error view; only onFailure shows the error view.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        orderList = response.body().getData();
                        if (orderList == null) {
                            refreshAdapter.setNewData(new ArrayList<PublicRepairDTO>());
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (orderList.size() == 0) {
                            refreshAdapter.setNewData(new ArrayList<PublicRepairDTO>());
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // The overlay is restored on every non-empty load, since an earlier
                            // error view may still cover the old rows.
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            // setNewData replaces the whole list. A null or empty result shows the
                            // empty view and clears any old rows from the adapter.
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
            public void onFailure(Call<MyPublicOrderHistory> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                // The snackbar is anchored to mRefreshLayout and shows the base class's
                // cannot-connect text.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Holds the data field of the latest 200 response with a body, which may be null;
     * updateMyOrderWithStatus reads the order at longClickPosition from it.
     */
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    private int longClickPosition;

    private SlideFromBottomPopup slideFromBottomPopup;
    private final View.OnClickListener clickListener = this;

    /**
     * Sends CANCEL or DELETE, as passed by onClick, for the order at longClickPosition. The
     * outcome text then replaces the in-progress text in the same dialog.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(), operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {
                            // Success needs HTTP 200 plus status 1 and total 1; for example, a
                            // body with status 1 and total 0 takes the failure branch.
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }


                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                // On failure the dialog stays open showing the failure text and
                                // can be closed with an outside tap.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // A non-200 reply only shows a snackbar, and any open loading dialog
                            // keeps showing.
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

    /**
     * The network-error and poor-network states each get their own copy of the error layout,
     * because each getView call inflates a new view.
     */
    private VaryViewHelperController createCaseViewHelperController() {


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
     * Inflates a fresh layout with no parent for each call; any code other than loading or empty
     * yields the error layout.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;

            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;

            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;

            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);

        }
        return view;
    }

    /**
     * For cancel and delete the request is queued first, then the popup closes and the dialog
     * shows the in-progress text, which the async callback later overwrites with the result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_1://取消工单
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;

            case R.id.tx_2://删除工单
                updateMyOrderWithStatus("DELETE");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("删除工单");
                break;

            case R.id.tx_3://cancel
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    private TextView dialogContentTV;
    private String dialogContent;
    private AppCompatDialog mLoadingDialog;

    /**
     * The first call creates one non-cancelable dialog; later calls reuse it and only update its
     * text. dialogContent is kept so DIALOG_SHOW and DIALOG_CHANGE_CONTENT can apply it later.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);

            dialogContentTV = ((TextView) view.findViewById(R.id.content_tv));

            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);

            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }


    /**
     * Does nothing when the dialog was never created or is already hidden, so repeated
     * DIALOG_DISMISS messages have no effect.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
