/*
 * Lists one household's repair orders that have a single fixed status, in a pull-to-refresh
 * RecyclerView. onLazyInitView wires up the list, the adapter and the placeholder controller, then
 * calls onRefresh, which runs findPersonRepairs. The Retrofit callbacks post view-state codes to
 * mHandler, and the handler switches the VaryViewHelperController between loading, empty, error
 * and content. Tapping a row hands that order to PersonRepairDetailFragment through a static field
 * and posts an event to open it. The click handler and updateMyOrderWithStatus send a status
 * change for the order at longClickPosition and report progress in a loading dialog.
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
import retrofit2.Response;

public class PersonRepairMainTenanceFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private PullToRefreshAdapter refreshAdapter;
    /**
     * Holds the data from the last successful response. updateMyOrderWithStatus indexes it by
     * longClickPosition, so its order must match the adapter rows.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    private SlideFromBottomPopup slideFromBottomPopup;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private VaryViewHelperController helperController;

    private boolean mInAtTop = true;
    /**
     * Running sum of the vertical scroll deltas. For example, dy of +120 followed by -120 brings
     * it back to 0, and mInAtTop becomes true again.
     */
    private int mScrollTotal;
    private int longClickPosition;

    /**
     * Just another reference to this fragment as a click listener.
     */
    private final View.OnClickListener clickListener = this;

    /**
     * View-state codes are sent as Message.what to mHandler and are also passed to getView to pick
     * a placeholder layout. All codes are distinct, so one switch can dispatch both the view and
     * the dialog codes.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    /**
     * Dialog codes share the handler with the view codes; any code it does not recognise falls to
     * its default branch and shows the empty view.
     */
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    public static PersonRepairMainTenanceFragment newInstance() {
        return new PersonRepairMainTenanceFragment();
    }

    // 返回一个用于显示界面的布局id
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    // 初始化view的各种事件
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
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets
        // layout skip measuring it again.
        mRecy.setHasFixedSize(true);

        // Converts 0.5dp to pixels, and the int cast truncates. At density 3.0 this gives 1.5, so
        // 1px; at density 1.0 it gives 0.5, so 0 and no gap.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources().getDisplayMetrics());
        //设置Item之间的间隔
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset is set, so each row is followed by a thin gap of the
                // background.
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

        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        // position indexes the adapter's current data, so the id belongs to the
                        // row that was tapped.
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getIndividualRepairId(),97)));
                        break;
                    default:
                        break;
                }
            }
        });

        // The controller must exist before onRefresh, because onRefresh can post VIEW_LOADING and
        // the handler passes that straight to helperController.
        this.helperController = createCaseViewHelperController();
        this.onRefresh();

    }

    @Override
    public void onRefresh() {
        // The loading placeholder is shown only while there are no rows. A pull to refresh over
        // existing rows keeps them visible and relies on the swipe spinner.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0)
            mHandler.sendEmptyMessage(VIEW_LOADING);
        findPersonRepairs();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the adapter and every pending handler message stops callbacks, such as a
        // delayed DIALOG_DISMISS, from reaching views of the destroyed layout.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findPersonRepairs() {

        // Begins with the first household entry, which needs a non-empty list, and is then
        // overwritten by every entry marked default. If several are default, the last one wins.
        // For example, with A (not default) and B (default), B's ids are used.
        String houseId = App.getInstances().getHouseRoomerList().get(0).getHouseId()+"";
        String villageId = App.getInstances().getHouseRoomerList().get(0).getVillageId()+"";

        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId =h.getVillageId();
            }
        }

        // The fixed status argument is the same string as the home screen's second tab title, so
        // this page shows only the orders in that state.
        RetrofitUtils.createService()
                .findPersonRepairs(villageId,houseId, "进行中")
                .enqueue(new retrofit2.Callback<MyPersonOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        // A non-200 code, a null body, null data and an empty list all end in the
                        // empty view. Only a non-empty list replaces the adapter data.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList = response.body().getData();
                                if (orderList == null)
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                else if (orderList.size() == 0)
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                else {
                                    // The content view is restored on every non-empty result,
                                    // since a placeholder may be showing over existing rows.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    refreshAdapter.setNewData(orderList);
                                    refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                                }
                            } else
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }

                    @Override
                    public void onFailure(Call<MyPersonOrderHistory> call, Throwable t) {
                        LLog.__func__();
                        // The swipe spinner is stopped in both callbacks, so a pull to refresh
                        // always ends whatever the outcome.
                        mRefreshLayout.setRefreshing(false);
                        // The error placeholder has refreshListener attached, so tapping it calls
                        // onRefresh again.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());

                    }
                });

    }

    /**
     * The RecyclerView is the content view. The error, network-error and poor-network slots all
     * use the error layout, but each getView call inflates its own instance. refreshListener is a
     * field initializer, so it is already set when this runs from onLazyInitView.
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
     * Maps a view-state code to a freshly inflated placeholder. Any code other than loading or
     * empty falls back to the error layout.
     */
    private View getView(int flag) {
        View view = null;
        switch (flag) {
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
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

    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * tx_1 sends CANCEL and tx_2 sends DELETE, then the popup is closed and the progress dialog
     * shown. The Retrofit callback runs later on the main thread, so the result text it sets
     * replaces this progress text. tx_3 only closes the popup.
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
            default:


                break;
        }
    }

    /**
     * The dialog and its TextView are built on the first call and reused; later calls only change
     * the text. Because it is not cancelable, Back does not close it. dialogContent is kept so
     * DIALOG_SHOW and DIALOG_CHANGE_CONTENT can reuse the last text.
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
        } else
            dialogContentTV.setText(dialogContent);

        mLoadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so a repeated
     * DIALOG_DISMISS is harmless.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every placeholder and dialog change is made on that thread in the order posted.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR: {
                    helperController.showErrorView();
                    break;
                }
                case VIEW_LOADING: {
                    helperController.showLoadingView();
                    break;
                }
                case VIEW_EMPTY: {
                    helperController.showEmptyView();
                    break;
                }
                case VIEW_NORMAL: {
                    helperController.restore();
                    break;
                }
                case DIALOG_SHOW: {
                    showLoadingDialog(dialogContent);
                    break;
                }
                case DIALOG_DISMISS: {
                    dismissLoadingDialog();
                    break;
                }
                case DIALOG_CHANGE_CONTENT: {
                    dialogContentTV.setText(dialogContent);
                    break;
                }
                case DIALOG_DONE: {
                    // The dismiss is delayed by 500 ms, so the success text stays readable for
                    // half a second before the dialog closes.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                }
                case DIALOG_ERROR: {
                    // The dialog stays open showing the failure text, but a touch outside it now
                    // closes it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                }
                case DIALOG_DISMISS_POP: {
                    dismissLoadingDialog();
                    // Closes the dialog first, then pops this fragment off the back stack.
                    pop();
                    break;
                }
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    /**
     * The adapter is created with null data, which BaseQuickAdapter replaces with an empty list,
     * so getData() is empty rather than null before the first load.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, IndividualRepairDTO item) {
            // The listener is reset on every bind and captures the current item, so a recycled row
            // always opens the order it is showing. The detail fragment gets the order through the
            // static sOrder, set just before the fragment is created.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });

            SimpleDraweeView imageView = helper.getView(R.id.image_show_presco);
            // Only the first picture is shown; an order without pictures clears the image.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                imageView.setImageURI(item.getPictures().get(0));
            } else {
                // The cast selects the String overload of setImageURI, since a bare null would
                // match both it and the Uri overload.
                imageView.setImageURI((String) null);
            }
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            // The complaint button is hidden on every row of this list.
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }
    }

    private void updateMyOrderWithStatus(final String operationType) {
        // Uses the order at longClickPosition in orderList, so that index must be valid for the
        // list from the last load.
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(), operationType).enqueue(new retrofit2.Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    // Success needs status 1 and a total of exactly 1. For example, status 1 with
                    // total 0 takes the failure branch.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        if (operationType.equals("DELETE"))
                            showLoadingDialog("删除成功");
                        else
                            showLoadingDialog("撤销成功");

                        // The success text is already set, so DIALOG_DONE only schedules the
                        // delayed dismiss.
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE"))
                            showLoadingDialog("删除失败");
                        else
                            showLoadingDialog("撤销失败");

                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // For a non-200 reply, only a snackbar is shown.
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // A network failure is reported with the shared cannot-connect message in a
                // snackbar anchored to the refresh layout.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }
}
