/*
 * Handles phone-and-password sign-in for the community side and opens the sign-up and
 * password-reset pages. A login is two chained network calls: the OAuth token request, then a
 * customer lookup that starts only after the token is handed to App and stored locally. The
 * CircularProgressButton spins during both calls and switches to its error state (-1) if either
 * one fails. loginPhone carries the submitted phone from login into setLoginResult across the
 * asynchronous gap. A successful lookup saves the customer, posts StartEventLogin(true) and
 * finishes the host activity.
 */
package com.braveno.app.android.fragment.login;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.contract.LoginContract;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.AccessToken;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.CustomerDao;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.LoginBean;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 社区端手机号密码登录。注册（SignUpAndGetCodeFragment）、找回密码（ResetPasswordAndGetCodeFragment）
 * 从这里进入，完成后都 popTo 回到这里。
 * <p>
 * 登录成功后像 App.loginIn 那样记下令牌，再把令牌（AccessToken，id 1）和业主信息（Customer，tokenId 1）
 * 存进本地表，App.getCustomer 从那里读出登录状态。
 */
public class LoginAndSignUpFragment extends BaseMainFragment implements LoginContract.ILoginView {
    private TextInputEditText getPhoneNumET, getPasswordET;
    private TextInputLayout getPhoneNumTIL, getPasswordTIL;
    private CircularProgressButton loginButton;
    /**
     * Holds the phone number of the most recent login attempt, so setLoginResult can pass it to
     * App.loginIn.
     */
    private String loginPhone;

    public static LoginAndSignUpFragment newInstance() {
        return new LoginAndSignUpFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_login_and_sign_up;
    }

    @Override
    protected void setUpView() {
        // These four ids are the ones handled in onClick below.
        initClickListener(R.id.back_iv, R.id.signup_tv, R.id.login_btn, R.id.forget_password_tv);
        loginButton = $(R.id.login_btn);
        getPhoneNumET = $(R.id.get_phone_num_et);
        getPhoneNumTIL = $(R.id.get_phone_num_til);
        getPasswordET = $(R.id.get_password_et);
        getPasswordTIL = $(R.id.get_password_til);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.signup_tv:
                start(SignUpAndGetCodeFragment.newInstance());
                break;
            case R.id.forget_password_tv:
                // The keyboard is hidden first so the error text or snackbar that follows is not
                // covered.
                hideSoftInput();
                // 重置页一打开就开始倒计时，所以验证码在这里先发出去
                if (XCheckUtils.isMobileNO(getPhoneNumET.getText().toString())) {
                    // Turning the error off also removes any message left by an earlier failed
                    // check.
                    getPhoneNumTIL.setErrorEnabled(false);
                    getResetCode(getPhoneNumET.getText().toString());
                } else {
                    getPhoneNumTIL.setError("请输入合法的手机号");
                }
                break;
            case R.id.login_btn:
                hideSoftInput();
                // The fields are checked in order, phone then password, so only the first failing
                // field shows an error. For example, a bad phone with an empty password flags only
                // the phone.
                if (!XCheckUtils.isMobileNO(getPhoneNumET.getText().toString())) {
                    getPhoneNumTIL.setError("请输入合法的手机号");
                } else if (!XCheckUtils.isNotNull2(getPasswordET.getText().toString())) {
                    getPhoneNumTIL.setErrorEnabled(false);
                    getPasswordTIL.setError("请输入密码");
                } else {
                    getPhoneNumTIL.setErrorEnabled(false);
                    getPasswordTIL.setErrorEnabled(false);
                    // Resetting to 0 before turning on indeterminate mode and setting 50 puts the
                    // button back into its spinning state, even when an earlier attempt left it at
                    // -1.
                    loginButton.setProgress(0);
                    loginButton.setIndeterminateProgressMode(true);
                    loginButton.setProgress(50);
                    login(getPhoneNumET.getText().toString(), getPasswordET.getText().toString());
                }
                break;
        }
    }

    private void login(String phone, String password) {
        // Saved before the asynchronous request, because the callback needs it later.
        loginPhone = phone;
        // A password-grant token request; the result arrives in the callback, not here.
        RetrofitUtils.createLoginServiceOAuth()
                .login(phone, password, "password", "read write", "Basic CLIENT_CREDENTIALS_PLACEHOLDER")
                .enqueue(new Callback<LoginBean.ObjEntity>() {
                    @Override
                    public void onResponse(Call<LoginBean.ObjEntity> call, Response<LoginBean.ObjEntity> response) {
                        LLog.__func__();
                        // Only a 200 with a body counts as success. A 400 or 401 is reported as a
                        // wrong phone or password, and any other code as a server connection
                        // problem.
                        if (response.code() == 200 && response.body() != null) {
                            setLoginResult(response.body());
                        } else {
                            // -1 puts the button in its error state; the next tap on login resets
                            // it.
                            loginButton.setProgress(-1);
                            SnackBarUtil.showMessageShort(getPhoneNumET, response.code() == 400 || response.code() == 401
                                    ? "手机号或密码错误" : getCanNotConnectServerStr());
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginBean.ObjEntity> call, Throwable t) {
                        LLog.__func__();
                        loginButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                    }
                });
    }

    @Override
    public void setLoginResult(LoginBean.ObjEntity obj) {
        // The token and phone go to App first; the token row and then the customer lookup follow.
        App.getInstances().loginIn(obj.getAccess_token(), loginPhone);
        // App.getCustomer 拿过期时间（秒）和当前时间比较，所以存到期的时刻
        App.getInstances().getDaoSession().getAccessTokenDao().insertOrReplace(
                new AccessToken(1L, obj.getAccess_token(), System.currentTimeMillis() / 1000 + obj.getExpires_in()));
        // Runs only after the token row is written. For example, expires_in 7200 at epoch second
        // 1000000 stores 1007200 as the expiry.
        findCustomer();
    }

    private void findCustomer() {
        // Loads the customer record once a token exists. Only the first entry of the returned list
        // is used.
        RetrofitUtils.createService().findCustomer().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                LLog.__func__();
                // A 200 whose data list is null or empty is reported as an account problem
                // ("账号异常"), not as a network failure.
                if (response.code() == 200 && response.body() != null && response.body().getData() != null
                        && response.body().getData().size() > 0) {
                    saveCustomer(response.body().getData().get(0));
                    // 100 shows the success state just before the activity closes.
                    loginButton.setProgress(100);
                    // 登录页（LoginActivity）像它自己的登录之后一样关闭，等待登录的页面刷新
                    EventBus.getDefault().post(new StartEventLogin(true));
                    _mActivity.finish();
                } else {
                    // The token saved earlier stays stored even when the customer lookup fails
                    // here.
                    loginButton.setProgress(-1);
                    SnackBarUtil.showMessageShort(getPhoneNumET, "账号异常");
                }
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                LLog.__func__();
                loginButton.setProgress(-1);
                SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
            }
        });
    }

    /** 存业主（社区一侧读它）；商城的登录页也用它 */
    public static void saveCustomer(CustomerInfo.DataBean body) {
        // The final 1L links this row to the AccessToken row stored with id 1. Numeric ids are
        // turned into strings by concatenating them with an empty string.
        Customer customer = new Customer(null, body.getCustomerId() + "", body.getOpenId(), body.getPhoneNumber(),
                body.getAccountId() + "", body.getHouses() + "", body.getAvatarURL(), body.getNickName(),
                body.getCreateDate(), body.getEmpId() + "", body.isRegist(), 1L);
        CustomerDao customerDao = App.getInstances().getDaoSession().getCustomerDao();
        // 本地只留一位业主：上一个登录的换成这一个
        customerDao.deleteAll();
        // Because of the deleteAll above, the table holds exactly this one customer afterwards.
        customerDao.insert(customer);
    }

    /**
     * Asks the server to send a reset code to this phone. Only a 201 opens the reset page, and the
     * phone is passed to that page.
     */
    private void getResetCode(final String phone) {
        RetrofitUtils.createLoginServiceOAuth().phoneNumByReset(phone).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                LLog.__func__();
                switch (response.code()) {
                    case 201:
                        start(ResetPasswordAndGetCodeFragment.newInstance(phone));
                        break;
                    case 400:
                        // A 400 body carries an error code that RegisterErrCodeParseUtil turns
                        // into a readable message. If reading the body throws, only the stack
                        // trace is printed and no message appears.
                        try {
                            SnackBarUtil.showMessageShort(getPhoneNumET,
                                    RegisterErrCodeParseUtil.getErrMsgFromCode(response.errorBody().string()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Any other status is shown as a server connection problem.
                        SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(getPhoneNumET, getCanNotConnectServerStr());
            }
        });
    }
}
