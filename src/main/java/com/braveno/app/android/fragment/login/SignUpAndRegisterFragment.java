/*
 * Second step of sign-up: shows the number from the previous screen as read-only, takes a
 * verification code and a password, and posts all three to the register service. A 59-second
 * CountDownTimer starts on lazy init and shows the remaining seconds in time_tv. That resend link
 * stays disabled until the timer finishes; tapping it then asks for a new code and, on a 201
 * reply, restarts the countdown. The register and resend callbacks return early once onDestroyView
 * has nulled getCodeET. After a successful registration, a snackbar action pops back to
 * LoginAndSignUpFragment.
 */
package com.braveno.app.android.fragment.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RegisterBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpAndRegisterFragment extends BaseMainFragment {
    /**
     * Serves as both the countdown label and the resend link: disabled while the timer runs,
     * enabled by onFinish.
     */
    private TextView mTime;
    private CircularProgressButton registerButton;
    private static final String ARG_PHONE_NUMBER = "phone_number";
    private TextInputEditText getCodeET;
    private TextInputEditText getPasswordET;
    private TextInputEditText getPhoneNumberET;
    private TextInputLayout getCodeTIL;
    private TextInputLayout getPasswordTIL;

    public static SignUpAndRegisterFragment newInstance(String phoneNum) {
        // The number is also kept in the arguments, which the fragment reads, so it survives
        // recreation of the fragment.
        SignUpAndRegisterFragment fragment = new SignUpAndRegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Register and the resend request both take the number from here, not from the text field.
     */
    private String readPhoneNumber() {
        return getArguments().getString(ARG_PHONE_NUMBER);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_signup_with_code_and_password;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        registerButton = $(R.id.register_btn);
        registerButton.setOnClickListener(this);
        $(R.id.password_login_tv).setOnClickListener(this);
        getPhoneNumberET = $(R.id.get_phone_num_et);
        // The number is shown but made non-focusable, so it cannot be edited on this screen.
        getPhoneNumberET.setText(readPhoneNumber());
        getPhoneNumberET.setFocusable(false);
        getCodeET = $(R.id.get_code_et);
        getPasswordET = $(R.id.get_password_et);
        getCodeTIL = $(R.id.get_code_til);
        getPasswordTIL = $(R.id.get_password_til);
        mTime = (TextView) $(R.id.time_tv);
        mTime.setOnClickListener(this);
        // Disabled from the start; only the timer's onFinish enables it, so no new code can be
        // requested during the first countdown.
        mTime.setEnabled(false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Begins the first resend countdown; onTick writes into mTime, which setUpView assigns.
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getVerifyCode checks this field for null before restarting the countdown.
        timer = null;
        getPhoneNumberET = null;
        getCodeET = null;
        getPasswordET = null;
        getCodeTIL = null;
        getPasswordTIL = null;
    }

    /**
     * Counts down 59000 ms with a tick every 1000 ms. The field is built with the fragment and
     * started again by getVerifyCode after a successful resend.
     */
    private CountDownTimer timer = new CountDownTimer(59000,1000){
        @Override
        public void onTick(long millisUntilFinished) {
            mTime.setText(getTimeFromInt(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            mTime.setText("重新获取验证码");
            // Re-enabling the link lets onClick route the next tap to getVerifyCode.
            mTime.setEnabled(true);
            LLog.__func__();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                pop();
                break;
            case R.id.register_btn:
                hideSoftInput();
                // Stops at the first failing check and sets its error: code present, code exactly
                // 5 characters, password present, password 6 to 16 characters. For example, code
                // 1234 stops at the length check, and a 5-character code with a 20-character
                // password fails only the last check.
                if(XCheckUtils.isNotNull2(getCodeET.getText().toString())){
                    if(getCodeET.getText().toString().length() == 5){
                        if(XCheckUtils.isNotNull2(getPasswordET.getText().toString())){
                            if(getPasswordET.getText().toString().length() >= 6 &&
                                    getPasswordET.getText().toString().length() <= 16){
                                // Same sequence as the get-code screen: reset to 0, turn on
                                // indeterminate mode, then 50 to show the spinner while register
                                // runs.
                                registerButton.setProgress(0);
                                registerButton.setIndeterminateProgressMode(true);
                                registerButton.setProgress(50);
                                register();
                            }else {
                                getPasswordTIL.setError("密码长度6~16位");
                            }
                        }else {
                            getPasswordTIL.setError("请输入密码");
                        }
                    }else {
                        getCodeTIL.setError("验证码长度为5位");
                    }
                }else {
                    getCodeTIL.setError("请输入验证码");
                }
                break;
            case R.id.time_tv:
                getVerifyCode();
                break;
            case R.id.password_login_tv:
                hideSoftInput();
                popTo(LoginAndSignUpFragment.class,false);
                break;
        }
    }

    private void register(){
        RegisterBean registerBean = new RegisterBean();
        registerBean.setLogin(readPhoneNumber());
        registerBean.setIdentifyingCode(getCodeET.getText().toString());
        registerBean.setPassword(getPasswordET.getText().toString());
        Gson gson = new Gson();
        // The bean is sent as a JSON body, with its login, identifyingCode and password fields
        // taken from the number passed in and the two inputs.
        String route = gson.toJson(registerBean);
        // The JSON string is wrapped as a UTF-8 application/json body, so the service receives it
        // as raw JSON rather than form fields.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), route);

        RetrofitUtils.createRegisterService().register(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                LLog.__func__();
                // getCodeET is nulled in onDestroyView; a reply that arrives after that is
                // ignored.
                if (getCodeET == null) {
                    return;
                }
                int code = response.code();
                switch (code){
                    // Both 200 and 201 count as success here, whereas the get-code request accepts
                    // only 201.
                    case 200:
                    case 201:
                        registerButton.setProgress(100);
                        // The screen stays put until the snackbar's action is tapped, which pops
                        // back to the login screen.
                        SnackBarUtil.showMessageWithAction(getCodeET,
                                "注册成功",
                                "登陆",
                                new SnackBarUtil.SnackClickListener() {
                                    @Override
                                    public void onClick() {
                                        popTo(LoginAndSignUpFragment.class,false);
                                    }
                                });
                        break;
                    // For 415, the body is parsed as JSON and its error field is shown. If reading
                    // or parsing fails, the button is left in error with no message.
                    case 415:
                        registerButton.setProgress(-1);
                        try {
                            String errBody = response.errorBody().string();
                            LLog.d(errBody);
                            SnackBarUtil.showMessageShort(getCodeET,
                                    new JSONObject(errBody).getString("error"));
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 400:
                        registerButton.setProgress(-1);
                        try {
                            String errBody = response.errorBody().string();
                            LLog.d(errBody);
                            SnackBarUtil.showMessageShort(getCodeET,
                                    RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Any other code first shows the parsed error body, then sets the error
                        // state and shows the generic server message.
                        try {
                            String errBody = response.errorBody().string();
                            LLog.d(errBody);
                            SnackBarUtil.showMessageShort(getCodeET,
                                    RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        registerButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getCodeET,getCanNotConnectServerStr());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                LLog.__func__();
                if (getCodeET == null) {
                    return;
                }
                registerButton.setProgress(-1);
                SnackBarUtil.showMessageShort(getCodeET,getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Asks for a fresh code for the number in the arguments. Only a 201 reply restarts the
     * countdown. For 500 and 400 a message is shown, other codes show nothing, and in all these
     * cases the link stays enabled for another try.
     */
    private void getVerifyCode(){
        RetrofitUtils.createLoginServiceOAuth().phoneNumByRegister(readPhoneNumber())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        if (getCodeET == null) {
                            return;
                        }
                        int code = response.code();
                        switch (code){
                            case 201:
                                // timer is null once onDestroyView has run. The link is disabled
                                // again before the restart so it cannot be tapped during the new
                                // countdown.
                                if (timer != null) {
                                    mTime.setEnabled(false);
                                    timer.start();
                                }
                                break;
                            case 500:
                                try {
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    // A 500 body is read as JSON and its error field is shown
                                    // as-is; an unreadable or non-JSON body shows nothing.
                                    String err = new JSONObject(errBody).getString("error");
                                    LLog.d(err);
                                    SnackBarUtil.showMessageShort(getCodeET,err);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 400:
                                try {
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    SnackBarUtil.showMessageShort(getCodeET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        if (getCodeET == null) {
                            return;
                        }
                        SnackBarUtil.showMessageShort(getCodeET,getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Only the seconds part is used: time / 1000 % 60. For example, 58400 ms gives 58 and 999 ms
     * gives 0. Because the timer starts at 59000 ms, the modulo never wraps. Zero or negative
     * input gives the fixed 0:00 text.
     */
    private String getTimeFromInt(long time){
        String s;

        if(time <= 0 ){
            s = "0:00";
        }else {
            long secondnd = time/1000 %60;
            String m = String.valueOf(secondnd);
            s = m + "'s后重新获取";
        }

        return s;
    }
}
