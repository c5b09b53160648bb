/*
 * Loads a list of pickup stations for a city and lets the user mark one as the default through a
 * checkbox on each row. getAddresses requests the stations for the city stored in App, and its
 * callbacks post codes to mHandler, which switches VaryViewHelperController between the loading,
 * empty, error and content views. Checking a box calls changeDefault, which unchecks the previous
 * default through defaultCKs. When the choice differs from the server's default, saveDefaultChange
 * posts it, drives a shared loading dialog through the same handler, and reloads the list on
 * success. The adapter and the save path share changeByCodeFlag and the three default indexes.
 */
package com.braveno.app.android.fragment.main.home.express;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.entity.ZitidianResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ZiTiDianFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * One checkbox per row bound in convert, indexed by the layout position it is currently bound
     * to. changeDefault indexes this list by layout position; unset slots hold null.
     */
    private final List<CheckBox> defaultCKs;
    /**
     * Created together with mLoadingDialog; the DIALOG_CHANGE_CONTENT, DIALOG_ERROR and
     * DIALOG_DONE handler cases use it directly, so they assume showLoadingDialog has already run.
     */
    private TextView dialogContentTV;
    private AppCompatDialog mLoadingDialog;
    private VaryViewHelperController helperController;
    /**
     * Message codes for mHandler. Codes 0 to -3 select a state view and are also passed to
     * getView; codes -4 to -9 act on the loading dialog.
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
    private String dialogContent;

    /**
     * Request code that onFragmentResult checks before it reloads the list with a returned city.
     */
    private static final int REQUST_CODE = 100;
    private RecyclerView mRecyclerView;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private AlertDialog deleteAddressDialog;
    /**
     * True only while changeDefault unchecks the old default box, so that box's listener accepts
     * the uncheck instead of re-checking it.
     */
    private boolean changeByCodeFlag = false;
    /**
     * Position of the row the server reported as default at its last bind; newDefaultIndex is the
     * row currently chosen and oldDefaultIndex the row chosen before it. A value of -1 means none.
     */
    private int defaultIndex = -1;
    private int oldDefaultIndex = -1;
    private int newDefaultIndex = -1;

    public ZiTiDianFragment() {
        defaultCKs = new ArrayList<>();
    }

    public static ZiTiDianFragment newInstance() {
        return new ZiTiDianFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_zitidian;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv);
        mRecyclerView = $(R.id.recy);
        mRefreshLayout = $(R.id.refresh_layout);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The controller must exist before the queued VIEW_LOADING message is handled, because
        // every view-state case calls into it.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);
        mRefreshLayout.setOnRefreshListener(this);
        List<ZitidianResponse> list = new ArrayList<>();
        // The adapter starts with an empty list and is filled by setNewData when the first
        // response arrives.
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);
        // The city comes from a value App stores under this key; onRefresh reads the same key.
        getAddresses(App.getInstances().getString("select_hm_city22"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.change_default_tv:
                showLoadingDialog("保存修改");
                saveDefaultChange();
                break;
            default:

                break;
        }
    }

    /**
     * Requests the stations for the city by appending it to the path and handles the reply
     * asynchronously. Both callbacks stop the refresh spinner. Only a 200 reply with a non-empty
     * list replaces the adapter data and restores the content view; a network failure shows the
     * error view and a snackbar.
     */
    private void getAddresses(String city) {
        RetrofitUtils.createRegisterServiceReturnGson()
                .expressStations("/api/express/stations/" + city).enqueue(new retrofit2.Callback<List<ZitidianResponse>>() {
            @Override
            public void onResponse(Call<List<ZitidianResponse>> call, Response<List<ZitidianResponse>> response) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // For example, a 200 reply with an empty list, or a 404 reply, shows the empty
                // view rather than the error view.
                if (response.code() == 200 && response.body() != null && response.body().size() > 0) {
                    headerAndFooterAdapter.setNewData(response.body());
                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<List<ZitidianResponse>> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Sends the id of the row at newDefaultIndex with defaulted=true as a JSON body, so
     * newDefaultIndex must be a valid index into the adapter data. The save succeeds only on a 200
     * or 201 reply whose body is exactly "SUCCESS"; for example, a 200 reply with "FAIL" goes to
     * the generic error message, because its error body is read only for codes of 400 and up.
     */
    private void saveDefaultChange() {
        BuyAddressResponse editAddress = new BuyAddressResponse();
        editAddress.setId(headerAndFooterAdapter.getData().get(newDefaultIndex).getId());
        editAddress.setDefaulted(true);

        String jsonStr = new Gson().toJson(editAddress);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, jsonStr);
        Call<String> call = RetrofitUtils.createRegisterService().addressEdit(body);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                if (!((response.code() == 200 || response.code() == 201)
                        && XCheckUtils.isNotNull2(response.body().trim())
                        && response.body().equals("SUCCESS"))) {
                    String errBody = "";
                    try {
                        // If reading the error body throws, errBody stays empty and the generic
                        // message below is shown.
                        errBody = response.code() >= 400 ? response.errorBody().string().trim() : "";
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                    if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody)) {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        // Turns the server's error code string into a message for the user.
                        SnackBarUtil.showMessageShort(mRefreshLayout, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                    } else {
                        // 无法解析的错误类型
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, "出现了不可预知的错误，请稍候再试");
                    }
                } else {
                    // DIALOG_DONE shows the finished text and schedules the dialog to close 1500
                    // ms later; the list reload then rebinds the rows, so defaultIndex takes the
                    // server's new default.
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                    onRefresh();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                // 可能连接服务器失败
            }
        });
    }

    @Override
    public void onRefresh() {
        // The full loading view is shown only when the list is empty, so rows that are already
        // loaded stay visible during a pull-to-refresh.
        if (headerAndFooterAdapter.getData() == null || headerAndFooterAdapter.getData().size() < 1) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        getAddresses(App.getInstances().getString("select_hm_city22"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.setAdapter(null);
        // Drops queued and delayed messages, such as the DIALOG_DISMISS posted 1500 ms after a
        // save, so none is handled after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds each station's name and code, and keeps defaultCKs and the default indexes in step
     * with the checkboxes as rows are bound and recycled.
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<ZitidianResponse, BaseViewHolder> {
        public MyAddressAdapterWithFooterAdapter(List<ZitidianResponse> datas) {
            super(R.layout.item_fragment_my_address, datas);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ZitidianResponse item) {
            helper.setText(R.id.address, item.getStationName());
            helper.setText(R.id.phone, item.getCode());

            // The listener is cleared before setChecked, so setting the state of a recycled box
            // does not fire the listener left over from the row it showed before.
            helper.setOnCheckedChangeListener(R.id.is_default_ck, (CompoundButton.OnCheckedChangeListener) null);
            // The default flag is a string compared exactly with "true", so any other value, such
            // as "TRUE", leaves the box unchecked.
            if (item.getIsDefault().equals("true")) {
                helper.setChecked(R.id.is_default_ck, true);
                defaultIndex = helper.getLayoutPosition();
                newDefaultIndex = helper.getLayoutPosition();
            } else {
                helper.setChecked(R.id.is_default_ck, false);
            }
            CheckBox defaultCK = (CheckBox) helper.getView(R.id.is_default_ck);
            // A recycled box may still be recorded under its old position. For example, a box
            // moved from row 2 to row 7 clears slot 2, pads the list with nulls to size 8, and is
            // stored at slot 7.
            int staleIndex = defaultCKs.indexOf(defaultCK);
            if (staleIndex != -1) {
                defaultCKs.set(staleIndex, null);
            }
            while (defaultCKs.size() <= helper.getLayoutPosition()) {
                defaultCKs.add(null);
            }
            defaultCKs.set(helper.getLayoutPosition(), defaultCK);
            // A user check calls changeDefault with the row's current position. A user uncheck is
            // undone with a snackbar, because one row must stay default, while an uncheck made by
            // changeDefault is let through.
            helper.setOnCheckedChangeListener(R.id.is_default_ck, new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) { // 把以前选中的地址取消勾选，并改变以前变量中的值
                        changeByCodeFlag = false;
                        changeDefault(helper.getLayoutPosition());
                    } else { // 本操作总是要取消一个地址
                        if (changeByCodeFlag) {// 自动取消当前子项
                        } else {
                            SnackBarUtil.showMessageShort(mRecyclerView, "需要一个默认地址");
                            buttonView.setChecked(true);
                        }
                    }
                }
            });
        }

        /**
         * The parameter shadows the field, hence the qualified names. For example, with the server
         * default at 0, checking row 3 unchecks box 0, sets newDefaultIndex to 3 and saves;
         * checking row 0 again before any reload gives 0, which equals defaultIndex, so nothing is
         * saved.
         */
        private void changeDefault(int newDefaultIndex) {
            // 获取默认地址的旧的、新的值
            oldDefaultIndex = ZiTiDianFragment.this.newDefaultIndex;
            ZiTiDianFragment.this.changeByCodeFlag = true;
            // The old slot can be -1, past the end of the list, or null once its box has been
            // bound to another row, and in each of these cases there is no box to uncheck.
            if (oldDefaultIndex != -1 && oldDefaultIndex < defaultCKs.size() && defaultCKs.get(oldDefaultIndex) != null) {
                defaultCKs.get(oldDefaultIndex).setChecked(false);
            }
            changeByCodeFlag = false;
            ZiTiDianFragment.this.newDefaultIndex = newDefaultIndex;
            if (ZiTiDianFragment.this.newDefaultIndex != defaultIndex) {
                showLoadingDialog("保存修改");
                saveDefaultChange();
            }
        }

    }

    /**
     * One error layout serves the error, network-error and poor-network states, and a tap on any
     * state view calls onRefresh through refreshListener.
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
     * Inflates a fresh layout for the given code each time it is called; VIEW_ERROR and any
     * unknown code both get the error layout.
     */
    private View getView(int type) {
        View view = null;
        switch (type) {
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
        }
        return view;
    }

    /**
     * Creates one dialog on first use, which cannot be cancelled by the back key or an outside
     * tap, and reuses it afterwards, changing only its text.
     */
    private void showLoadingDialog(String title) {
        dialogContent = title;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());

            final View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(title);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载dialog
     */
    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * View.OnClickListener，点击加载错误、网络错误、没有网络等状态时的重新加载
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Applies view and dialog changes in the order the network callbacks post them. Any unknown
     * code falls back to the empty view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                case DIALOG_SHOW:
                    // 显示dialog
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // 修改上传dialog里面的文字
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    // 隐藏上传dialog
                    dismissLoadingDialog();
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // The error text stays in the open dialog, and from now on a tap outside it
                    // closes it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    // 隐藏dialog
                    dismissLoadingDialog();
                    pop();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Acts only on request code 100, a result of RESULT_OK and a non-null bundle. The city
        // from "name" is used for this one load only, since onRefresh still reads the stored key.
        if (requestCode == REQUST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String cp = data.getString("name");
            mHandler.sendEmptyMessage(VIEW_LOADING);
            getAddresses(cp);
        }
    }

}// end class
