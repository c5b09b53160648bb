/*
 * Lets a user finish a password reset for a phone number passed in at creation. The number is
 * shown read-only, and the code and new password are checked locally before all three are sent to
 * the login service. A 59-second countdown on a text view blocks asking for a new code. When the
 * countdown ends, tapping that view requests a new code, and a 201 response restarts the count.
 * Both network callbacks do nothing when getCodeET is null, because onDestroyView clears the views
 * and cancels the timer.
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordAndGetCodeFragment extends BaseMainFragment {

    private TextInputLayout getCodeTIL, getNewPWTIL;
    private TextInputEditText getCodeET, getNewPWET, getPhoneNumberET;
    private TextView mTime;

    private CircularProgressButton resetPWBtn;
    /**
     * One timer serves both the first countdown from onLazyInitView and every restart after a
     * successful code request; 59000 ms with a 1000 ms step gives about 59 ticks, each rewriting
     * mTime with the remaining seconds.
     */
    private CountDownTimer timer = new CountDownTimer(59000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTime.setText(getTimeFromInt(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Re-enabling mTime here is the only way the user can tap it again, since setUpView
            // and a successful code request both disable it.
            mTime.setText("重新获取验证码");
            mTime.setEnabled(true);
            LLog.__func__();
        }
    };

    /**
     * Stores the number under the "phone" key, which onLazyInitView reads back into the phone
     * field.
     */
    public static ResetPasswordAndGetCodeFragment newInstance(String phoneNum) {
        Bundle args = new Bundle();
        args.putString("phone", phoneNum);

        ResetPasswordAndGetCodeFragment fragment = new ResetPasswordAndGetCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_reset_password_get_code;
    }

    @Override
    protected void setUpView() {
        // time_tv is registered for clicks so a tap can request a new code, but it only responds
        // while enabled.
        initClickListener(R.id.back_iv, R.id.verify_phone_num_btn, R.id.cancle_reset_tv, R.id.time_tv);
        resetPWBtn = $(R.id.verify_phone_num_btn);
        getPhoneNumberET = $(R.id.get_phone_num_et);
        // The phone field is not focusable, so the reset and resend requests use the number given
        // to newInstance.
        getPhoneNumberET.setFocusable(false);
        getCodeET = $(R.id.get_code_et);
        getCodeTIL = $(R.id.get_code_til);
        getNewPWET = $(R.id.new_password_et);
        getNewPWTIL = $(R.id.get_password_til);
        mTime = $(R.id.time_tv);
        mTime.setEnabled(false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs after setUpView, so the views exist; the countdown starts at once, as if a code had
        // just been sent before this fragment opened.
        getPhoneNumberET.setText(getArguments().getString("phone"));
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPhoneNumberET = null;
        getCodeET = null;
        getNewPWET = null;
        getCodeTIL = null;
        getNewPWTIL = null;
        // Cancelling stops pending ticks from writing to mTime after the view is gone; the
        // callbacks never reach the nulled timer because they return early on a null getCodeET.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.time_tv:
                getVerifyCode();
                break;
            case R.id.verify_phone_num_btn:
                hideSoftInput();
                // Checks run in order and stop at the first failure, so only one error shows at a
                // time: a non-empty code of exactly five characters, then a non-empty password of
                // 6 to 16 characters. For example, a 4-character code gets the length error and
                // the password is never checked.
                if (!XCheckUtils.isNotNull2(getCodeET.getText().toString())) {
                    getCodeTIL.setError("请输入验证码");
                } else if (getCodeET.getText().toString().length() != 5) {
                    getCodeTIL.setError("验证码长度为5位");
                } else if (!XCheckUtils.isNotNull2(getNewPWET.getText().toString())) {
                    getNewPWTIL.setError("请输入密码");
                } else if (getNewPWET.getText().toString().length() < 6 || getNewPWET.getText().toString().length() > 16) {
                    getNewPWTIL.setError("密码长度6~16位");
                } else {
                    // Going to 0, then indeterminate mode and 50, puts the button into its
                    // spinning state; the callbacks later set 100 for success or -1 for error.
                    resetPWBtn.setProgress(0);
                    resetPWBtn.setIndeterminateProgressMode(true);
                    resetPWBtn.setProgress(50);
                    resetPassword();
                }
                break;
            case R.id.cancle_reset_tv:
                hideSoftInput();
                popTo(LoginAndSignUpFragment.class, false);
                break;
            default:
                break;
        }
    }

    private void resetPassword() {
        // Uses the token-carrying login service, unlike getVerifyCode, and sends the field values
        // as they are at send time.
        RetrofitUtils.createLoginServiceOAuthWithToken()
                .resetPassword(getPhoneNumberET.getText().toString(), getCodeET.getText().toString(), getNewPWET.getText().toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        // getCodeET is nulled in onDestroyView, so a reply that arrives after the
                        // view is gone returns before touching any view.
                        if (getCodeET == null) {
                            return;
                        }
                        // Any status other than 200, 201 or 400 puts the button in the error state
                        // with the connection message.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                resetPWBtn.setProgress(100);
                                SnackBarUtil.showMessageWithAction(getPhoneNumberET, "重置成功", "登陆", new SnackBarUtil.SnackClickListener() {
                                    @Override
                                    public void onClick() {
                                        // With a non-empty stored access token, the user is logged
                                        // out, a fresh LoginActivity starts and this activity
                                        // finishes; otherwise the fragment stack pops back to
                                        // LoginAndSignUpFragment.
                                        if (!StringUtils.isEmpty(HttpConstant.GET_ACCESS_TOKEN)) {
                                            App.getInstances().logOut();
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                            getActivity().finish();
                                        } else {
                                            popTo(LoginAndSignUpFragment.class, false);
                                        }
                                    }
                                });
                                break;
                            case 400:
                                resetPWBtn.setProgress(-1);
                                try {
                                    // The whole 400 body goes to RegisterErrCodeParseUtil to get a
                                    // message; if reading the body fails, the button stays in the
                                    // error state and no message appears.
                                    String str = response.errorBody().string();
                                    LLog.d(str);
                                    SnackBarUtil.showMessageShort(getPhoneNumberET, RegisterErrCodeParseUtil.getErrMsgFromCode(str));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                resetPWBtn.setProgress(-1);
                                SnackBarUtil.showMessageShort(getPhoneNumberET, getCanNotConnectServerStr());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        if (getCodeET == null) {
                            return;
                        }
                        resetPWBtn.setProgress(-1);
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    private void getVerifyCode() {
        // Uses the service without the token and asks for a reset code for the displayed number.
        RetrofitUtils.createLoginServiceOAuth().phoneNumByReset(getPhoneNumberET.getText().toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        if (getCodeET == null) {
                            return;
                        }
                        switch (response.code()) {
                            // Only 201 restarts the countdown; a 200 response does nothing here.
                            // mTime is disabled again until the count finishes.
                            case 201:
                                mTime.setEnabled(false);
                                timer.start();
                                break;
                            // A 500 body is parsed as JSON and its "error" field is shown as is; a
                            // read failure, invalid JSON or a missing field is only printed, so no
                            // message appears.
                            case 500:
                                try {
                                    String str = response.errorBody().string();
                                    LLog.d(str);
                                    JSONObject jsonObject = new JSONObject(str);
                                    String errStr = jsonObject.getString("error");
                                    LLog.d(errStr);
                                    SnackBarUtil.showMessageShort(getCodeET, errStr);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 400:
                                try {
                                    String str = response.errorBody().string();
                                    LLog.d(str);
                                    SnackBarUtil.showMessageShort(getCodeET, RegisterErrCodeParseUtil.getErrMsgFromCode(str));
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
                        SnackBarUtil.showMessageShort(getCodeET, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Only the whole seconds within the minute are shown: 58500 ms gives 58500 / 1000 = 58, and 58
     * % 60 = 58. The timer never exceeds 59000 ms, so the modulo never wraps here; zero or
     * negative input gives the fixed "0:00" text.
     */
    private String getTimeFromInt(long time) {
        String s;
        if (time <= 0) {
            s = "0:00";
        } else {
            long secondnd = time / 1000 % 60;
            String m = String.valueOf(secondnd);
            s = m + "'s后重新获取";
        }
        return s;
    }
}
