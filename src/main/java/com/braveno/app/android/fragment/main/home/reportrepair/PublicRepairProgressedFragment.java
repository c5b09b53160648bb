/*
 * Loads the repair orders with the processed status ("已处理") for the user's chosen house and shows
 * them in a swipe-to-refresh RecyclerView. onLazyInitView builds the list, then the state-view
 * controller, then calls onRefresh, which calls findMyOrderHistory. That method picks the default
 * house, makes an asynchronous Retrofit call and, in the callback, either fills the adapter or
 * asks for the empty or error view. All view-state and dialog changes go as message codes through
 * mHandler, which switches the VaryViewHelperController between content, empty, loading and error
 * views and drives the loading dialog. Tapping a row stores that order in a static field on the
 * detail fragment and opens it through an EventBus StartBrotherEvent.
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
 * 公共报修：已处理的报修列表
 */
public class PublicRepairProgressedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private VaryViewHelperController helperController;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private PullToRefreshAdapter refreshAdapter;
    /**
     * True while the list is scrolled to its very top; the scroll listener in initRecyclerView
     * recomputes it from mScrollTotal.
     */
    private boolean mInAtTop = true;
    /**
     * Running sum of vertical scroll deltas in pixels. For example, scrolling down 300 and then up
     * 300 brings it back to 0, which sets mInAtTop to true again.
     */
    private int mScrollTotal;


    private AppCompatDialog mLoadingDialog;
    private SlideFromBottomPopup slideFromBottomPopup;

    private int longClickPosition;
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    private final View.OnClickListener clickListener = this;

    public static PublicRepairProgressedFragment newInstance() {
        return new PublicRepairProgressedFragment();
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
        // initRecyclerView must run before onRefresh, because onRefresh reads refreshAdapter. The
        // controller must also exist before then, because the VIEW_LOADING message it posts is
        // handled through helperController.
        mRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        // 初始化多状态布局
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view appears only when there is no data yet. A pull-to-refresh
        // over an existing list keeps the list on screen, and only the swipe spinner shows.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    private void initRecyclerView() {
        // 列表项之间 0.5dp 的间隔
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        // The 0.5dp gap is converted to whole pixels by truncation: at density 2.0 it gives 1px,
        // at 3.0 it gives 1.5 and becomes 1px, and at 1.0 it gives 0.5 and becomes 0px, so no gap
        // appears.
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 只设置item底部的间隔,outRect.set(left,top,right,bottom),单位为px
                outRect.set(0,0,0,space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds this step's dy: positive when moving down the list, negative when moving
                // up.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Posts a StartBrotherEvent for FuWuPingJiaFragment. It passes the tapped item's
        // publicRepairId, read from the adapter's data at the clicked position.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        // EventBus 启动兄弟Fragment
                        EventBus.getDefault().post(new StartBrotherEvent(
                                FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getPublicRepairId(), 98)
                        ));
                        break;
                }
            }
        });
    }

    /**
     * 公共报修适配器
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // The list starts as null; setNewData in findMyOrderHistory supplies the orders later.
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PublicRepairDTO item) {
            // Shows the first picture when there is one. Otherwise it sets a null URI so that a
            // recycled view holder does not keep the previous row's image.
            if (item.getPicuters() != null && item.getPicuters().size() > 0) {
                ((SimpleDraweeView) helper.getView(R.id.image_show_presco)).setImageURI(item.getPicuters().get(0));
            } else {
                ((SimpleDraweeView) helper.getView(R.id.image_show_presco)).setImageURI((String) null);
            }

            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment reads the order from its static sOrder field, so the
                    // order is stored there before the event that opens it is posted.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PublicRepairDetailFragment.newInstance()));
                }
            });

            // 设置公共报修为不可以评价
            View rootCommitBtn = helper.getView(R.id.tv_complaint);
            rootCommitBtn.setVisibility(View.GONE);
        }
    }

    /**
     * view helper controller
     */
    private final int VIEW_NORMAL = 0;
    /**
     * View-state codes are 0 and negative numbers, and the dialog codes continue the sequence from
     * -4. Together they form one set of message codes handled by mHandler.
     */
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    /**
     * Given to the state-view controller so that its views can retry the load by calling onRefresh
     * again.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PublicRepairProgressedFragment.this.onRefresh();
        }
    };

    /**
     * Set by showLoadingDialog. The DIALOG_SHOW and DIALOG_CHANGE_CONTENT messages read
     * dialogContent, so it must be set before either message is sent.
     */
    private TextView dialogContentTV;
    private String dialogContent;
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    /**
     * The no-argument Handler runs on the looper of the thread that creates the fragment. View and
     * dialog changes sent from the Retrofit callbacks are therefore applied in posting order on
     * that thread.
     */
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
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    // Leaves the result text visible for 500 ms, then posts DIALOG_DISMISS.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                default:
                    // Any unknown message code falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so that the destroyed RecyclerView no longer holds it.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null); // 移除所有未处理的消息，避免视图销毁后仍被回调
    }

    /**
     * 查询当前用户的公共报修历史
     */
    private void findMyOrderHistory() {
        // Starts with entry 0 of the roomer list, so that list must not be empty. The loop then
        // overrides these with any entry flagged as default; if several are flagged, the last one
        // wins.
        String houseId = "" + App.getInstances().getHouseRoomerList().get(0).getHouseId();
        String villageId = "" + App.getInstances().getHouseRoomerList().get(0).getVillageId();

        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }

        // Asks the server for this village and house's orders with the processed status. The
        // result arrives later in one of the two callbacks.
        RetrofitUtils
                .createService()
                .findMyOrderHistory(villageId, houseId, "已处理")
                .enqueue(new Callback<MyPublicOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                        LLog.__func__();
                        // Stops the swipe spinner first, whatever the outcome.
                        mRefreshLayout.setRefreshing(false);

                        // A non-200 code, a null body and a null or empty data list all lead to
                        // the same empty view.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList = response.body().getData();
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // Restores the content view on every successful load, since an
                                    // earlier refresh may have left the empty or error view showing.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    refreshAdapter.setNewData(orderList);
                                    // Updates the list with the new orders and tells the adapter
                                    // that orderList.size() items were inserted starting at
                                    // position 0.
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
                        // Shows the error view, whose retry goes through refreshListener, and also
                        // shows a snackbar saying the server could not be reached.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 根据状态更新公共报修历史
     *
     * @param operationType 更新的类型： CANCEL：表示撤销，DELETE：表示删除
     */
    private void updateMyOrderWithStatus(final String operationType) {
        // The order is taken from orderList at longClickPosition, so both must point to the
        // intended order when the request is sent.
        RetrofitUtils
                .createService()
                .changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(), operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();

                        if (response.code() == 200) {
                            // Success requires both status 1 and a total of exactly 1. Any other
                            // combination shows the failure text.
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                // Any operationType other than "DELETE" is reported with the
                                // cancel ("撤销") wording.
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                // The dialog now shows the success text and closes after the 500
                                // ms delay that DIALOG_DONE sets up.
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                // On failure the dialog stays open. DIALOG_ERROR only makes it
                                // closable by a touch outside, since showLoadingDialog creates it
                                // as not cancelable.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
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


    private VaryViewHelperController createCaseViewHelperController() {
        // The network-error and network-poor views each get their own separately inflated copy of
        // the error layout, because getView inflates a new view on every call.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener).build();
    }

    /**
     * 根据flag，获取对应的条目状态布局
     *
     * @param flag -1 表示 empty :  -2 表示 loading , -3 表示 error
     * @return View
     */
    private View getView(int flag) {
        View view;
        // VIEW_LOADING, VIEW_ERROR and VIEW_EMPTY map to the loading, error and empty layouts; any
        // other flag gets the error layout.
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
                break;
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // tx_1 cancels and tx_2 deletes the order at longClickPosition; tx_3 only closes the
        // popup. The request is sent before the dialog appears, and its callback later replaces
        // the dialog text with the result.
        switch (view.getId()) {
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
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    /**
     * 显示正在加载的进度条
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        // Creates the dialog and inflates its content view only once. Later calls just replace the
        // text of the existing dialogContentTV and show the same dialog again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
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
     * 关闭正在加载的进度条
     */
    private void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden, so repeated
        // dismiss messages are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
