/*
 * Shows the phone number saved under "username" in shared preferences, sends an SMS code to it on
 * request, and submits the code the user types, opening the payment-password screen when the
 * server accepts it. Each request goes through HttpMethods3 wrapped in a ProgressSubscriber. The
 * send and confirm taps each build a fresh listener and subscriber, replacing the previous ones
 * held in the fields. The click handlers read phoneNum and the views that onLazyInitView binds, so
 * they rely on that setup having run.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;
import com.braveno.app.android.utils.SharedPrefsUtil;

import rx.Subscriber;

/**
 * 验证短信
 */

public class HMVerifyingSMSFragment extends BaseMainFragment {

    /**
     * Callbacks for the send-code request; a new instance is built on every tap of the get-code
     * button.
     */
    private SubscriberOnNextListener sendPhoneNumberByResetPasswordNext;
    /**
     * Holds the subscription of the most recent send-code request; each tap replaces it.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Holds the subscription of the most recent confirm request; each submit replaces it.
     */
    private Subscriber<HttpResult3> confirmSubscriber;
    private SubscriberOnNextListener confirmSmsNext;
    private TextView verification_code;
    private TextView phone_num_text;
    /**
     * Read once in initView and sent with both requests; it is empty when no username is stored.
     */
    private String phoneNum;
    private EditText verification_code_num;

    public static HMVerifyingSMSFragment newInstance() {
        return new HMVerifyingSMSFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_verifying_sms;
    }

    @Override
    protected void setUpView() {
        setTitle("验证短信", true);
        initClickListener(R.id.submit_btn, R.id.verification_code);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        phone_num_text = $(R.id.phone_num_text);
        verification_code_num = $(R.id.verification_code_num);
        verification_code = $(R.id.verification_code);
        initView();
    }

    private void initView() {
        // Falls back to "" when no username was saved, which makes the empty-number check in
        // onClick block the send-code request.
        phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
        phone_num_text.setText(phoneNum);
    }

    /**
     * 用户修改密码 发送短信的方法
     */
    private void sendPhoneNumberByResetPassword(String phoneNum) {
        sendPhoneNumberByResetPasswordNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                // Reached only when the send request succeeds, so the success dialog and countdown
                // never appear on timeout or connection failure.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("验证码已发送到手机")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
                // Starts the countdown on the get-code view itself, which is also the view that
                // triggers sending.
                CountdownControl.changeBtnGetCode(verification_code, _mActivity);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // Only the timeout and connection-failure callbacks give feedback here; onError
                // and onCompleted leave the screen unchanged.
                ToastUtils.showCenterToast("连接服务器超时", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("服务器连接失败", 200);
            }
        };
        subscriber = new ProgressSubscriber<HttpResult3>(sendPhoneNumberByResetPasswordNext, _mActivity);
        HttpMethods3.getInstance().sendPhoneNumberByResetPassword(subscriber, phoneNum);
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        confirmSmsNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                // The flow moves on only from onNext, so on any failure the user stays on this
                // screen and can retry.
                start(ForgetPaymentPasswordFragment.newInstance(1));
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
        confirmSubscriber = new ProgressSubscriber<HttpResult3>(confirmSmsNext, _mActivity);
        // Sends the typed code as it is, with no empty or length check on the client; the server
        // decides whether it matches.
        HttpMethods3.getInstance().confirmPayPassWord(confirmSubscriber, phoneNum,verification_code_num.getText().toString());

    }


    @Override
    public void onClick(View v) {
        // Both ids handled here are the ones registered for clicks in setUpView.
        switch (v.getId()) {
            case R.id.submit_btn:
                hideSoftInput();
                resetPassword();
                break;
            case R.id.verification_code:
                //获取短信验证码
                if (TextUtils.isEmpty(phone_num_text.getText().toString())) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                    return;
                }
                sendPhoneNumberByResetPassword(phoneNum);
                break;
        }
    }
}
