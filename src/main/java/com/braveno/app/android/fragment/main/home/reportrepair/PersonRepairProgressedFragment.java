/*
 * Loads the current resident's repair orders with a processed status and shows them in a
 * pull-to-refresh list. Each row opens a detail screen, and the list can also ask the server to
 * cancel or delete an order behind a blocking loading dialog. Server callbacks never touch the
 * state views or the dialog directly. They post codes to mHandler, which switches between the
 * loading, empty, error and content views through helperController, or drives the dialog.
 * setUpView must bind the views before onLazyInitView wires the list, builds helperController and
 * starts the first load.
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

/**
 * The fragment is its own refresh listener and click listener, so one instance answers both
 * swipe-to-refresh gestures and clicks on views with ids tx_1, tx_2 and tx_3.
 */
public class PersonRepairProgressedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * This is true while the summed vertical scroll is zero or negative, meaning the list has come
     * back to its first row.
     */
    private boolean mInAtTop = true;
    private RecyclerView mRecy;
    /**
     * This is the running total of every dy seen by the scroll listener. For example, scrolling
     * down 120 px and then up 120 px brings it back to 0.
     */
    private int mScrollTotal;
    private PullToRefreshAdapter refreshAdapter;
    /**
     * This index selects the order in orderList that updateMyOrderWithStatus cancels or deletes.
     */
    private int longClickPosition;
    private VaryViewHelperController helperController;
    /**
     * The list starts empty and is replaced by the data of each response that carries a non-null
     * list.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();
    private AppCompatDialog mLoadingDialog;
    /**
     * This holds the last text given to showLoadingDialog, and the DIALOG_SHOW and
     * DIALOG_CHANGE_CONTENT cases of mHandler read it back.
     */
    private String dialogContent;
    private TextView dialogContentTV;
    private SlideFromBottomPopup slideFromBottomPopup;
    private final View.OnClickListener clickListener = this;
    /**
     * These are message codes for mHandler: the VIEW_ codes pick a state view and the DIALOG_
     * codes drive the loading dialog. They must stay distinct, because any code the switch does
     * not know falls through to the empty view.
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

    public static PersonRepairProgressedFragment newInstance() {
        return new PersonRepairProgressedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    @Override
    protected void setUpView() {
        // Both views must be bound here, since onLazyInitView and the network callbacks
        // dereference them without null checks.
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);

        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        // 改善RecyclerView的性能
        mRecy.setHasFixedSize(true);

        // 添加分割线
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources().getDisplayMetrics());
        // Each row gets a bottom gap of half a dip converted to pixels. At density 2.0 that is 0.5
        // × 2 = 1 px, but at density 1.0 the int cast cuts 0.5 down to 0, so no gap is drawn.
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });

        // 列表滚动监听
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only deltas are reported, so the position is rebuilt by summing them.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });

        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // The repair id is read from the adapter's data at the clicked position and is passed,
        // along with 97, to the new screen through a StartBrotherEvent.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(
                                ((PullToRefreshAdapter) adapter).getData().get(position).getIndividualRepairId(), 97)));
                        break;
                }
            }
        });

        // helperController has to exist before onRefresh queues VIEW_LOADING, because the handler
        // calls showLoadingView on it.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view is shown only while the adapter has no rows. A refresh over
        // existing rows keeps them visible and relies on the swipe spinner instead.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findPersonRepairs();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and dropping every queued message stops late results, such as a
        // delayed DIALOG_DISMISS, from reaching views after they are destroyed.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 查询已处理的报修
     */
    private void findPersonRepairs() {
        // The ids default to the first house entry, so the list must not be empty. The loop then
        // overrides them with any entry flagged as default, and if several are flagged, the last
        // one wins.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }
        // enqueue returns at once, and the result arrives later in one of the two callbacks below.
        RetrofitUtils.createService().findPersonRepairs(villageId, houseId, "已处理").enqueue(new Callback<MyPersonOrderHistory>() {
            @Override
            public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {

                LLog.__func__();
                // The swipe spinner is stopped whatever the outcome.
                mRefreshLayout.setRefreshing(false);
                // A non-200 code, a null body, null data and an empty list all lead to the empty
                // view. In these cases setNewData is not called, so the adapter keeps its previous
                // rows behind that view.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // orderList is reassigned here because updateMyOrderWithStatus later picks
                        // its order from this same list.
                        orderList = response.body().getData();
                        if (orderList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            if (orderList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                // The switch back to the normal content view is made on every load
                                // with data, since an earlier empty or error view may still cover
                                // the list.
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                // setNewData replaces the adapter's whole data set with the
                                // freshly loaded orders.
                                refreshAdapter.setNewData(orderList);
                                refreshAdapter.notifyItemRangeInserted(0, orderList.size());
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
            public void onFailure(Call<MyPersonOrderHistory> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // The error view is wired to refreshListener, so tapping it retries through
                // onRefresh.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }


    /**
     * The error, network-error and poor-network states share the load_error layout.
     * refreshListener is a field that is assigned when the fragment is constructed, so it is
     * already set when this builder runs.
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
     * Each call inflates a new view with no parent, so every state gets its own instance. Any flag
     * other than empty or loading, VIEW_ERROR included, gets the error layout.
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

    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRefresh();
        }
    };


    /**
     * Created without a Looper argument, this handler is bound to the thread that constructs the
     * fragment. All view-state and dialog changes are queued through it in order.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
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
                    // The dialog is created non-cancelable, so after a failure this lets the user
                    // close it by touching outside.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    // The dismissal is delayed by 500 ms so the success text stays readable before
                    // the dialog closes.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // The dialog is closed first, then this fragment is popped off the stack.
                    pop();
                    break;
                // Any unknown message code falls back to the empty view.
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    /**
     * RecyclerView的适配器
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        /**
         * Rows use item_fragment_my_repair and start with no data until a load calls setNewData.
         */
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final IndividualRepairDTO item) {
            SimpleDraweeView drawee = helper.getView(R.id.image_show_presco);
            // Only the first picture is shown; an item without pictures clears the image.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                drawee.setImageURI(item.getPictures().get(0));
            } else {
                drawee.setImageURI((String) null);
            }
            // Each text view gets a fixed label prefix followed by the item's value; the content
            // label ends in a line break so the text starts on its own line.
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            // The item is handed to the detail screen through the static sOrder field rather than
            // arguments, so it must be set before the event is posted.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));

                }
            });
            // The complaint view is hidden in every row of this list.
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }
    }

    /**
     * For tx_1 and tx_2, the status request is sent before the dialog opens. The dialog text shown
     * here is replaced by the result text when the response arrives.
     */
    @Override
    public void onClick(View view) {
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
     * The dialog is built once and then reused, so later calls only swap its text and show it
     * again. For example, showing "删除工单" and then "删除成功" updates the same text view. It is
     * non-cancelable until DIALOG_ERROR changes that.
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
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * The isShowing check lets this run safely even when the dialog was never built or is already
     * closed.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The chosen order's id and the operation type are sent to the server. Any type other than
     * "DELETE" is reported with the cancel wording.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(), operationType).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    // Success needs both a status of 1 and a total of 1; any other pair takes the
                    // failure branch.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        if (operationType.equals("DELETE"))
                            showLoadingDialog("删除成功");
                        else
                            showLoadingDialog("撤销成功");
                        // DIALOG_DONE schedules the dismissal after the success text has been set.
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        // The handler acts on this only after the callback returns, so the dialog
                        // already shows the failure text when it becomes dismissible by an outside
                        // touch.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE"))
                            showLoadingDialog("删除失败");
                        else
                            showLoadingDialog("撤销失败");
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // A non-200 code only shows a snackbar and leaves the dialog as it is.
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // A connection failure shows the shared can't-connect message and does not change
                // the dialog.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });

    }
}
