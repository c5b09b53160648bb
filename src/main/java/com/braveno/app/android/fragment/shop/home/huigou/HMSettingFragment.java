/*
 * Settings page for the login password, the payment password and logout. Labels and logout
 * visibility are refreshed from App state each time the page is shown. The change-password flow
 * returns a result that also closes this page.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 设置：修改登录密码、设置/重置支付密码、退出登录
 */
public class HMSettingFragment extends BaseMainFragment {

    //修改登录密码
    private static final int CHANGE_PASSWORD = 100;

    public static HMSettingFragment newInstance(String title) {
        HMSettingFragment fragment = new HMSettingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_setting;
    }

    @Override
    protected void setUpView() {
        setTitle("设置", true);
        initClickListener(R.id.change_password, R.id.pay_password, R.id.logout_btn);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 支付密码设置完成后会回到这里，按当前状态显示
        $T(R.id.pay_password).setText(App.getInstances().getHasPassword() ? "重置支付密码" : "设置支付密码");
        // Re-evaluated on every return, so the button tracks the current login state.
        $(R.id.logout_btn).setVisibility(App.getInstances().getLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password://修改登录密码
                // isNotNeedLogin gates both password actions; when it returns false, nothing is
                // started here.
                if (isNotNeedLogin())
                    startForResult(HMForgetPasswordFragment.newInstance(2), CHANGE_PASSWORD);
                break;
            case R.id.pay_password://支付密码：没有设置过就设置，设置过就先验证短信再重置
                if (isNotNeedLogin()) {
                    // Read from App at click time, not from the label text.
                    if (App.getInstances().getHasPassword()) {
                        start(HMVerifyingSMSFragment.newInstance());
                    } else {
                        start(PaymentPasswordFragment.newInstance(PaymentPasswordFragment.SETTINGPASSWORD));
                    }
                }
                break;
            case R.id.logout_btn://退出登录
                // Login state is cleared through App before this page is popped.
                App.getInstances().logOut();
                pop();
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 修改登录密码后已退出登录，设置页随之关闭（结果在上一页出栈时送到，出栈完成后再关闭）
        if (CHANGE_PASSWORD == requestCode && resultCode == RESULT_OK) {
            // Only RESULT_OK for the change-password request closes the page; any other result
            // leaves it open.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    pop();
                }
            });
        }
    }
}
