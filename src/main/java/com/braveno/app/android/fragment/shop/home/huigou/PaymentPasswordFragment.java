/*
 * Takes a six-digit-style payment password twice and, when both entries match, sends it with an
 * old password to the server. The `password` field together with a Handler forms a two-stage flow.
 * While the field is empty, a completed entry is stored in it, and message 1 switches the screen
 * to confirmation. A mismatch clears the field, and message 2 returns to the first stage. The
 * "forget" link opens ForgetPaymentPasswordFragment for a result that supplies the old password
 * and restarts entry. After a successful request, the type passed to newInstance decides where
 * navigation goes.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.PayPsdInputView;

/**
 * @ describe:支付密码的设置，修改
 */

public class PaymentPasswordFragment extends BaseMainFragment {
    //设置支付密码
    public static final int SETTINGPASSWORD = 0;
    //修改支付密码
    public static final int MODIFPASSWORD = 1;
    //订单支付密码设置
    public static final int ORDERSETTINGPASSWORD = 2;
    // 我的币设置支付密码
    public static final int MYCURRENCY = 3;
    private TextView mainText;
    private TextView forget_pay_password;
    private SubscriberOnNextListener setPassWordListner;
    private PayPsdInputView passwordInputView;
    /**
     * Holds one of the four constants above; it is read in onLazyInitView and used only after a
     * successful request, to choose how the screen exits.
     */
    private int type;
    /**
     * This is null when the one-argument factory was used and no forget-password result has
     * arrived, because Bundle.getString returns null for a missing key.
     */
    private String oldPassword;
    /**
     * Doubles as the stage flag: empty or null means the first entry is still expected, and
     * otherwise it holds the first entry while the confirmation is typed.
     */
    private String password;

    public static PaymentPasswordFragment newInstance(int type) {
        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static PaymentPasswordFragment newInstance(int type, String oldPassword) {
        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("oldPassword", oldPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_payment_password;
    }

    @Override
    protected void setUpView() {
        setTitle("设置支付密码", true);
        // oldPassword is read here, while type is read later in onLazyInitView, so type is still 0
        // until the lazy init has run.
        oldPassword = getArguments().getString("oldPassword");
        mainText = $(R.id.main_text);
        forget_pay_password = $(R.id.forget_pay_password);
        passwordInputView = $(R.id.pay_password);
        initClickListener(R.id.forget_pay_password);
        forget_pay_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forget_pay_password.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pay_password:
                // Request code 1000 is what onFragmentResult checks for to accept the returned old
                // password.
                startForResult(ForgetPaymentPasswordFragment.newInstance(SETTINGPASSWORD), 1000);
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The result is ignored unless it is RESULT_OK with a non-null bundle, so cancelling the
        // forget flow leaves the current stage as it is.
        if (resultCode == RESULT_OK && null != data) {
            if (1000 == requestCode) {
                oldPassword = data.getString("oldPassword");
                // refreshMain clears the stored first entry and sends the screen back to the first
                // stage with the newly received old password.
                refreshMain();
            }
        }
    }


    private void setPayPassWord(String password) {
        setPassWordListner = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result3) {
                hideSoftInput();
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("慧盟币支付密码设置成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The app-wide has-password flag is set only after the user closes
                                // the success dialog, not as soon as the response arrives.
                                App.getInstances().setHasPassword(true);
                                // For the order and currency types, the screen returns a result
                                // bundle to its caller and pops itself. For the set and modify
                                // types, it pops back to HMSettingFragment. Any other type value
                                // only dismisses the dialog.
                                if (ORDERSETTINGPASSWORD == type) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("oldPassword", oldPassword);
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                } else if (MODIFPASSWORD == type) {
                                    popTo(HMSettingFragment.class, false);
                                } else if (SETTINGPASSWORD == type) {
                                    popTo(HMSettingFragment.class, false);
                                } else if (MYCURRENCY == type) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ok", "ok");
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

        };
        // The request sends the oldPassword and password fields. By the time this runs, password
        // holds the first entry that the confirmation matched.
        HttpMethods3.getInstance().setPayPassWord(new ProgressSubscriber<>(setPassWordListner, _mActivity), oldPassword, password);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        type = getArguments().getInt("type");
        setPasswordInputView();
    }

    /**
     * Every stage switch goes through this handler: message 1 shows the confirmation stage, and
     * message 2 shows the first-entry stage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setTitle("再次确认支付密码", true);
                    mainText.setText("再次确认慧盟币支付密码，完成设置");
                    // The input is cleared before a new listener is attached, so the next
                    // comparison starts from an empty field.
                    passwordInputView.setText("");
                    passwordInputView.clearComposingText();
                    // Re-registers the listener with the stored first entry, so that the view
                    // compares the second entry against it.
                    setPasswordInputViewS();
                    break;
                case 2:
                    setTitle("设置支付密码", true);
                    mainText.setText("设置慧盟币支付密码");
                    passwordInputView.setText("");
                    passwordInputView.clearComposingText();
                    setPasswordInputView();
                    break;
            }
        }
    };

    private void refreshMain() {
        // The field must be emptied before message 2 is sent; otherwise the first-stage onComplete
        // guard would ignore the next entry.
        password = "";
        handler.sendEmptyMessage(2);
    }

    private void VerificationMain(String paw) {
        password = paw;
        // Example: a first entry of 123456 is stored here, and message 1 then asks for 123456
        // again.
        handler.sendEmptyMessage(1);
    }

    private void setPasswordInputView() {
        showSoftInput(passwordInputView);
        // In the first stage, password is empty, so only onComplete matters here; the other two
        // callbacks are empty.
        passwordInputView.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
            }

            @Override
            public void onEqual(String psd) {
            }

            @Override
            public void onComplete(String psd) {
                // Only a completion while password is still empty counts as the first entry, so a
                // stray completion from another stage cannot overwrite the stored value.
                if (StringUtils.isEmpty(password)) {
                    VerificationMain(psd);
                }
            }
        });
    }

    private void setPasswordInputViewS() {
        showSoftInput(passwordInputView);
        // In the confirmation stage, the view compares the new entry against password. For
        // example, 123456 followed by 123457 fires onDifference and resets the flow, while a
        // matching entry fires onEqual and submits.
        passwordInputView.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
                // The non-empty check ensures a reset happens only while there is a first entry to
                // compare against.
                if (!StringUtils.isEmpty(password)) {
                    ToastUtils.showCenterToast("两次密码输入不同", 200);
                    refreshMain();
                }
            }

            @Override
            public void onEqual(String psd) {
                setPayPassWord(psd);
            }

            @Override
            public void onComplete(String psd) {
            }
        });
    }

}
