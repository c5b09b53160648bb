/*
 * Shows the user's houses from the server and lets them pick a default, delete non-default houses,
 * add new ones up to three, or, in selection mode (type 122 or 124), tap one and return it to the
 * caller. A load starts through mHandler 500 ms after lazy init. Each successful non-empty load
 * fills the adapter, is stored on App and replaces the local HouseRoomerDao table. Placeholder
 * switches and dialog changes go through mHandler message codes. A confirmed default change or
 * deletion calls onRefresh to reload the list, so the rows rebind from fresh server flags.
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.HouseRoomerDao;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decription:我的地址
 */
public class HouseListFragment extends BaseMainFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Bundle key for the mode int written by newInstance and read back in onLazyInitView.
     */
    private static final String ARG_MSG = "arg_type";

    private TextView saveChangeDefaultTV;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;

    private List<HouseRoomer> houseRoomerList;
    /**
     * 122 and 124 switch on selection mode and hide the edit area of each row, and 122 also
     * retitles the screen; any other value, such as 0 from newInstance(), keeps management mode.
     */
    private int type;

    private VaryViewHelperController helperController;

    /**
     * These codes serve both as message what values for mHandler and as flags for getView, so
     * every code here must stay distinct from the dialog and load codes below.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    /**
     * Dialog codes share the same switch in mHandler, so each keeps its own negative value.
     */
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    /**
     * Sent 500 ms after lazy init so the first getAddresses call runs from the handler rather than
     * inline.
     */
    private final int LOAD_DATA = -10;
    /**
     * 信息提示对话框
     */
    private AppCompatDialog mLoadingDialog;
    /**
     * 信息提示内容
     */
    private String dialogContent;
    /**
     * 信息提示文本
     */
    private TextView dialogContentTV;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Any
     * what value outside the listed codes falls to the default branch and shows the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Leaves "上传完成" visible for 1.5 s before the queued DIALOG_DISMISS closes the
                    // dialog, and hides the save button at the same time.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
                    saveChangeDefaultTV.setVisibility(View.GONE);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // Closes the dialog before leaving the screen.
                    pop();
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
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case LOAD_DATA:
                    getAddresses();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    /**
     * Given to the placeholder controller, so tapping a placeholder reloads through onRefresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRefresh();
        }
    };

    /**
     * Last house acted on: the tapped row in selection mode, or the row whose delete button was
     * pressed. deleteAddress reads its id, and onDestroyView clears it.
     */
    public HouseRoomer houseRoomer;

    private AlertDialog deleteAddressDialog;

    /**
     * Layout position of the default row, or -1 when no default row has been bound.
     * saveDefaultChange uses it as an index into the adapter data.
     */
    private int mSelectedPos = -1;// 记录唯一的选中状态

    /**
     * Opens the screen in management mode, type 0.
     */
    public static HouseListFragment newInstance() {
        return newInstance(0);
    }

    public static HouseListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, type);

        HouseListFragment fragment = new HouseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_house;
    }

    @Override
    protected void setUpView() {
        // onClick handles back_iv and add_new_address_btn; the save-default text view gets this
        // listener directly below.
        initClickListener(R.id.back_iv, R.id.add_new_address_btn);

        mRecyclerView = (RecyclerView) $(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);

        saveChangeDefaultTV = (TextView) $(R.id.change_default_tv);
        saveChangeDefaultTV.setOnClickListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Arguments come from newInstance; a fragment built another way would have none here.
        type = getArguments().getInt(ARG_MSG);

        // Built after setUpView has found mRecyclerView, because the controller wraps it as the
        // content view; the loading placeholder then shows until the first response.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);

        mRefreshLayout.setOnRefreshListener(this);

        List<HouseRoomer> list = new ArrayList<>();
        // Starts empty; getAddresses swaps in the server list with setNewData.
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);

        // 选择地址模式：点击条目返回所选房屋
        if (type == 122 || type == 124) {

            // In selection mode a row tap returns result code -1 with house id, owner, phone and
            // address, then closes the screen.
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    houseRoomer = ((MyAddressAdapterWithFooterAdapter) adapter).getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    bundle.putString("house", houseRoomer.getHouseId());
                    bundle.putString("name", houseRoomer.getOwner());
                    bundle.putString("phone", houseRoomer.getPhoneNumber());
                    bundle.putString("address", houseRoomer.getAddress());
                    setFragmentResult(-1, bundle);
                    pop();
                }
            });
            // Only 122 retitles; 124 keeps the layout's title.
            if (type == 122) {
                $T(R.id.title_tv).setText("选择发件地址");
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);

        // Pending LOAD_DATA is dropped by onDestroyView, so it never fires after the view is gone.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;

            case R.id.add_new_address_btn:
                // A size above 2 blocks adding. For example, 2 houses opens AuthSignupFragment,
                // while 3 shows the limit message. Request 118 returns through onFragmentResult,
                // which refreshes.
                if (headerAndFooterAdapter.getData() != null && headerAndFooterAdapter.getData().size() > 2) {
                    SnackBarUtil.showMessageShort(mRefreshLayout, "当前最多只能认证3套房屋，请删除后添加");
                } else {
                    startForResult(AuthSignupFragment.newInstance(), 118);
                }
                break;

            case R.id.change_default_tv:
                // A negative value means no bound row was flagged default, so there is no house id
                // to send.
                if (mSelectedPos < 0) {
                    SnackBarUtil.showMessageShort(mRefreshLayout, "需要一个默认地址");
                    break;
                }
                // The dialog must exist before the request, because the callbacks write to
                // dialogContentTV, which is only created inside showLoadingDialog.
                showLoadingDialog("保存修改");
                saveDefaultChange();
                break;
        }
    }

    /**
     * Fetches the house list. A 200 response with a non-empty list shows the content. A null body,
     * null data or empty list shows the empty view, as does any other status. A network failure
     * shows the error view and a snackbar. Both callbacks stop the swipe spinner first.
     */
    private void getAddresses() {
        // 获取用户地址列表
        RetrofitUtils.createService()
                .findCustomerHouses()
                .enqueue(new Callback<CustomerHouses>() {
                    @Override
                    public void onResponse(Call<CustomerHouses> call, Response<CustomerHouses> response) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);

                        if (response.code() == 200) {
                            if (response.body() == null) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                houseRoomerList = response.body().getData();
                                // Null and empty data lead to the same empty placeholder.
                                if (houseRoomerList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (houseRoomerList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // The content view is restored on every successful load. That
                                    // moves the screen off the loading, empty or error state, and
                                    // the rows are replaced.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    // The same list object goes to the adapter and to App, then
                                    // its rows replace the local table.
                                    headerAndFooterAdapter.setNewData(houseRoomerList);
                                    App.getInstances().setHouseRoomerList(houseRoomerList);
                                    saveHouseRoomers(houseRoomerList);
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerHouses> call, Throwable t) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Asks the server to make the house at mSelectedPos the default. It needs a valid mSelectedPos
     * and a shown dialog. Only status 1 with total 1 counts as success, which triggers a reload so
     * isDefault flags rebind. Other outcomes show a failure text, dismiss the dialog after 1 s and
     * rebind rows from unchanged data. That rebinding rechecks the old default and resets
     * mSelectedPos in convert.
     */
    private void saveDefaultChange() {
        RetrofitUtils.createService()
                .defaultProperty(headerAndFooterAdapter.getData().get(mSelectedPos).getHouseId())
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();

                        if (response.code() == 200) {
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置成功");
                                dialogContentTV.setText("设置成功");
                                onRefresh();
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                            } else if (response.body().getStatus() == 1) {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), response.body().getMessage());
                                dialogContentTV.setText("设置失败");
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                                headerAndFooterAdapter.notifyDataSetChanged();
                            } else {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置失败");
                                dialogContentTV.setText("设置失败");
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                                headerAndFooterAdapter.notifyDataSetChanged();
                            }
                        } else {
                            dialogContentTV.setText("设置失败");
                            mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                            headerAndFooterAdapter.notifyDataSetChanged();
                            SnackBarUtil.showMessageShort($(R.id.toolbar), "遇到了不可预知的错误，请联系客服");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
                        dialogContentTV.setText("设置失败");
                        mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                        headerAndFooterAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The loading placeholder appears only when no rows are shown; otherwise the current rows
        // stay visible while the reload runs.
        if (headerAndFooterAdapter.getData() == null || headerAndFooterAdapter.getData().size() < 1) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        getAddresses();
    }

    @Override
    public void onDestroyView() {
        // Removing all pending messages drops delayed LOAD_DATA and DIALOG_DISMISS, so neither can
        // touch views after teardown.
        super.onDestroyView();
        mRecyclerView.setAdapter(null);
        houseRoomer = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each getView call inflates a fresh view, so the error, network-error and network-poor slots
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
                .setRefreshListener(refreshListener).build();
    }

    /**
     * Inflating with a null parent means the root layout params of each placeholder layout are not
     * applied. An unknown flag gets the error layout.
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

    /**
     * 显示信息提示对话框
     */
    private void showLoadingDialog(String content) {
        // The dialog and its text view are created once and reused. Later calls only change the
        // text, and the dialog stays non-cancelable unless DIALOG_ERROR allows outside touches.
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);

            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * 隐藏信息提示对话框
     */
    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any child result with code -1 and data reloads the list; the request code is not
        // checked.
        if (resultCode == -1 && data != null) {
            onRefresh();
        }
    }

    /**
     * Deletes the house stored in houseRoomer. A 200 response with status 1 and total 1 reloads
     * the list. Any other 200 response shows the HTTP reason phrase. A non-200 response shows the
     * error body, or a generic message.
     */
    private void deleteAddress() {
        RetrofitUtils.createService()
                .deleteHouse(houseRoomer.getHouseId())
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {

                        }

                        if (response.body() != null && response.body().getStatus() == 1) {

                        }

                        if (response.body() != null && response.body().getTotal() == 1) {

                        }

                        if (response.code() == 200) {
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                SnackBarUtil.showMessageShort(mRefreshLayout, "删除成功");
                                onRefresh();
                            } else {
                                SnackBarUtil.showMessageShort(mRefreshLayout, response.message());
                            }
                        } else {
                            // Only codes of 400 and above read the body. For example, a 500 with
                            // body text shows that text, while a 3xx code yields "" and falls to
                            // the generic message.
                            String errBody = response.code() >= 400 ? readErrorBody(response) : "";
                            if (XCheckUtils.isNotNull2(errBody)) {
                                SnackBarUtil.showMessageShort(mRefreshLayout, errBody);
                            } else {
                                SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍候再次尝试");
                            }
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
     * Returns the error body as text, or "" when reading it throws IOException; an OkHttp body can
     * be read only once.
     */
    private static String readErrorBody(Response<?> response) {
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Built once and reused. The positive button deletes whatever houseRoomer holds when it is
     * pressed, not when the dialog was first built.
     */
    protected void deleteAddressDialog() {
        if (deleteAddressDialog == null) {
            deleteAddressDialog = new AlertDialog.Builder(getMContext()).create();
            deleteAddressDialog.setTitle("删除地址");
            deleteAddressDialog.setMessage("请确认是否删除，删除操作无法撤销");
            deleteAddressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAddress();
                }
            });
            deleteAddressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        deleteAddressDialog.show();
        // The button is styled after show, because an AlertDialog returns no buttons before it is
        // shown.
        deleteAddressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Replaces the cached table with the latest server rows. deleteAll runs before the insert, so
     * if storage is full the table stays empty and a long snackbar reports it.
     */
    private void saveHouseRoomers(List<HouseRoomer> datas) {
        HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
        houseRoomerDao.deleteAll();

        try {
            houseRoomerDao.insertInTx(datas);
        } catch (SQLiteFullException e) {
            SnackBarUtil.showMessageLong($(R.id.toolbar), "存储已满，将不再缓存数据");
        }
    }

    /**
     * Binds each house row and keeps mSelectedPos in step with the row flagged default. Every bind
     * re-attaches click listeners that capture that row's holder and item.
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<HouseRoomer, BaseViewHolder> {
        MyAddressAdapterWithFooterAdapter(List<HouseRoomer> datas) {
            super(R.layout.item_fragment_my_address, datas);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final HouseRoomer item) {
            helper.setText(R.id.address, item.getAddress());
            helper.setText(R.id.name, "房东：" + item.getOwner());
            helper.setText(R.id.phone, item.getPhoneNumber());

            if (item.getIsDefault()) {
                helper.setChecked(R.id.is_default_ck, true);
                // If several rows are flagged default, the most recently bound one wins.
                mSelectedPos = helper.getLayoutPosition();
            } else {
                helper.setChecked(R.id.is_default_ck, false);
            }

            helper.getView(R.id.is_default_ck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a non-default row unchecks the old default if it is on screen; an
                    // off-screen row rebinds from data later. The new position is then recorded
                    // and sent to the server.
                    if (mSelectedPos != helper.getLayoutPosition()) {

                        BaseViewHolder couponVH = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedPos);

                        if (couponVH != null) {
                            couponVH.setChecked(R.id.is_default_ck, false);
                        }

                        mSelectedPos = helper.getLayoutPosition();

                        showLoadingDialog("保存修改");
                        saveDefaultChange();
                    } else {
                        if (mSelectedPos == helper.getLayoutPosition()) {
                            SnackBarUtil.showMessageShort(mRecyclerView, "需要一个默认地址");
                            // Re-checks the box so the current default cannot be unchecked by
                            // tapping it.
                            helper.setChecked(R.id.is_default_ck, true);
                        }
                    }
                }
            });

            // Selection mode hides editing; edit_et is hidden in every mode.
            if (type == 122 || type == 124) {
                helper.getView(R.id.edit_ll).setVisibility(View.GONE);
            }

            helper.getView(R.id.edit_et).setVisibility(View.GONE);

            // 删除房屋数据
            helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Judged from the bound item's server flag, not the checkbox, so a freshly
                    // tapped but unsaved default can still be deleted.
                    if (item.getIsDefault()) {
                        SnackBarUtil.showMessageShort(mRecyclerView, "不能删除默认地址");
                    } else {
                        houseRoomer = getItem(helper.getLayoutPosition());
                        deleteAddressDialog();
                    }
                }
            });
        }
    }
}
