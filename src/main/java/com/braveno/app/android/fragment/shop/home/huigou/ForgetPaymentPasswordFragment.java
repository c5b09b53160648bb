/*
 * Sets a new six-character payment password, either right away (type 1) or after an SMS code has
 * been sent to the stored phone number and checked. The type argument decides whether the SMS
 * section is shown and which path submit_btn takes. The steps run in a fixed order: sendCode, then
 * confirmSms, then setPayPassWord. Each request is wrapped in a ProgressSubscriber, with a shared
 * listener base that handles network failures. On success, type 1 returns to HMSettingFragment,
 * and every other type hands the new password back to its caller.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.CountdownControl;
import com.braveno.app.android.utils.SharedPrefsUtil;

/**
 * 忘记支付密码：短信验证后设置新的支付密码。
 * type 1：已在 HMVerifyingSMSFragment 验证过短信，只填新密码，完成后回到设置页；
 * 其它（PaymentPasswordFragment、提交订单）：先验证短信，完成后把新密码作为 oldPassword 返回。
 */
public class ForgetPaymentPasswordFragment extends BaseMainFragment {

    /**
     * Read from the arguments; 1 skips the SMS check, and any other value requires it.
     */
    private int type;
    /**
     * Loaded in onLazyInitView from the "username" preference; an empty value blocks sending a
     * code.
     */
    private String phoneNum;
    private TextView verificationCode;
    private EditText verificationCodeNum;
    private EditText newPassword;

    public static ForgetPaymentPasswordFragment newInstance(int type) {
        ForgetPaymentPasswordFragment fragment = new ForgetPaymentPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_forget_payment_password;
    }

    @Override
    protected void setUpView() {
        setTitle("重置支付密码", true);
        type = getArguments().getInt("type");
        verificationCode = $(R.id.verification_code);
        verificationCodeNum = $(R.id.verification_code_num);
        newPassword = $(R.id.new_password);
        initClickListener(R.id.submit_btn, R.id.verification_code);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The phone number comes from what was stored at login, so the user cannot change it on
        // this page.
        phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
        $T(R.id.phone_num_text).setText(phoneNum);
        // Type 1 hides the code input because no code is sent or checked on that path.
        $(R.id.sms_linearLayout).setVisibility(1 == type ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verification_code:
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showShortToastSafe("手机号码不能为空！");
                    return;
                }
                sendCode();
                break;
            case R.id.submit_btn:
                // Only the length is checked here, so any six characters get past this test.
                if (newPassword.getText().length() != 6) {
                    ToastUtils.showShortToast("请输入6位数字支付密码");
                } else if (1 == type) {
                    hideSoftInput();
                    setPayPassWord();
                } else if (TextUtils.isEmpty(verificationCodeNum.getText().toString())) {
                    ToastUtils.showShortToast("请输入验证码");
                } else {
                    hideSoftInput();
                    confirmSms();
                }
                break;
        }
    }

    private void sendCode() {
        HttpMethods3.getInstance().sendPhoneNumberByResetPassword(new ProgressSubscriber<>(new Listener() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToast("验证码已发送到手机");
                // The countdown on the button starts only after the server reports that the code
                // was sent.
                CountdownControl.changeBtnGetCode(verificationCode, _mActivity);
            }
        }, _mActivity), phoneNum);
    }

    /**
     * 短信验证通过后设置新密码
     */
    private void confirmSms() {
        // The password is set only from this success callback, so a rejected code never reaches
        // setPayPassWord.
        HttpMethods3.getInstance().confirmPayPassWord(new ProgressSubscriber<>(new Listener() {
            @Override
            public void onNext(HttpResult3 result) {
                setPayPassWord();
            }
        }, _mActivity), phoneNum, verificationCodeNum.getText().toString());
    }

    /**
     * 短信验证代替原支付密码，oldPassword 传空
     */
    private void setPayPassWord() {
        // Captured before the request so the value returned to the caller is the same one that was
        // sent.
        final String password = newPassword.getText().toString();
        HttpMethods3.getInstance().setPayPassWord(new ProgressSubscriber<>(new Listener() {
            @Override
            public void onNext(HttpResult3 result) {
                ToastUtils.showShortToast("支付密码设置成功");
                // Updates the app-wide flag right away so other pages see that a payment password
                // exists.
                App.getInstances().setHasPassword(true);
                if (1 == type) {
                    popTo(HMSettingFragment.class, false);
                } else {
                    Bundle bundle = new Bundle();
                    // Returned under the key oldPassword, so the caller can use the new password
                    // as the current one.
                    bundle.putString("oldPassword", password);
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
            }
        }, _mActivity), "", password);
    }

    /**
     * 出错时 ProgressSubscriber 已提示原因，这里只提示网络问题
     */
    private abstract class Listener implements SubscriberOnNextListener<HttpResult3> {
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
    }
}
