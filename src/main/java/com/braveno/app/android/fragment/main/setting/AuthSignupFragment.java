/*
 * Runs a property-ownership verification form in which the user picks city, estate, building
 * category, building, unit and room one after another in child picker screens, then types a name
 * and phone number. Each picker is opened with startForResult using request codes 100 to 105, and
 * onFragmentResult fills the matching field and clears every later one. Submission goes through
 * onClick, then check, then registerHouse. registerHouse sends the collected queryMap and reports
 * the outcome to mHandler as message codes, and mHandler updates a loading dialog and finally pops
 * this fragment with RESULT_OK. A public static RenZhengFangChanBody lives from lazy init to view
 * destruction and supplies the city name and house id.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.KeyboardPatch;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RenZhengFangChanBody;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthSignupFragment extends BaseMainFragment {
    /**
     * Static and public, so other classes can reach it; in this file it is created in
     * onLazyInitView, cleared in onDestroyView, and only read, for getCityName in onFragmentResult
     * and getHouseId in check.
     */
    public static RenZhengFangChanBody renZhengFangChanBody;
    private KeyboardPatch keyboardPatch;
    private TextView selectCityTV;
    private EditText getNameET;
    private EditText getPhoneET;
    private TextView selectVillageTV;
    private TextView selectLeibieTV;
    private TextView selectHouseIdTV;
    private TextView selectUnitIdTV;
    private TextView selectRoomIdTV;
    /**
     * Message codes for mHandler; only DIALOG_ERROR and DIALOG_DONE are sent from the network
     * callback, and DIALOG_DONE later schedules DIALOG_DISMISS_POP itself.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;
    /**
     * Reused across submit attempts; each attempt overwrites the same four keys, so it always
     * holds the latest values.
     */
    private final HashMap<String, String> queryMap = new HashMap<>();
    private SubscriberOnNextListener findCustomerHouses;

    public static AuthSignupFragment newInstance() {
        return new AuthSignupFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_auth_signup;
    }

    @Override
    protected void setUpView() {
        // Every id listed here is routed to onClick, so a new clickable view must be added both
        // here and to the switch there.
        initClickListener(R.id.iv_back, R.id.select_city_tv, R.id.select_village_tv, R.id.select_leibie_tv,
                R.id.select_house_id_tv, R.id.select_unit_id_tv, R.id.select_room_id_tv, R.id.btn_login);
        selectCityTV = (TextView) $(R.id.select_city_tv);
        selectVillageTV = (TextView) $(R.id.select_village_tv);
        selectLeibieTV = (TextView) $(R.id.select_leibie_tv);
        selectHouseIdTV = (TextView) $(R.id.select_house_id_tv);
        selectUnitIdTV = (TextView) $(R.id.select_unit_id_tv);
        selectRoomIdTV = (TextView) $(R.id.select_room_id_tv);

        getNameET = (EditText) $(R.id.get_name_et);
        getPhoneET = (EditText) $(R.id.get_phone_num_et);
        // Enabled here and disabled in onDestroyView; both calls must stay paired with the view
        // lifecycle.
        keyboardPatch = new KeyboardPatch(getActivity(), $(R.id.fl_container));
        keyboardPatch.enable();
    }

    @Override
    public void onDestroyView() {
        keyboardPatch.disable();
        AuthSignupFragment.renZhengFangChanBody = null;
        super.onDestroyView();
        // Drops pending messages, notably a delayed DIALOG_DISMISS_POP, so pop and
        // setFragmentResult are not run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A fresh body for each lazy init means earlier selections do not carry over into a new
        // visit.
        AuthSignupFragment.renZhengFangChanBody = new RenZhengFangChanBody();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.select_city_tv:
                // Code 100 starts the cascade at the city level; the same number is passed to the
                // picker and used as the request code.
                startForResult(AuthSelectAddressFragment.newInstance(100), 100);
                break;
            case R.id.select_village_tv:
                // With no city chosen, the estate picker falls back to the city picker, so the
                // user is never sent to estate selection without a city.
                if (XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim()))
                    startForResult(AuthSelectAddressFragment.newInstance(101), 101);
                else
                    startForResult(AuthSelectAddressFragment.newInstance(100), 100);
                break;
            case R.id.select_leibie_tv:
                // Each later picker opens only when the previous field holds non-blank text;
                // otherwise a snackbar prompts for the earlier choice.
                if (XCheckUtils.isNotNull2(selectVillageTV.getText().toString().trim()))
                    startForResult(AuthSelectAddressFragment.newInstance(102), 102);
                else
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择小区");
                break;
            case R.id.select_house_id_tv:
                if (XCheckUtils.isNotNull2(selectLeibieTV.getText().toString().trim()))
                    startForResult(AuthSelectAddressFragment.newInstance(103), 103);
                else
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择楼宇类别");
                break;
            case R.id.select_unit_id_tv:
                if (XCheckUtils.isNotNull2(selectHouseIdTV.getText().toString().trim()))
                    startForResult(AuthSelectAddressFragment.newInstance(104), 104);
                else
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择幢号");
                break;
            case R.id.select_room_id_tv:
                if (XCheckUtils.isNotNull2(selectUnitIdTV.getText().toString().trim()))
                    startForResult(AuthSelectAddressFragment.newInstance(105), 105);
                else
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "请先选择单元");
                break;
            case R.id.btn_login:
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "有未完成的选项");
                } else if (getNameET.getText().toString().trim().length() >= 2 && getNameET.getText().toString().length() <= 4) {
                    // Phone format is checked only after the name passes, so the user sees one
                    // error at a time.
                    if (XCheckUtils.isMobileNO(getPhoneET.getText().toString().trim())) {
                        check();
                    } else {
                        SnackBarUtil.showMessageShort($(R.id.toolbar), "请输入合法的手机号");
                    }
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "只支持中文姓名(长度2~4位)");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both code 100 and code 101 land in this first branch; the city label comes from the
        // static body rather than the bundle, and the bundle's "name" becomes the estate label.
        if ((requestCode == 101 && resultCode == RESULT_OK && data != null)
                || (requestCode == 100 && resultCode == RESULT_OK && data != null)) {
            String name = data.getString("name");
            selectCityTV.setText(renZhengFangChanBody.getCityName());
            selectVillageTV.setText(name);
            // Clearing every field below the changed one forces those pickers to be redone,
            // because isEveryThingDone and the gating in onClick test these labels.
            selectLeibieTV.setText(null);
            selectHouseIdTV.setText(null);
            selectUnitIdTV.setText(null);
            selectRoomIdTV.setText(null);
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectCityTV.setText(renZhengFangChanBody.getCityName());
            selectVillageTV.setText(name);
            selectLeibieTV.setText(null);
            selectHouseIdTV.setText(null);
            selectUnitIdTV.setText(null);
            selectRoomIdTV.setText(null);
        } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            // For example a new category from code 102 empties building, unit and room, so the
            // submit button reports unfinished options until all three are chosen again.
            String name = data.getString("name");
            selectLeibieTV.setText(name);
            selectHouseIdTV.setText(null);
            selectUnitIdTV.setText(null);
            selectRoomIdTV.setText(null);
        } else if (requestCode == 103 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectHouseIdTV.setText(name);
            selectUnitIdTV.setText(null);
            selectRoomIdTV.setText(null);
        } else if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectUnitIdTV.setText(name);
            selectRoomIdTV.setText(null);
        } else if (requestCode == 105 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            selectRoomIdTV.setText(name);
        }
    }

    private void check() {
        // The house id is read from the static body, while every other value comes from the
        // visible fields.
        queryMap.put("houseId", renZhengFangChanBody.getHouseId());
        queryMap.put("username", getNameET.getText().toString());
        queryMap.put("phoneNumber", getPhoneET.getText().toString());
        // Address is the six labels joined with no separator, in order from city down to room.
        queryMap.put("address", selectCityTV.getText().toString()
                + selectVillageTV.getText().toString()
                + selectLeibieTV.getText().toString()
                + selectHouseIdTV.getText().toString()
                + selectUnitIdTV.getText().toString()
                + selectRoomIdTV.getText().toString());
        // Skip submission when identical data has already been uploaded
        App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
            @Override
            public void yes() {
                SnackBarUtil.showMessageLong($(R.id.toolbar), "请勿重复提交同样的内容");
            }

            @Override
            public void no() {
                // The dialog must exist before registerHouse, because mHandler's error and done
                // cases write to dialogContentTV and mLoadingDialog without null checks.
                showLoadingDialog("提交认证");
                registerHouse();
            }
        });
    }

    private void getRegisterHouse() {
        findCustomerHouses = new SubscriberOnNextListener<UniversalData>() {
            @Override
            public void onNext(UniversalData response) {
                if (1 == response.getStatus() && response.getData()) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("房屋认证成功！")
                            .setConfirmText("关闭")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    Bundle bundle = new Bundle();
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showShortToast("审核不通过！");
                    SnackBarUtil.showMessageShort(selectCityTV, response.getMessage());
                }
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
            }

            @Override
            public void onSocketTimeout() {

            }
        };
    }

    private void registerHouse() {
        // Runs asynchronously; both callbacks report only through mHandler messages plus a
        // snackbar anchored on selectCityTV.
        RetrofitUtils.createService()
                .registerHouse(queryMap)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (null != response.body()) {
                            // Success needs status 1 and a positive total; any other body leaves
                            // the dialog open showing the error text and shows the server message.
                            if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                SnackBarUtil.showMessageShort(selectCityTV, response.body().getMessage());
                            }
                        } else {
                            // A null body, such as an error response, is handled like a network
                            // failure.
                            mHandler.sendEmptyMessage(DIALOG_ERROR);
                            SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        SnackBarUtil.showMessageShort(selectCityTV, getCanNotConnectServerStr());
                    }
                });
    }

    private boolean isEveryThingDone() {
        selectCityTV.getText().toString().trim();
        XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim());
        // All eight inputs must be non-blank after trimming; the && chain stops at the first empty
        // one.
        return XCheckUtils.isNotNull2(selectCityTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(selectVillageTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(selectLeibieTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(selectHouseIdTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(selectUnitIdTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(selectRoomIdTV.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(getNameET.getText().toString().trim()) &&
                XCheckUtils.isNotNull2(getPhoneET.getText().toString().trim());
    }

    private void showLoadingDialog(String content) {
        this.dialogContent = content;
        // The dialog and its text view are built once and reused; later calls only replace the
        // text before showing it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            // Not cancelable while uploading, so the user cannot leave the dialog until mHandler
            // changes that on error or dismisses it on success.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment and
     * runs every dialog change on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                    // Tapping outside now closes the dialog; on Android,
                    // setCanceledOnTouchOutside(true) also makes a non-cancelable dialog
                    // cancelable.
                    dialogContentTV.setText("上传错误");
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // After 1500 ms DIALOG_DISMISS_POP closes the dialog and leaves the screen,
                    // giving the user time to read the completion text.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    // Reports RESULT_OK with a small bundle to whatever started this fragment,
                    // then pops back to it.
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                    break;
            }
        }
    };
}
