/*
 * Shows a form for creating or editing a recipient address, then sends it to the server. The mode
 * comes from the fragment arguments: 111 pre-fills the fields from
 * MyAddressBuyFragment.sBuyAddressResponse and later calls addressEdit; any other value starts
 * empty and calls addressCreate. Region labels are picked in AuthSelectAddressFragment screens and
 * then refreshed from the shared static sAddress. On submit the fields are validated and
 * fingerprinted, duplicates are rejected, and the JSON is posted through Retrofit. A Handler
 * drives the loading dialog and, on success, returns result -1 and pops this fragment.
 */
package com.braveno.app.android.fragment.main.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewBuyAddressFragment extends BaseMainFragment implements View.OnClickListener {

    private static final String ARG_MSG = "arg_type";

    private TextView getShengTV, getShiTV, getQuTV;
    private EditText getNameET, getPhoneNumberET, getAddressDetailET;

    /**
     * Mode read from the arguments in onLazyInitView; 111 selects pre-fill and the edit endpoint.
     */
    private int type;

    /**
     * Filled by mosaicData; its string form's hashCode, written as decimal text, is the
     * duplicate-submission key checked before sending and saved after success. Entries are
     * overwritten by key on each submit.
     */
    private final Map<String, String> queryMap = new HashMap<>();

    /**
     * Static, so it is shared across fragments; onFragmentResult reads the picked names from it
     * rather than from the result bundle.
     */
    public static Address sAddress;  //缓存收货地址

    /**
     * Stores the mode under ARG_MSG, so getArguments() is non-null in onLazyInitView.
     */
    public static AddNewBuyAddressFragment newInstance(int reqAddressFragment) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, reqAddressFragment);
        AddNewBuyAddressFragment fragment = new AddNewBuyAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_new_address;
    }

    @Override
    protected void setUpView() {
        setTitle("新增收货地址", true);
        $(R.id.submit_btn).setOnClickListener(this);
        getNameET = $(R.id.get_name_et);
        getPhoneNumberET = $(R.id.get_phone_num_et);
        getAddressDetailET = $(R.id.get_address_detail_et);
        getShengTV = $(R.id.select_sheng_tv);
        getShengTV.setOnClickListener(this);
        getShiTV = $(R.id.select_shi_tv);
        getShiTV.setOnClickListener(this);
        getQuTV = $(R.id.select_qu_tv);
        getQuTV.setOnClickListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Outside edit mode the shared response is replaced with a fresh object, so later reads of
        // its id in mosaicData and submitAddress do not pick up a previously viewed address.
        type = getArguments().getInt(ARG_MSG);
        if (type == 111) {
            loadAddress();
        } else {
            MyAddressBuyFragment.sBuyAddressResponse = new BuyAddressResponse();
        }
        // A fresh selection cache on each lazy init; the shi and qu taps only open 115/116 once
        // codes have been set in it.
        sAddress = new Address();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pending messages stops a queued DIALOG_DISMISS_POP from dismissing, setting a
        // result and popping after the view is gone.
        sAddress = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_sheng_tv:
                // The same number is passed to the picker and used as the request code that
                // onFragmentResult matches.
                startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                break;
            case R.id.select_shi_tv:
                // Cascading pick: without a province code this opens the 114 picker instead of
                // 115.
                if (XCheckUtils.isNotNull2(sAddress.getProvinceCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(115), 115);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                }
                break;
            case R.id.select_qu_tv:
                if (XCheckUtils.isNotNull2(sAddress.getCityCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(116), 116);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(114), 114);
                }
                break;
            case R.id.submit_btn:
                // Checks run in order and stop at the first failure; the detail limit rejects 50
                // or more trimmed characters, so 49 passes and 50 is refused.
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                    break;
                }
                if (!XCheckUtils.isMobileNO(getPhoneNumberET.getText().toString().trim())) {
                    // This message is anchored to the toolbar, not to the tapped view.
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                    break;
                }
                if (getAddressDetailET.getText().toString().trim().length() >= 50) {
                    SnackBarUtil.showMessageShort(view, "地址仅限50字");
                    break;
                }
                checkAddress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Each branch needs result code -1 and a non-null bundle, and each refreshes all three
        // labels from sAddress, so the display matches the cache whichever level was picked.
        if (requestCode == 114 && resultCode == -1 && data != null) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());
        } else if (requestCode == 115 && resultCode == -1 && data != null) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());
        } else if (requestCode == 116 && resultCode == -1 && data != null) {
            getShengTV.setText(sAddress.getProvinceName());
            getShiTV.setText(sAddress.getCityName());
            getQuTV.setText(sAddress.getAreaName());
        }
    }

    private void loadAddress() {
        // Pre-fills from the static response; only the names are copied, not the codes into
        // sAddress.
        getNameET.setText(MyAddressBuyFragment.sBuyAddressResponse.getRecipientName());
        getPhoneNumberET.setText(MyAddressBuyFragment.sBuyAddressResponse.getRecipientPhoneNumber());
        getShengTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getProvince());
        getShiTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getCity());
        getQuTV.setText(MyAddressBuyFragment.sBuyAddressResponse.getCounty());
        getAddressDetailET.setText(MyAddressBuyFragment.sBuyAddressResponse.getAddress());
    }

    /**
     * Builds the fingerprint from the current fields; if App reports it as already uploaded, a
     * warning is shown; otherwise the loading dialog opens and the request is sent.
     */
    private void checkAddress() {
        mosaicData();
        App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()),
                new CBack() {
                    @Override
                    public void yes() {
                        SnackBarUtil.showMessageLong(getNameET, "请勿重复提交同样的内容");
                    }

                    @Override
                    public void no() {
                        showLoadingDialog("提交地址");
                        submitAddress();
                    }
                });
    }

    private void submitAddress() {
        // A new object carries the id of the shared response (the one being edited, or the fresh
        // one), the current field texts, and always defaulted=false.
        BuyAddressResponse buyAddressResponse = new BuyAddressResponse();
        buyAddressResponse.setId(MyAddressBuyFragment.sBuyAddressResponse.getId());
        buyAddressResponse.setRecipientName(getNameET.getText().toString());
        buyAddressResponse.setRecipientPhoneNumber(getPhoneNumberET.getText().toString());
        buyAddressResponse.setAddress(getAddressDetailET.getText().toString());
        buyAddressResponse.setCity(getShiTV.getText().toString());
        buyAddressResponse.setProvince(getShengTV.getText().toString());
        buyAddressResponse.setCounty(getQuTV.getText().toString());
        buyAddressResponse.setDefaulted(false);
        // 调用网络提交新地址(修改地址)
        String route = new Gson().toJson(buyAddressResponse);
        // Gson output is sent as a UTF-8 JSON body.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        Call<String> call;
        if (type == 111) {
            call = RetrofitUtils.createRegisterService().addressEdit(body);
        } else {
            call = RetrofitUtils.createRegisterService().addressCreate(body);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Read once up front, because an OkHttp body can only be consumed a single time.
                String errBody = readErrorBody(response);
                // Success needs status 200 or 201 and a body exactly equal to "SUCCESS". Only then
                // is the fingerprint saved, so failed attempts can be resubmitted with the same
                // content.
                if ((response.code() == 200 || response.code() == 201)
                        && XCheckUtils.isNotNull2(response.body().trim()) && response.body().equals("SUCCESS")) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                    App.getInstances().savePictoLocal(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()));
                } else if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody)) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    SnackBarUtil.showMessageShort(getNameET, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                } else {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    SnackBarUtil.showMessageShort(getNameET, "出现了不可预知的错误，请稍候再试");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                // Called when no HTTP response arrived, for example on a connection or I/O
                // failure.
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(getNameET, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Returns "" when there is no error body or reading it throws, so callers only need an
     * emptiness test.
     */
    private static String readErrorBody(Response<String> response) {
        if (response.errorBody() == null) {
            return "";
        }
        try {
            return response.errorBody().string().trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * addressId is added only when the shared response has a non-null id, so a create fingerprint
     * holds only the six field entries.
     */
    private void mosaicData() {
        if (MyAddressBuyFragment.sBuyAddressResponse.getId() != null) {
            queryMap.put("addressId", MyAddressBuyFragment.sBuyAddressResponse.getId());
        }
        queryMap.put("name", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneNumberET.getText().toString());
        queryMap.put("provinceName", getShengTV.getText().toString());
        queryMap.put("cityName", getShiTV.getText().toString());
        queryMap.put("areaName", getQuTV.getText().toString());
        queryMap.put("addressDetail", getAddressDetailET.getText().toString());
    }

    /**
     * Requires non-blank name, phone, sheng, shi and detail; the qu label is not part of this
     * check. The last test's result is returned directly.
     */
    private boolean isEveryThingDone() {
        if (!XCheckUtils.isNotNull2(getNameET.getText().toString().trim())) {
            return false;
        }
        if (!XCheckUtils.isNotNull2(getPhoneNumberET.getText().toString().trim())) {
            return false;
        }
        if (!XCheckUtils.isNotNull2(getShengTV.getText().toString().trim())) {
            return false;
        }
        if (!XCheckUtils.isNotNull2(getShiTV.getText().toString().trim())) {
            return false;
        }
        return XCheckUtils.isNotNull2(getAddressDetailET.getText().toString().trim());

    }

    //------------------------用于更改上传等待控件的样式 Start----------------------------

    private final int DIALOG_SHOW = 0, DIALOG_DISMISS = -1, DIALOG_CHANGE_CONTENT = -2,
            DIALOG_ERROR = -3, DIALOG_DONE = -4, DIALOG_DISMISS_POP = -5;
    /**
     * Text most recently passed to showLoadingDialog, reused when the dialog already exists and by
     * DIALOG_CHANGE_CONTENT.
     */
    private String dialogContent;

    private TextView dialogContentTV;
    private AppCompatDialog mLoadingDialog;

    /**
     * The default constructor binds to the looper of the thread creating the fragment, so messages
     * sent from the Retrofit callbacks are handled there in order.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // The dialog is built non-cancelable, so after an error this is what lets the
                    // user close it with an outside tap.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Shows "done" for 1500 ms before DIALOG_DISMISS_POP closes the screen.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    // Result -1 with a non-empty bundle, the same pair onFragmentResult here
                    // requires, so a caller checking them the same way treats it as success.
                    setFragmentResult(-1, bundle);
                    pop();
                    break;
            }
        }
    };

    /**
     * The dialog is built lazily on first use and reused afterwards, with only its text updated;
     * setCancelable(false) keeps Back from closing it during an upload.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;

        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Guarded so it is harmless before the dialog exists or when it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    //------------------------用于更改上传等待控件的样式 End----------------------------

}
