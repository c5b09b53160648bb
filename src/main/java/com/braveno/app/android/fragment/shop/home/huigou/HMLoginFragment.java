/*
 * Signs a user in with a mobile number and password, then closes the hosting activity. A tap on
 * the login button checks both fields, and login sends them to HttpMethods8.Login2 inside a
 * ProgressSubscriber. On success the listener registers the token with App, stores the token and a
 * User row in the local database, and then requests the customer record. Both the response and the
 * failure callbacks of findCustomer end in loggedIn, so the waiting pages are notified and the
 * activity finishes even when no customer comes back. The other two buttons push the
 * forgot-password page or the sign-up page.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.view.View;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.AccessToken;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.User;
import com.braveno.app.android.entityM.LoginResponse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.login.LoginAndSignUpFragment;
import com.braveno.app.android.http.HttpMethods8;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录（LoginActivity 的根页面）：手机号 + 密码换取令牌
 */
public class HMLoginFragment extends BaseMainFragment {

    private EditText phoneEdit;
    private EditText passwordEdit;
    /**
     * Kept in a field; each login attempt replaces it with a new listener.
     */
    private SubscriberOnNextListener loginNext;

    public static HMLoginFragment newInstance() {
        return new HMLoginFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_login;
    }

    @Override
    protected void setUpView() {
        setTitle("登录", true);
        phoneEdit = $(R.id.phone_num_edit);
        passwordEdit = $(R.id.password_edit);
        // One handler, onClick, serves all three ids.
        initClickListener(R.id.login_btn, R.id.forget_password, R.id.register_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Only the phone is trimmed; the password is sent with any leading or trailing
                // spaces as typed.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // The phone is checked first, so when both fields are wrong only the phone message
                // shows.
                if (!XCheckUtils.isMobileNO(phone)) {
                    ToastUtils.showShortToast("请输入正确的手机号码");
                } else if (!XCheckUtils.isNotNull2(password)) {
                    ToastUtils.showShortToast("请输入密码");
                } else {
                    hideSoftInput();
                    login(phone, password);
                }
                break;
            case R.id.forget_password://忘记密码
                // HMSettingFragment opens the same page with 2 when changing the login password.
                start(HMForgetPasswordFragment.newInstance(1));
                break;
            case R.id.register_tv://注册：短信验证码注册从 LoginAndSignUpFragment 进入，注册完 popTo 回到它
                start(LoginAndSignUpFragment.newInstance());
                break;
        }
    }

    private void login(final String phone, String password) {
        loginNext = new SubscriberOnNextListener<LoginResponse>() {
            @Override
            public void onNext(LoginResponse response) {
                // This runs before findCustomer, so the login state and the stored token exist by
                // the time the customer request is sent.
                App.getInstances().loginIn(response.getAccess_token(), phone);
                saveToken(response);
                findCustomer();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // 服务器以 400 invalid_grant 拒绝手机号和密码
                ToastUtils.showCenterToast("手机号或密码错误", 200);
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
        // The phone is captured as final so that onNext can pass it to loginIn.
        HttpMethods8.getInstance().Login2(new ProgressSubscriber<LoginResponse>(loginNext, _mActivity), phone, password);
    }

    /**
     * 社区一侧读本地的业主（App.getCustomer），所以登录后取来存下，再回到等待登录的页面
     */
    private void findCustomer() {
        RetrofitUtils.createService().findCustomer().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                // Only the first customer in the list is kept. A non-200 code, an empty body or an
                // empty list stores nothing, and login still completes.
                if (response.code() == 200 && response.body() != null && response.body().getData() != null
                        && response.body().getData().size() > 0) {
                    LoginAndSignUpFragment.saveCustomer(response.body().getData().get(0));
                }
                loggedIn();
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                loggedIn();
            }
        });
    }

    private void loggedIn() {
        //等待登录的页面（首页的慧盟币、个人中心）刷新
        EventBus.getDefault().post(new StartEventLogin(true));
        // Finishing the activity closes the whole login flow, not only this page.
        _mActivity.finish();
    }

    /**
     * 令牌存为 id 1 的 AccessToken，用户通过 tokenId 1 关联它（App.getUser_2 读取）；
     * expiresIn 存过期时刻（秒）
     */
    private void saveToken(LoginResponse response) {
        // Expiry is stored as an absolute time in seconds. For example, logging in at 1000 s with
        // expires_in 7200 stores 8200.
        AccessToken accessToken = new AccessToken(1L, response.getAccess_token(),
                System.currentTimeMillis() / 1000 + response.getExpires_in());
        // insertOrReplace on key 1 overwrites the earlier row with that key instead of adding a
        // row for each login.
        App.getInstances().getDaoSession().getAccessTokenDao().insertOrReplace(accessToken);
        App.getInstances().getDaoSession().getUserDao().insertOrReplace(new User(1L, 1L));
    }
}
