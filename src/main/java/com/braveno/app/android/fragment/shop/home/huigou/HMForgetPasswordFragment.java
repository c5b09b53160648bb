/*
 * Resets the account password with an SMS code, in a mode chosen by the "type" argument. Type 1,
 * the default, takes the phone number from an editable field; any other type shows the saved
 * "username" as fixed text. The code button checks the number, requests a code and then starts a
 * countdown on the button, while submit checks the three fields through LoginUtils and sends
 * phone, code and new password. On success type 1 returns to HMLoginFragment; other types log out,
 * open LoginActivity, report RESULT_OK and pop. onLazyInitView relies on the type value and the
 * views that setUpView sets.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.progress.ProgressCancelListener;
import com.braveno.app.android.progress.ProgressDialogHandler;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import rx.Subscriber;

/**
 * 忘记密码
 */

public class HMForgetPasswordFragment extends BaseMainFragment implements ProgressCancelListener {

    /**
     * Subscriber for the SMS-code request; subscriber2 below serves the reset request.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener sendPhoneNumberByResetPasswordNext;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener resetPasswordNext;
    private EditText newPassword;
    private EditText verificationCodeNum;
    private TextView verificationCode;
    private EditText phoneEdit;
    private TextView phoneNumText;
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * 1 selects the forgot-password mode with an editable phone field; any other value selects the
     * change-password mode using the saved number.
     */
    private int type;

    public static HMForgetPasswordFragment newInstance(int type) {
        HMForgetPasswordFragment fragment = new HMForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void setUpView() {
        // newInstance always puts "type" into the arguments; a bundle without that key falls back
        // to 1.
        type = getArguments().getInt("type",1);
        setTitle(type == 1 ? "忘记密码" : "修改密码", true);
        phoneEdit = $(R.id.phone_num_edit);
        phoneNumText = $(R.id.phone_num_text);
        verificationCodeNum = $(R.id.verification_code_num);
        verificationCode = $(R.id.verification_code);
        newPassword = $(R.id.new_password);
        initClickListener(R.id.submit_btn,R.id.verification_code);
        onListener();
        mProgressDialogHandler = new ProgressDialogHandler(_mActivity, this, true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (type != 1) {
            // If no username is saved this is "", which the empty-number check in onClick then
            // rejects.
            String phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
            phoneNumText.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            phoneNumText.setText(phoneNum);
        } else {
            phoneNumText.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.VISIBLE);
        }
    }
    private void sendPhoneNumberByResetPassword(View phone) {
        sendPhoneNumberByResetPasswordNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("验证码已发送到手机")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();

                // The countdown starts only after the server reports success, so a failed request
                // leaves the button usable.
                CountdownControl.changeBtnGetCode(verificationCode, _mActivity);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber = new ProgressSubscriber<>(sendPhoneNumberByResetPasswordNext, _mActivity);
        // The view is cast by mode, EditText for type 1 and TextView otherwise; because EditText
        // extends TextView, both casts read the shown number.
        HttpMethods3.getInstance().sendPhoneNumberByResetPassword(subscriber, type == 1 ? ((EditText) phone).getText().toString() : ((TextView)phone).getText().toString());
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        resetPasswordNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("密码重置成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Forgot mode goes back to the login page that is already on the
                                // stack and keeps it.
                                if (1 == type ) {
                                    popTo(HMLoginFragment.class, false);
                                } else {
                                    // The session is logged out before LoginActivity opens, so the
                                    // user must sign in again with the new password.
                                    App.getInstances().logOut();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    Bundle bundle = new Bundle();
                                    // The fragment that started this one receives RESULT_OK with
                                    // an empty bundle before this one is popped.
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                }
                            }
                        }).show();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<>(resetPasswordNext, _mActivity);
        // The phone number comes from the same view that onClick validated for this mode.
        HttpMethods3.getInstance().resetPassword(subscriber2, (type == 1 ? phoneEdit.getText().toString() : phoneNumText.getText().toString()),
                verificationCodeNum.getText().toString(), newPassword.getText().toString());
    }

    /**
     * Empty, so cancelling the progress dialog does not stop a running request.
     */
    @Override
    public void onCancelProgress() {

    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // Message 1 asks the handler to show the dialog and message 2 to dismiss it; nothing
            // happens if setUpView has not created the handler yet.
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }

    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                hideSoftInput();
                if (type == 1) {
                    // ModifyPassword must return true before any request is sent; the two branches
                    // differ only in which phone view is checked.
                    if (LoginUtils.getInstance().ModifyPassword(phoneEdit, verificationCodeNum, newPassword)) {
                        resetPassword();
                    }
                } else {
                    if (LoginUtils.getInstance().ModifyPassword(phoneNumText, verificationCodeNum, newPassword)) {
                        resetPassword();
                    }
                }
                break;
            case R.id.verification_code:
                // The number is checked in two steps, first for empty and then with
                // XCheckUtils.isMobileNO, and only a number that passes both reaches the server.
                if (TextUtils.isEmpty((type == 1 ? phoneEdit.getText().toString() : phoneNumText.getText().toString()))) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                } else if (!XCheckUtils.isMobileNO((type == 1 ? phoneEdit.getText().toString() : phoneNumText.getText().toString()))) {
                    ToastUtils.showShortToastSafe("请输入正确的手机号码！");
                } else {
                    sendPhoneNumberByResetPassword((type == 1 ? phoneEdit : phoneNumText));
                }
                break;
        }
    }
    private void onListener() {

    }
}
