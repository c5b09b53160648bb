/*
 * Drives the shop side of the app end to end under Robolectric, through its real screens: choosing
 * city, mall and community, then logging in, registering with an SMS code and resetting the
 * password. Each test starts from the home activity that firstStart returns. It clicks views and
 * runs the main looper so that queued work finishes. It then checks the views shown and what ended
 * up in shared preferences, the App singleton, its database or the server's records. Helpers at
 * the end open the login screen, find the visible copy of a view id, and seed accounts and staff
 * edits on the server.
 */
package com.braveno.app.android.activity.welcome;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.login.LoginAndSignUpFragment;
import com.braveno.app.android.fragment.login.SignUpAndGetCodeFragment;
import com.braveno.app.android.fragment.login.SignUpAndRegisterFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMForgetPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.testing.AppTestSupport.call;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.register;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tab;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The places and the account of the shop, each from the launcher through the screens
 * against the server stand-in. Each test starts as the first start leaves the app (it chose 杭州市
 * and its mall); the stand-in lives for the class, so each test uses its own phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /** The city home's city name opens the choice again; the home then shows the new city and mall. */
    @Test
    public void choosesCityAndHomeMall() throws Exception {
        HomeActivity home = firstStart();
        // 先看过慧购商城（标题栏左边是首次选的商城），再回城市首页点城市名换城市
        tab(home, "慧购商城").performClick();
        // A tab click only queues the fragment switch; idling the main looper runs it before the
        // title bar is read.
        ShadowLooper.idleMainLooper();
        // Each tab keeps its own left_btn, so shown picks the visible one; it names the mall
        // chosen at first start.
        assertEquals("慧购西湖店", ((TextView) shown(home, R.id.left_btn)).getText().toString());
        tab(home, "城市首页").performClick();
        ShadowLooper.idleMainLooper();
        // The city name on the city home page is the way back into the city choice; startNext then
        // takes the LocationActivity this click started.
        home.findViewById(R.id.malls_name).performClick();

        LocationActivity location = startNext(LocationActivity.class);
        final RecyclerView cities = (RecyclerView) location.findViewById(R.id.recyclerView);
        // The city list fills after the screen opens, so the test waits for 宁波市 to be in it before
        // clicking.
        waitFor(() -> findText(cities, "宁波市") != null);
        findText(cities, "宁波市").performClick();

        // The mall choice is started by work that the city click queues, so the test waits for it
        // to start instead of taking it at once.
        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        // The same ChoiceMallsActivity serves malls and communities; its title tells which one was
        // opened.
        assertEquals("请选择商城", ((TextView) malls.findViewById(R.id.toolbar_title)).getText().toString());
        final RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        waitFor(() -> findText(mallList, "慧购鄞州店") != null);
        findText(mallList, "慧购鄞州店").performClick();
        ShadowLooper.idleMainLooper();
        // Picking a mall must close both choice screens, so that the user is back on the same home
        // activity that the asserts below read.
        assertTrue(malls.isFinishing());
        assertTrue(location.isFinishing());

        // 城市首页显示新城市，慧购商城一栏显示新商城
        assertEquals("宁波市", ((TextView) home.findViewById(R.id.malls_name)).getText().toString());
        tab(home, "慧购商城").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("慧购鄞州店", ((TextView) shown(home, R.id.left_btn)).getText().toString());
        // The defaults ("" and -1) make a missing key fail the assert; both mall keys take 2, the
        // id of 慧购鄞州店 on the test server.
        assertEquals("宁波市", SharedPrefsUtil.getValue(home, "select_hm_city22", ""));
        assertEquals(2, SharedPrefsUtil.getValue(home, "home_mall_id22", -1));
        assertEquals(2, SharedPrefsUtil.getValue(home, "select_malls_id22", -1));
    }

    /** 物业管家 with no community opens the community choice; after it the tab opens with the community. */
    @Test
    public void choosesMyCommunity() throws Exception {
        HomeActivity home = firstStart();
        // With no community stored, 物业管家 starts the community choice instead of switching the tab.
        tab(home, "物业管家").performClick();
        ChoiceMallsActivity choice = startNext(ChoiceMallsActivity.class);
        assertEquals("请选择社区", ((TextView) choice.findViewById(R.id.toolbar_title)).getText().toString());
        final RecyclerView list = (RecyclerView) choice.findViewById(R.id.recyclerView);
        waitFor(() -> findText(list, "翠苑社区便利店") != null);
        findText(list, "翠苑社区便利店").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(choice.isFinishing());

        // 选好后物业管家一栏打开，标题栏左边是所选社区
        TextView community = (TextView) shown(home, R.id.left_btn);
        assertNotNull(community);
        assertEquals("翠苑社区便利店", community.getText().toString());
        assertNotNull(findText(home.getWindow().getDecorView(), "报修申请"));
        // The chosen community's id (3) is what lets 社区便利 open below without asking again.
        assertEquals(3, SharedPrefsUtil.getValue(home, "select_community_purchase_id22", -1));

        // 社区便利一栏不再要求选择，直接显示同一社区
        tab(home, "社区便利").performClick();
        ShadowLooper.idleMainLooper();
        // The title reads 社区便利 only if the tab really switched; a second choice screen would carry
        // 请选择社区.
        assertEquals("社区便利", ((TextView) shown(home, R.id.toolbar_title)).getText().toString());
        assertEquals("翠苑社区便利店", ((TextView) shown(home, R.id.left_btn)).getText().toString());
    }

    /** Choosing the community from 社区便利: the same choice (type 2) then opens 社区便利 with the community. */
    @Test
    public void choosesMyCommunityFromTheCommunityShop() throws Exception {
        // This test also starts from firstStart's state with no community stored, so 社区便利 asks for
        // one just as 物业管家 did.
        HomeActivity home = firstStart();
        tab(home, "社区便利").performClick();
        ChoiceMallsActivity choice = startNext(ChoiceMallsActivity.class);
        final RecyclerView list = (RecyclerView) choice.findViewById(R.id.recyclerView);
        waitFor(() -> findText(list, "翠苑社区便利店") != null);
        findText(list, "翠苑社区便利店").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(choice.isFinishing());
        assertEquals("社区便利", ((TextView) shown(home, R.id.toolbar_title)).getText().toString());
        assertEquals("翠苑社区便利店", ((TextView) shown(home, R.id.left_btn)).getText().toString());
    }

    /** 我的 → login with phone and password; 我的 then shows the account, the coins are read; a restart keeps the login. */
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        // The account is made before the app starts, so only the login goes through the UI; the
        // staff edit is keyed by the server record's id.
        JsonObject user = account("13800000004", "secret4");
        staff("users", user.get("id").getAsString(), "{\"nickname\":\"小慧\",\"hmcoin\":120}");
        HomeActivity home = firstStart();
        logIn(openLogin(home), "13800000004", "secret4");
        // The coin balance reaches App separately from the login itself; waiting for 120 shows
        // that read came back.
        waitFor(() -> App.getInstances().getHMMoney() == 120);

        final TextView name = (TextView) home.findViewById(R.id.nice_name);
        // contentEquals compares the CharSequence from getText without needing a String.
        waitFor(() -> "小慧".contentEquals(name.getText()));
        assertTrue(name.isShown());
        // login_btn is hidden once logged in, and nice_name shows the nickname set by staff.
        assertFalse(home.findViewById(R.id.login_btn).isShown());
        assertEquals("13800000004", SharedPrefsUtil.getValue(home, "username", ""));

        // 重新启动：App 从保存的令牌恢复登录，我的仍显示这个账号
        RuntimeEnvironment.getApplication().onCreate();
        // onCreate reruns on the same application object, which keeps its shared preferences;
        // getLogin must already be true before any screen opens.
        assertTrue(App.getInstances().getLogin());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Two seconds of looper time let the launcher's posted work run, after which HomeActivity
        // has been started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeActivity again = startNext(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        tab(again, "我的").performClick();
        final TextView name2 = (TextView) again.findViewById(R.id.nice_name);
        waitFor(() -> "小慧".contentEquals(name2.getText()));
        assertFalse(again.findViewById(R.id.login_btn).isShown());
    }

    /**
     * From the login screen, 注册 → 注册 → a phone and the agreement → the SMS code and a
     * password; the new account then logs in and the login screen closes.
     */
    @Test
    public void registersWithAnSmsCode() throws Exception {
        LoginActivity login = openLogin(firstStart());
        // There are two register links: register_tv on the login form opens
        // LoginAndSignUpFragment, and signup_tv there opens the phone step.
        login.findViewById(R.id.register_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(login) instanceof LoginAndSignUpFragment);
        login.findViewById(R.id.signup_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(login) instanceof SignUpAndGetCodeFragment);

        View getCode = top(login).getView();
        ((EditText) getCode.findViewById(R.id.get_phone_num_et)).setText("13800000005");
        ((CheckBox) getCode.findViewById(R.id.agree_cb)).setChecked(true);
        // The agreement box is checked before the code is requested. The next fragment appears
        // only after the server replies, so the test waits instead of idling once.
        getCode.findViewById(R.id.get_code_btn).performClick();
        waitFor(() -> top(login) instanceof SignUpAndRegisterFragment);

        View register = top(login).getView();
        // The phone typed in the first step must be carried into the second fragment.
        assertEquals("13800000005", ((EditText) register.findViewById(R.id.get_phone_num_et)).getText().toString());
        ((EditText) register.findViewById(R.id.get_code_et)).setText(server.smsCode("13800000005"));
        ((EditText) register.findViewById(R.id.get_password_et)).setText("secret5");
        // The code typed above is read with server.smsCode, the one the server issued to this
        // number, so no SMS is needed.
        register.findViewById(R.id.register_btn).performClick();
        final View decor = login.getWindow().getDecorView();
        waitFor(() -> findText(decor, "注册成功") != null);
        // The new user is looked up on the server by its login field, and its stored password must
        // equal the one typed.
        JsonObject user = server.record("users", "login", "13800000005");
        assertNotNull(user);
        assertEquals("secret5", user.get("password").getAsString());

        // 提示条上的“登陆”回到登录页，新账号登录
        findText(decor, "登陆").performClick();
        ShadowLooper.idleMainLooper();
        // The 登陆 action on the success bar returns to LoginAndSignUpFragment, whose phone and
        // password fields are reused for signing in.
        assertTrue(top(login) instanceof LoginAndSignUpFragment);
        View signIn = top(login).getView();
        ((EditText) signIn.findViewById(R.id.get_phone_num_et)).setText("13800000005");
        ((EditText) signIn.findViewById(R.id.get_password_et)).setText("secret5");
        signIn.findViewById(R.id.login_btn).performClick();
        // A successful login finishes LoginActivity, so isFinishing is the signal to wait for.
        waitFor(login::isFinishing);
        assertTrue(App.getInstances().getLogin());
        // The login also writes a Customer to the app's local database; one row with the new phone
        // is expected.
        List<Customer> customers = App.getInstances().getDaoSession().getCustomerDao().loadAll();
        assertEquals(1, customers.size());
        assertEquals("13800000005", customers.get(0).getPhoneNumber());
    }

    /** 忘记密码 on the login screen resets the password with an SMS code; the new one logs in, the old one not. */
    @Test
    public void resetsTheLoginPassword() throws Exception {
        // The account exists with the old password before the app starts, so only the reset goes
        // through the UI.
        account("13800000006", "oldpass6");
        LoginActivity login = openLogin(firstStart());
        login.findViewById(R.id.forget_password).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(login) instanceof HMForgetPasswordFragment);
        View reset = top(login).getView();
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.toolbar_title)).getText().toString());

        ((EditText) reset.findViewById(R.id.phone_num_edit)).setText("13800000006");
        // verification_code is the button that asks for a code; the wait ends once the server
        // holds one for this number.
        reset.findViewById(R.id.verification_code).performClick();
        waitFor(() -> server.smsCode("13800000006") != null);
        ((EditText) reset.findViewById(R.id.verification_code_num)).setText(server.smsCode("13800000006"));
        ((EditText) reset.findViewById(R.id.new_password)).setText("newpass6");
        reset.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "newpass6".equals(server.record("users", "login", "13800000006").get("password").getAsString()));
        // 提示“密码重置成功!”（服务器存下后，回答才到 app），关闭后回到登录页
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && findText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码重置成功!") != null);
        // The latest dialog is the success dialog that the wait above found.
        android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findText(done.getWindow().getDecorView(), "关闭").performClick();
        ShadowLooper.idleMainLooper();
        // Closing it returns to HMLoginFragment, whose fields are phone_num_edit and password_edit
        // rather than the sign-up fragment's ids.
        assertTrue(top(login) instanceof HMLoginFragment);

        // 旧密码不再能登录，新密码可以
        ((EditText) login.findViewById(R.id.phone_num_edit)).setText("13800000006");
        ((EditText) login.findViewById(R.id.password_edit)).setText("oldpass6");
        login.findViewById(R.id.login_btn).performClick();
        // The old password is refused with this toast, and the app stays logged out.
        waitFor(() -> "手机号或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstances().getLogin());
        ((EditText) login.findViewById(R.id.password_edit)).setText("newpass6");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.getInstances().getLogin());
    }

    // ---------------------------------------------------------------- helpers

    /** 我的 → the header (登录 / 注册) → the login screen. */
    static LoginActivity openLogin(HomeActivity home) throws Exception {
        tab(home, "我的").performClick();
        ShadowLooper.idleMainLooper();
        // login_btn is visible only while logged out, so this helper needs an app that is not
        // logged in.
        assertTrue(home.findViewById(R.id.login_btn).isShown());
        // The header block as a whole is what opens LoginActivity.
        home.findViewById(R.id.information_linearLayout).performClick();
        LoginActivity login = startNext(LoginActivity.class);
        ShadowLooper.idleMainLooper();
        // LoginActivity opens on HMLoginFragment, the form that logIn and the reset test type
        // into.
        assertTrue(top(login) instanceof HMLoginFragment);
        return login;
    }

    /** the shown view with this id (tabs keep their hidden siblings' views) */
    static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search in child order that returns the first match, or null. Because isShown is
     * false for every view under a hidden ancestor, a hidden subtree is cut off at its root.
     */
    private static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** an account registered on the stand-in as its own SMS registration takes it */
    static JsonObject account(String phone, String password) throws Exception {
        // register goes through the server's own registration; the record is read back so callers
        // get its id.
        register(phone, password);
        return server.record("users", "login", phone);
    }

    /** what the shop's staff would set on a record */
    static void staff(String table, String id, String json) throws Exception {
        // The JSON is posted to the server under stub/staff/<table>/<id>, the path the tests use
        // to change a record as staff.
        call("POST", "stub/staff/" + table + "/" + id, json);
    }
}
