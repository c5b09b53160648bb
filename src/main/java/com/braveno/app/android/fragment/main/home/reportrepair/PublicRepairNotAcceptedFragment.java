/*
 * Lists the resident's repair orders for one fixed status, fetched with Retrofit into a
 * RecyclerView with pull-to-refresh. onLazyInitView builds the list and the placeholder
 * controller, then posts a delayed first refresh. onRefresh calls findMyOrderHistory, whose
 * callbacks post what-codes to mHandler, so placeholder swaps and dialog changes happen in
 * handleMessage. orderList holds the last loaded list and is shared with the status-change
 * request, which reads the entry at longClickPosition. One loading dialog is built lazily and
 * reused for both progress text and result text.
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

public class PublicRepairNotAcceptedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while the summed vertical scroll is at or below zero; only the scroll listener in
     * onLazyInitView updates it.
     */
    private boolean mInAtTop = true;
    /**
     * Running sum of every dy from onScrolled; scrolling down 120 and back up 120 returns it to 0,
     * which makes mInAtTop true again.
     */
    private int mScrollTotal;

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private SlideFromBottomPopup slideFromBottomPopup;

    /**
     * Index into orderList that selects the order updateMyOrderWithStatus sends to the server.
     */
    private int longClickPosition;
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    private PullToRefreshAdapter refreshAdapter;

    private final View.OnClickListener clickListener = this;

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    private VaryViewHelperController helperController;
    /**
     * What-codes for mHandler: view codes pick a placeholder and dialog codes drive
     * mLoadingDialog. All values are distinct, so one switch serves both groups, and 0 means the
     * normal list.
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
    private final int DIALOG_DELAY_RUN = -10;
    /**
     * Text last given to showLoadingDialog; DIALOG_SHOW and DIALOG_CHANGE_CONTENT read it, so it
     * must be set before either message is sent.
     */
    private String dialogContent;

    /**
     * Retry action handed to the placeholder controller; it reloads the same way a pull-down does.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            onRefresh();
        }
    };


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * every change requested by the callbacks runs there in message order; an unknown code falls
     * back to the empty placeholder.
     */
    private final Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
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

                // Only allows closing the dialog by touching outside it; the dialog stays visible
                // with its current text.
                case DIALOG_ERROR:
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;

                // Keeps the result text on screen for 500 ms before DIALOG_DISMISS closes the
                // dialog.
                case DIALOG_DONE:
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;

                // Closes the dialog first, then pops this fragment from the stack.
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;

                // Target of the 500 ms message posted at the end of onLazyInitView, which performs
                // the first load.
                case DIALOG_DELAY_RUN:
                    onRefresh();
                    break;

                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    public static PublicRepairNotAcceptedFragment newInstance() {
        return new PublicRepairNotAcceptedFragment();
    }
    @Override protected int setLayoutResourceID() {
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(layoutManager);
        mRecy.setHasFixedSize(true);

        // 0.5 dp converted to pixels and truncated to an int: at density 3.0 it gives 1.5, so 1
        // px; at density 1.0 it gives 0.5, so 0 and no gap.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Sets only a bottom offset, leaving a thin divider gap under each row.
                outRect.set(0, 0, 0, space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });


        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Only the tv_complaint child reacts: it posts a StartBrotherEvent for
        // FuWuPingJiaFragment, built with the clicked row's repair id and the value 98.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getPublicRepairId(),98)));
                        break;
                }
            }
        });

        // The controller must exist before the delayed DIALOG_DELAY_RUN reaches onRefresh, because
        // onRefresh may send VIEW_LOADING and handleMessage calls helperController for it.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessageDelayed(DIALOG_DELAY_RUN,500);
    }

    /**
     * Shows the loading placeholder only while the adapter has no rows, so a pull on a filled list
     * keeps its rows visible; the request is sent in both cases.
     */
    @Override public void onRefresh() {
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the RecyclerView once the fragment's view is gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        // Drops pending messages such as a delayed DIALOG_DISMISS or DIALOG_DELAY_RUN so none of
        // them runs after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findMyOrderHistory() {
        // Starts from the first HouseRoomer's ids, so the list must be non-empty or get(0) throws.
        // The loop then overrides them with a default entry; when several are default, the last
        // one wins.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }
        // Queries by village, house and a fixed status string; the callbacks run later, so this
        // method returns before any data arrives.
        RetrofitUtils.createService().findMyOrderHistory(villageId,houseId,"待受理").enqueue(new Callback<MyPublicOrderHistory>() {
            @Override
            public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                LLog.__func__();
                // Stops the pull-to-refresh spinner whatever the result.
                mRefreshLayout.setRefreshing(false);
                // Only HTTP 200 with a body holding a non-empty list reaches the adapter. Any
                // other code, a null body, a null list or an empty list all show the empty
                // placeholder, and the previous rows stay in the adapter.
                if (response.code() == 200) {
                    if(response.body() == null){
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }else {
                        // Replaces the shared orderList reference, so later status changes index
                        // into this newest response.
                        orderList = response.body().getData();
                        if (orderList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (orderList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // Swaps any empty, loading or error placeholder back to the list on
                            // every non-empty load, then replaces the data.
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            // setNewData swaps the adapter's whole data set for the new list.
                            refreshAdapter.setNewData(orderList);
                            refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                        }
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
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Sends operationType for the order at longClickPosition. Success needs HTTP 200, body status
     * 1 and total 1; it then shows the result text, and DIALOG_DONE closes the dialog 500 ms
     * later. Any other outcome leaves the dialog open with DIALOG_ERROR. Only the exact string
     * "DELETE" selects the delete texts; every other operation uses the cancel texts.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService()
                .changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(),operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override

                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if(response.code() == 200){
                            if(response.body().getStatus() == 1 && response.body().getTotal() == 1){
                                if(operationType.equals("DELETE")){
                                    showLoadingDialog("删除成功");
                                }else {
                                    showLoadingDialog("撤销成功");
                                }
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            }else {
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if(operationType.equals("DELETE")){
                                    showLoadingDialog("删除失败");
                                }else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        }else {
                            // A non-200 code shows a message and lets the user close the dialog.
                            SnackBarUtil.showMessageShort(mRefreshLayout,"遇到不可预知的错误，请稍后再试");
                            mHandler.sendEmptyMessage(DIALOG_ERROR);
                        }
                    }

                    @Override

                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                });
    }

    /**
     * Binds each PublicRepairDTO to item_fragment_my_repair; it starts with no data, and
     * findMyOrderHistory fills it through setNewData.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }


        @Override protected void convert(BaseViewHolder helper, final PublicRepairDTO item) {

            SimpleDraweeView view = helper.getView(R.id.image_show_presco);
            // Uses the first picture only; an order without pictures clears the image.
            if (item.getPicuters() != null && item.getPicuters().size() > 0) {
                view.setImageURI(item.getPicuters().get(0));
            } else {
                view.setImageURI((String) null);
            }

            // Each text field gets a fixed label prefix joined with the order's value; the content
            // label adds a line break before the text.
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());

            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());

            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());

            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());

            // Stores the item in the static PublicRepairDetailFragment.sOrder before posting the
            // event, so the detail screen reads its order from there. The listener is set again on
            // every bind, so a recycled row always opens the order it currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PublicRepairDetailFragment.newInstance()));
                }
            });

            // Each row hides its complaint button.
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }
    }


    /**
     * Each getView call inflates a new view, so the error, network-error and network-poor slots
     * get three separate copies of the error layout.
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
     * Maps a placeholder code to a newly inflated layout with no parent; any code other than empty
     * or loading gets the error layout.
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

    /**
     * tx_1 and tx_2 send a cancel or delete request, close the popup without animation and show a
     * progress dialog; the result text later replaces that progress text. tx_3 only closes the
     * popup.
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
     * The first call builds the dialog and its text view; later calls only replace the text.
     * dialogContent is stored first so handler messages that read it see the same text.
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

            // Not cancelable at first, so the dialog cannot be dismissed while a request runs;
            // DIALOG_ERROR later allows closing it by an outside touch.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if no dialog was ever built or it is already hidden.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
