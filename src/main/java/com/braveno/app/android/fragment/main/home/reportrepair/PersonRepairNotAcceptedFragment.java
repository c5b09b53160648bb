/*
 * Shows the current household's personal repair orders that are still waiting to be accepted, in a
 * pull-to-refresh list that switches between content, loading, empty and error views. A delayed
 * LOAD_DATA message, the swipe gesture and the error-view retry all end in onRefresh, which calls
 * findPersonRepairs. Its Retrofit callbacks post view-state codes to mHandler, and the handler
 * drives the VaryViewHelperController. Tapping a row hands the order to the detail screen through
 * a static field and an EventBus event. The cancel and delete actions send a status change for the
 * order at longClickPosition and report progress in a modal dialog that the same handler updates
 * and closes.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.annotation.SuppressLint;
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

public class PersonRepairNotAcceptedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Running sum of vertical scroll deltas; mInAtTop is true while the sum is at or below zero,
     * e.g. scrolling down 120 px and back up 120 px returns the sum to 0 and marks the list as at
     * the top again.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true; // 是否在顶部
    private PullToRefreshAdapter refreshAdapter;

    /**
     * 等待框框
     */
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * 加载框页面切换
     */
    private VaryViewHelperController helperController;

    /**
     * 订单数据
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();

    private SlideFromBottomPopup slideFromBottomPopup;

    private final View.OnClickListener clickListener = this;

    /**
     * All VIEW_ and DIALOG_ codes and LOAD_DATA share the Handler's msg.what space, so each value
     * must stay distinct; the normal view is 0 and every other code is negative.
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

    private final int LOAD_DATA = -10;

    /**
     * Last text passed to showLoadingDialog; the DIALOG_SHOW and DIALOG_CHANGE_CONTENT branches of
     * mHandler read it instead of taking text from the message.
     */
    private String dialogContent;

    /**
     * Index into orderList, not into the adapter's own data, for the order that cancel or delete
     * acts on; it relies on the adapter holding the same list in the same order.
     */
    private int longClickPosition;

    public static PersonRepairNotAcceptedFragment newInstance() {
        PersonRepairNotAcceptedFragment oa = new PersonRepairNotAcceptedFragment();
        return oa;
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
        mRecy.setHasFixedSize(true); // Item高度固定，提升性能
        // Converts 0.5 dp to pixels and truncates, so a density of 2.0 gives 1 px and a density of
        // 1.0 gives 0 px.
        int space = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so each row gets a gap of that height below it,
                // which acts as a divider.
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

        // Child clicks on tv_complaint open FuWuPingJiaFragment for that row's order id; convert
        // sets tv_complaint to GONE in every row of this list.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(
                                ((PullToRefreshAdapter) adapter).getData().get(position).getIndividualRepairId(), 97)));
                        break;
                    default: break;
                }

            }
        });

        //初始化数据加载框
        helperController = createCaseViewHelperController();
        // The first load is deferred by 500 ms through the handler; if the view is destroyed
        // first, onDestroyView removes the pending message.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The full-page loading view is shown only when the adapter has no rows, so a refresh over
        // existing rows keeps them visible under the swipe spinner.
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
        // Clears every pending message, including a delayed LOAD_DATA or DIALOG_DISMISS, so none
        // of them runs against views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 查询我的个人报修订单列表
     */
    private void findPersonRepairs() {
        // Starts from the first house as a fallback, and the loop overwrites it with each house
        // flagged default, so the last default wins and the first house is used when none is
        // flagged; the list must not be empty, or get(0) throws.
        String houseId = "" + App.getInstances().getHouseRoomerList().get(0).getHouseId();
        String villageId = "" + App.getInstances().getHouseRoomerList().get(0).getVillageId();
        for (HouseRoomer h : App.getInstances().getHouseRoomerList()) {
            if (h.getIsDefault()) {
                houseId = h.getHouseId();
                villageId = h.getVillageId();
            }
        }
        // The status argument limits the query to orders still awaiting acceptance, which is what
        // this tab lists.
        RetrofitUtils.createService().findPersonRepairs(villageId, houseId, "待受理")
                .enqueue(new Callback<MyPersonOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                        LLog.__func__();
                        // The spinner is stopped on every response before the result is checked,
                        // and also in onFailure.
                        mRefreshLayout.setRefreshing(false);
                        // Only HTTP 200 with a non-empty data list shows content; any other code,
                        // a null body, a null list or an empty list shows the empty view, and only
                        // a transport failure reaches the error view.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList =  response.body().getData();
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // Every non-empty load switches to the content view, since an
                                    // earlier empty or error result may have replaced it.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    // The adapter gets the same list object that orderList now
                                    // holds, which keeps longClickPosition valid for both.
                                    refreshAdapter.setNewData(orderList);
                                    refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                                }
                            } else {
                                // 数据为空
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }
                        } else {
                            // 请求未成功
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    /**
                     * 无法连接到服务器
                     * @param call
                     * @param t
                     */
                    @Override
                    public void onFailure(Call<MyPersonOrderHistory> call, Throwable t) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        // The error view is already shown by the handler; the snackbar also tells
                        // the user the server could not be reached.
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 单订单界面适配器，逻辑操作
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Built with no data; rows appear only after findPersonRepairs passes a list to
            // setNewData.
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final IndividualRepairDTO item) {
            // 订单点击事件跳转到订单详情
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail fragment is created with no arguments and reads the order from
                    // this static field, so the field must be set before the event is posted.
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });

            //判断订单中是否存在图片报修
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.image_show_presco);
            // Only the first picture is shown; with no pictures the URI is cleared so a recycled
            // row does not keep the previous order's image.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                simpleDraweeView.setImageURI(item.getPictures().get(0));
            } else {
                simpleDraweeView.setImageURI((String) null);
            }

            // Each value is prefixed with a fixed label: report time, reporter name, and content
            // on its own line.
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());

            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);

        }
    }

    /**
     * 创建页面切换Helper
     * @return VaryViewHelperController
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // Error, network-error and network-poor states each get their own inflated error layout
        // from getView. refreshListener is a field initialised at construction, so it is already
        // set when this runs during onLazyInitView.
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
     * 创建无数据加载框框
     * @param flag
     * @return view
     */
    private View getView(int flag) {
        View view;
        // VIEW_ERROR and any unrecognised flag fall through to the error layout; each call
        // inflates a new view with no parent.
        switch (flag) {
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_ERROR:
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * Error状态点击重新加载
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * 底部弹窗按钮点击
     */
    @Override
    public void onClick(View v) {
        // For cancel and delete, the request is sent first and then the popup is closed and the
        // dialog shown; the asynchronous callback later replaces the dialog text with the result.
        switch (v.getId()) {
            case R.id.tx_1:// 撤销订单
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2:// 删除订单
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
     * Created without a Looper argument, the Handler binds to the thread that constructs the
     * fragment, so messages posted from the Retrofit callbacks run there; every view-state and
     * dialog change in this class goes through it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();// View切换到内容
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();// View切换到空视图
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();// View切换到加载中
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();// View切换到空错误视图
                    break;
                // 显示加载对话框
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                // 隐藏加载对话框
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                // 改变对话框内容
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    // 操作失败
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    // 操作完成，延时关闭对话框
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // Closes the dialog and then leaves this fragment.
                    pop();
                    break;
                case LOAD_DATA:
                    onRefresh();
                    break;
                default:
                    // Any unknown code falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    /**
     * 显示等待对话框
     * @param content
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        // The dialog and its text view are built once and reused, and later calls only change the
        // text; setCancelable(false) keeps back presses from closing it while a request runs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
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
     * 取消等待框
     */
    private void dismissLoadingDialog() {
        // Skips the dismiss when the dialog was never created or is already hidden.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 修改订单信息
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService()
                .changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(), operationType).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();

                if (response.code() == 200) {
                    // Success needs status 1 and total 1 together; for example, status 1 with
                    // total 0 takes the failure branch. The dialog already exists here, so
                    // showLoadingDialog only swaps its text.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除成功");
                        } else {
                            showLoadingDialog("撤销成功");
                        }
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除失败");
                        } else {
                            showLoadingDialog("撤销失败");
                        }
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // A non-200 code shows only a snackbar and leaves the loading dialog's state
                    // unchanged.
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // Transport failures also leave the dialog unchanged and show the cannot-connect
                // message.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }
}
