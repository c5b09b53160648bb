/*
 * Collects a phone number, checks its format and that the agreement box is ticked, then asks the
 * server to send a registration verification code to that number. Taps are routed through onClick,
 * which starts the button's spinner and calls getVerifyCode. The asynchronous callback then puts
 * the button into its done or error state. On a 201 reply it opens SignUpAndRegisterFragment with
 * the same number. onDestroyView cancels any pending call and clears the view fields, which the
 * callbacks test before touching views.
 */
package com.braveno.app.android.fragment.login;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;

import com.dd.CircularProgressButton;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpAndGetCodeFragment extends BaseMainFragment {
    private TextInputEditText getPhoneNumET;
    private TextInputLayout getPhoneNumberTIL;
    private CheckBox agreeCB;
    private CircularProgressButton getCodeButton;
    /**
     * Held only so onDestroyView can cancel a request still in flight; each tap of the get-code
     * button replaces it.
     */
    private Call<Void> verifyCodeCall;

    public static SignUpAndGetCodeFragment newInstance() {
        return new SignUpAndGetCodeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_signup_get_code;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv, R.id.password_login_tv, R.id.get_code_btn);
        getCodeButton = ((CircularProgressButton) $(R.id.get_code_btn));
        getPhoneNumET = $(R.id.get_phone_num_et);
        getPhoneNumberTIL = $(R.id.get_phone_num_til);
        agreeCB = $(R.id.agree_cb);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays null until the first valid get-code tap, so there may be nothing to cancel.
        if (verifyCodeCall != null) {
            verifyCodeCall.cancel();
        }
        // Both callbacks treat a null getCodeButton as a sign the view is gone and return, so a
        // reply that still arrives leaves these released views alone.
        getPhoneNumET = null;
        getPhoneNumberTIL = null;
        agreeCB = null;
        getCodeButton = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                pop();
                break;
            case R.id.get_code_btn:
                hideSoftInput();
                // Checks run in order: number format first, then the agreement box. A request goes
                // out only when both pass, and each failure shows its own message.
                if(XCheckUtils.isMobileNO(getPhoneNumET.getText().toString())){
                    // Clears an error left on the layout by an earlier invalid number.
                    getPhoneNumberTIL.setErrorEnabled(false);
                    if(agreeCB.isChecked()){
                        // Resetting to 0 before turning on indeterminate mode and setting 50 puts
                        // the button into its spinning state, whatever state the previous attempt
                        // left it in.
                        getCodeButton.setProgress(0);
                        getCodeButton.setIndeterminateProgressMode(true);
                        getCodeButton.setProgress(50);
                        getVerifyCode();
                    }else {
                        SnackBarUtil.showMessageShort(agreeCB,"需要遵守慧盟管家协议内容");
                    }
                }else {
                    getPhoneNumberTIL.setError("请输入合法的手机号");
                }
                break;
            case R.id.password_login_tv:
                start(LoginAndSignUpFragment.newInstance());
                break;
        }
    }

    private void getVerifyCode(){

        // The enqueued call runs in the background and reports back through the callback below.
        verifyCodeCall = RetrofitUtils.createLoginServiceOAuthWithToken().phoneNumByRegister(getPhoneNumET.getText().toString());
        verifyCodeCall.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        if (getCodeButton == null) {
                            return;
                        }
                        // Only 201 counts as success. 500, 400 and any other code put the button
                        // in the error state.
                        int code = response.code();
                        switch (code){
                            case 201:
                                getCodeButton.setProgress(100);
                                // The next screen receives the number as the field reads now and
                                // keeps it in its own arguments.
                                start(SignUpAndRegisterFragment.newInstance(getPhoneNumET.getText().toString()));
                                break;
                            case 500:
                                getCodeButton.setProgress(-1);
                                SnackBarUtil.showMessageShort(getPhoneNumET,getCanNotConnectServerStr());
                                break;
                            case 400:
                                getCodeButton.setProgress(-1);
                                // The 400 body is passed to RegisterErrCodeParseUtil to get the
                                // message shown. If reading the body throws, the button stays in
                                // the error state and no message appears.
                                try {
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    SnackBarUtil.showMessageShort(getPhoneNumET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                getCodeButton.setProgress(-1);
                                SnackBarUtil.showMessageShort(getPhoneNumET,getCanNotConnectServerStr());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        if (getCodeButton == null) {
                            return;
                        }
                        // Network errors and calls cancelled by onDestroyView end up here; the
                        // null check above covers the cancelled case.
                        getCodeButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getPhoneNumET,getCanNotConnectServerStr());
                    }
                });
    }

}
