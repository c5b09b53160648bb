/*
 * Runs the account refusals in sequence on one login activity. Each check reads a toast, a field
 * error or a text in the window, so each step depends on where the previous one left the back
 * stack. Login errors are checked on the form first. Then come the sign-up screens reached through
 * register and signup. Then comes the reset screen, reached after popping back to HMLoginFragment.
 */
package com.braveno.app.android.activity.welcome;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.fragment.login.SignUpAndGetCodeFragment;
import com.braveno.app.android.fragment.login.SignUpAndRegisterFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMForgetPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.activity.welcome.ShopAccountJobsTest.account;
import static com.braveno.app.android.activity.welcome.ShopAccountJobsTest.openLogin;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the login, the sign-up and the password reset refuse, with the code's messages: empty or
 * malformed fields, a wrong password, an invalid or already registered phone, a wrong SMS code,
 * an unregistered phone at the reset, and no connection to the server (last, as it stops the
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountErrorsTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @Test
    public void refusesWhatTheAccountScreensRefuse() throws Exception {
        // This is the registered user: it backs the wrong-password check and the
        // already-registered phone at sign-up.
        account("13800000011", "secret11");
        final LoginActivity login = openLogin(firstStart());
        EditText phone = (EditText) login.findViewById(R.id.phone_num_edit);
        EditText password = (EditText) login.findViewById(R.id.password_edit);
        View loginButton = login.findViewById(R.id.login_btn);

        // 登录：空字段、错误的手机号、错误的密码
        phone.setText("13800000011");
        loginButton.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        password.setText("secret11");
        loginButton.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000011");
        // A well-formed phone with a wrong password passes the form checks, so the refusal comes
        // back later and needs waitFor.
        password.setText("wrong11");
        loginButton.performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstances().getLogin());
        assertFalse(login.isFinishing());

        // 注册：不合法的号码、未同意协议、已注册的号码、错误的验证码
        login.findViewById(R.id.register_tv).performClick();
        // Each click switches fragments; idling the main looper lets the switch complete before
        // the next view is looked up.
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.signup_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(login) instanceof SignUpAndGetCodeFragment);
        final View decor = login.getWindow().getDecorView();
        View getCode = top(login).getView();
        EditText newPhone = (EditText) getCode.findViewById(R.id.get_phone_num_et);
        // 12345 is too short for a phone number, so the refusal is a field error on the
        // TextInputLayout, not a toast.
        newPhone.setText("12345");
        getCode.findViewById(R.id.get_code_btn).performClick();
        assertEquals("请输入合法的手机号", ((TextInputLayout) getCode.findViewById(R.id.get_phone_num_til)).getError().toString());
        // A valid new number with the agreement box unchecked brings up the agreement prompt in
        // the window.
        newPhone.setText("13800000012");
        getCode.findViewById(R.id.get_code_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(findText(decor, "需要遵守慧盟管家协议内容") != null);
        // The prompt is waited out until it leaves the window before the box is checked and the
        // request is tried again.
        waitWhileTimePasses(() -> findText(decor, "需要遵守慧盟管家协议内容") == null);
        ((CheckBox) getCode.findViewById(R.id.agree_cb)).setChecked(true);
        // The existing account's number must be refused while SignUpAndGetCodeFragment stays on
        // top.
        newPhone.setText("13800000011");
        getCode.findViewById(R.id.get_code_btn).performClick();
        waitWhileTimePasses(() -> findText(decor, "该手机号已注册") != null);
        assertTrue(top(login) instanceof SignUpAndGetCodeFragment);
        waitWhileTimePasses(() -> findText(decor, "该手机号已注册") == null);

        newPhone.setText("13800000012");
        getCode.findViewById(R.id.get_code_btn).performClick();
        waitFor(() -> top(login) instanceof SignUpAndRegisterFragment);
        View register = top(login).getView();
        // smsCode gives the code the server sent to this number, and a different one is entered: a
        // sent 11111 yields 22222, anything else yields 11111. The code is wrong either way.
        String code = server.smsCode("13800000012");
        ((EditText) register.findViewById(R.id.get_code_et)).setText(code.equals("11111") ? "22222" : "11111");
        ((EditText) register.findViewById(R.id.get_password_et)).setText("secret12");
        register.findViewById(R.id.register_btn).performClick();
        waitWhileTimePasses(() -> findText(decor, "验证码错误") != null);
        // No users record for the new number means the wrong code created no account.
        assertNull(server.record("users", "login", "13800000012"));

        // 找回密码：未注册的号码
        while (!(top(login) instanceof HMLoginFragment)) {
            login.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        login.findViewById(R.id.forget_password).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(login) instanceof HMForgetPasswordFragment);
        View reset = top(login).getView();
        ((EditText) reset.findViewById(R.id.phone_num_edit)).setText("13800000013");
        reset.findViewById(R.id.verification_code).performClick();
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        login.onBackPressed();
        ShadowLooper.idleMainLooper();

        // 连不上服务器
        server.stop();
        phone.setText("13800000011");
        password.setText("secret11");
        loginButton.performClick();
        waitFor(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstances().getLogin());
    }
}
