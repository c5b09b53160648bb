/*
 * Lets the user fill in a name, phone number, province, city, area and street detail for a house
 * address and submit it to the server, either prefilled for editing or blank for a new entry. The
 * static MyAddressFragment.sAddress is the shared record: on start it is either copied into the
 * form or replaced by an empty Address, and the three region labels are redrawn from it each time
 * a selector screen returns. Submitting fills queryMap, skips the request if the same content was
 * already uploaded, and otherwise posts it through Retrofit. The response drives a Handler that
 * updates a loading dialog and, on success, returns result -1 and closes the screen after a short
 * delay.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on the three region labels and the submit button are all handled by onClick in this
 * class.
 */
public class AddNewAddressFragment extends BaseMainFragment implements View.OnClickListener {

    //<editor-fold desc="参数定义">
    private static final String ARG_MSG = "arg_type";
    //</editor-fold>

    //<editor-fold desc="成员变量">
    private EditText getNameET;
    private EditText getPhoneNumberET;
    private TextView getShengTV;
    private TextView getShiTV;
    private TextView getQuTV;
    private EditText getAddressDetailET;
    /**
     * The value passed to newInstance; 111 selects the prefilled path in onLazyInitView, and any
     * other value starts from a fresh record.
     */
    private int type;
    /**
     * Created on the first showLoadingDialog call and reused afterwards; dialogContentTV is the
     * text view inside it.
     */
    private AppCompatDialog mLoadingDialog;
    private String dialogContent;
    private TextView dialogContentTV;
//</editor-fold>

    //<editor-fold desc="生命周期">
    public static AddNewAddressFragment newInstance(int reqAddressFragment) {
        // The value is stored in the arguments bundle under ARG_MSG so it is still there when
        // onLazyInitView reads it back.
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, reqAddressFragment);
        AddNewAddressFragment fragment = new AddNewAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_new_address;
    }

    @Override
    protected void setUpView() {
        setTitle("新增房屋地址", true);

        $(R.id.submit_btn).setOnClickListener(this);
        getNameET = (EditText) $(R.id.get_name_et);
        getPhoneNumberET = (EditText) $(R.id.get_phone_num_et);
        getAddressDetailET = (EditText) $(R.id.get_address_detail_et);

        getShengTV = (TextView) $(R.id.select_sheng_tv);
        getShengTV.setOnClickListener(this);
        getShiTV = (TextView) $(R.id.select_shi_tv);
        getShiTV.setOnClickListener(this);
        getQuTV = (TextView) $(R.id.select_qu_tv);
        getQuTV.setOnClickListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loadAddress writes into the views bound in setUpView, so those views must already be set
        // when this runs.
        type = getArguments().getInt(ARG_MSG);
        if (type == 111) {
            // 填写原来的地址
            loadAddress();
        } else {
            // Replacing the shared record clears any selection left from an earlier visit, so the
            // selectors and mosaicData start from a fresh Address.
            MyAddressFragment.sAddress = new Address();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_sheng_tv:
                // The same number is passed to the selector and used as the request code, and it
                // is matched again in onFragmentResult.
                startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                break;
            case R.id.select_shi_tv:
                // The 109 selector opens only once the shared record has a province code; without
                // one, the user is sent to the 108 selector instead.
                if (XCheckUtils.isNotNull2(MyAddressFragment.sAddress.getProvinceCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(109), 109);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                }
                break;
            case R.id.select_qu_tv:
                // Likewise, 110 needs a city code, and the fallback goes all the way back to 108.
                if (XCheckUtils.isNotNull2(MyAddressFragment.sAddress.getCityCode())) {
                    startForResult(AuthSelectAddressFragment.newInstance(110), 110);
                } else {
                    startForResult(AuthSelectAddressFragment.newInstance(108), 108);
                }
                break;
            case R.id.submit_btn:
                // Checks run in order: every field must be filled, then the trimmed phone number
                // must pass isMobileNO, and only then do the duplicate check and upload start.
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                } else if (!XCheckUtils.isMobileNO(getPhoneNumberET.getText().toString().trim())) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                } else {
                    checkAddress();
                }
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // All three branches do the same thing. Each requires resultCode -1 and a non-null bundle,
        // and refreshes the labels from the shared record rather than from the bundle.
        if (requestCode == 108 && resultCode == -1) {
            if (data != null) {
                getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
                getShiTV.setText(MyAddressFragment.sAddress.getCityName());
                getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
            }
        } else if (requestCode == 109 && resultCode == -1) {
            if (data != null) {
                getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
                getShiTV.setText(MyAddressFragment.sAddress.getCityName());
                getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
            }
        } else if (requestCode == 110 && resultCode == -1) {
            if (data != null) {
                getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
                getShiTV.setText(MyAddressFragment.sAddress.getCityName());
                getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="自定义方法">
    private void loadAddress() {
        getNameET.setText(MyAddressFragment.sAddress.getName());
        getPhoneNumberET.setText(MyAddressFragment.sAddress.getPhoneNumber());
        getShengTV.setText(MyAddressFragment.sAddress.getProvinceName());
        getShiTV.setText(MyAddressFragment.sAddress.getCityName());
        getQuTV.setText(MyAddressFragment.sAddress.getAreaName());
        getAddressDetailET.setText(MyAddressFragment.sAddress.getAddressDetail());
    }

    /**
     * The duplicate key is the hashCode of queryMap's string form written as a decimal string, so
     * submitting the same field values twice gives the same key; App answers through yes or no.
     */
    private void checkAddress() {
        mosaicData();
        App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
            @Override
            public void yes() {
                SnackBarUtil.showMessageLong(getNameET, "请勿重复提交同样的内容");
            }

            @Override
            public void no() {
                showLoadingDialog("提交地址");
                // The dialog is shown before the request, so the Handler's DIALOG_DONE and
                // DIALOG_ERROR cases find mLoadingDialog and dialogContentTV already created.
                submitAddress();
            }
        });
    }

    private void submitAddress() {
        RetrofitUtils
                .createService()
                .updateAddress(queryMap)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        String errBody = "";
                        // The error body is read only for status 400 and above; a read failure
                        // leaves it empty, which routes to the generic message below.
                        if (response.code() >= 400) {
                            try {
                                errBody = response.errorBody().string().trim();
                            } catch (IOException e) {
                                errBody = "";
                            }
                        }
                        // Success needs status 200 and a non-empty body string. The content key is
                        // saved only here, so a failed upload can be retried with the same values.
                        if (response.code() == 200 && XCheckUtils.isNotNull2(response.body().toString().trim())) {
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
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        // A transport failure also leaves the dialog in its error state, from
                        // which it can be closed by tapping outside.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(getNameET, getCanNotConnectServerStr());
                    }
                });
    }

    private void mosaicData() {
        // queryMap is reused across submits and each call overwrites the same keys; addressId is
        // added only when the shared record has one.
        if (MyAddressFragment.sAddress.getAddressId() != null) {
            queryMap.put("addressId", MyAddressFragment.sAddress.getAddressId());
        }
        queryMap.put("name", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneNumberET.getText().toString());
        queryMap.put("provinceName", MyAddressFragment.sAddress.getProvinceName());
        queryMap.put("provinceCode", MyAddressFragment.sAddress.getProvinceCode());
        queryMap.put("cityName", MyAddressFragment.sAddress.getCityName());
        queryMap.put("cityCode", MyAddressFragment.sAddress.getCityCode());
        queryMap.put("areaName", MyAddressFragment.sAddress.getAreaName());
        queryMap.put("areaCode", MyAddressFragment.sAddress.getAreaCode());
        queryMap.put("addressDetail", getAddressDetailET.getText().toString());
    }

    private boolean isEveryThingDone() {
        // Each field is trimmed before the check, so input of only spaces counts as unfilled; a
        // region label counts as filled once a selector result has set its text.
        return XCheckUtils.isNotNull2(getNameET.getText().toString().trim())
                && XCheckUtils.isNotNull2(getPhoneNumberET.getText().toString().trim())
                && XCheckUtils.isNotNull2(getShengTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(getShiTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(getQuTV.getText().toString().trim())
                && XCheckUtils.isNotNull2(getAddressDetailET.getText().toString().trim());
    }

    private void showLoadingDialog(String content) {
        dialogContent = content;
        // The dialog and its view are inflated only on the first call and later calls just swap
        // the text; setCancelable(false) keeps it up until the Handler dismisses it or
        // DIALOG_ERROR allows closing.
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

    private void dismissLoadingDialog() {
        // The guard lets DIALOG_DISMISS and DIALOG_DISMISS_POP run harmlessly when the dialog was
        // never created or is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    //</editor-fold>

    //<editor-fold desc="内部通讯">
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    private final Map<String, Object> queryMap = new HashMap<>();
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructs the fragment; msg.what is one of the DIALOG constants above.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // The dialog was built non-cancelable; this lets the user close it by tapping
                    // outside after an error.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Keeps the success text visible for 1500 ms before the screen closes.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    // Result code -1 is the same value this screen's own onFragmentResult treats
                    // as success, and the bundle makes the result data non-null.
                    setFragmentResult(-1, bundle);
                    pop();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed DIALOG_DISMISS_POP so the fragment is not popped, and its dialog
        // not touched, after its view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
    //</editor-fold>
}
