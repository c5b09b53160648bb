/*
 * Walks a Robolectric HomeActivity from a first start into the village side's personal centre and
 * exercises its account screens against the local server, whose stored records the tests read back
 * to check what the app sent. Each test calls register for a fresh phone, may seed data through
 * http with that account's token, then calls openPersonCenter. That call sets the home field,
 * which top, pageList, waitForMessage and waitForText read, so it has to come before any of them.
 * Screens are found by scanning the fragment manager for the visible SupportFragment, and waits
 * either poll a condition or advance main-looper time until it holds.
 */
package com.braveno.app.android.fragment.main.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.HouseRoomer;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.MainFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

import com.braveno.app.android.testing.AppTestSupport;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.http;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.records;
import static com.braveno.app.android.testing.AppTestSupport.rowOf;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.token;
import static com.braveno.app.android.testing.AppTestSupport.user;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForIo;
import static com.braveno.app.android.testing.AppTestSupport.waitWhileTimePasses;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static com.braveno.app.android.testing.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The village account screens that hang from the village side's 个人 tab
 * (PersonCenterPageFragment), reached from the launcher through the shop's 物业管家 tab, its
 * community choice, the login and 通知公告; then the input these screens refuse. Each test signs up
 * a new account with the server stand-in; what a test needs the account to hold already (a
 * nickname, a house, top-ups and a coin payment) is put there through the stand-in's endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class VillageAccountTest {

    /**
     * Every account registered here uses this password; token and logIn are called with it.
     */
    private static final String PASSWORD = "secret123";
    /**
     * Static counter shared by all tests in the run; each register call increments it to build a
     * new phone number.
     */
    private static int phones = 0;

    /**
     * Set by openPersonCenter; the helpers that read it fail if called before that.
     */
    private HomeActivity home;
    /**
     * Phone of the current test's account; the records and user lookups filter by it.
     */
    private String phone;

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /** The coin and money bills list the account's top-ups and its coin payment */
    @Test
    public void billsListTopUpsAndPayments() throws Exception {
        phone = register();
        // 账户上先有两笔充值（慧盟币卡、充值卡）和一笔慧盟币付款（商城订单）
        String token = token(phone, PASSWORD);
        // Seeds the account before any screen opens: one coin card, one money card, then a 25-coin
        // order payment.
        redeem(token, "hmcoin");
        redeem(token, "money");
        payOrderWithCoins(token, 25);

        PersonCenterPageFragment person = openPersonCenter();
        // Gives the balance requests time to be sent before polling for the text.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final TextView coins = (TextView) person.getView().findViewById(R.id.huimengbiyue_tv);
        // Polled because the balance arrives asynchronously; the coin bill below shows +200
        // redeemed and -25 paid, which leaves 175.
        waitFor(() -> coins.getText().toString().equals("￥ 慧盟币：175"));
        assertEquals("￥ 充值卡：100.0", ((TextView) person.getView().findViewById(R.id.chongzhikayue_tv)).getText().toString());

        tap(coins);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View bills = top().getView();
        assertEquals("175个", ((TextView) bills.findViewById(R.id.huimengbishuliang_tv)).getText().toString());
        // Page 0 of the bills pager is the coin bill; the later payment is row 0 and the earlier
        // top-up row 1.
        final RecyclerView coinBill = pageList(bills, 0);
        waitForRows(coinBill, 2);
        assertRow(coinBill.getChildAt(0), "商城订单支付", "支出", "-25");
        assertRow(coinBill.getChildAt(1), "充值卡充值", "收入", "+200");
        // Switching tabs lets the pager create page 1, whose list is then found by its fragment
        // type.
        tap(findText(bills.findViewById(R.id.tab), "货币账单"));
        final RecyclerView moneyBill = pageList(bills, 1);
        waitForRows(moneyBill, 1);
        assertRow(moneyBill.getChildAt(0), "充值卡充值", "收入", "100.0");
    }

    /**
     * The personal centre shows the nickname and balance the server holds; the nickname is
     * changed; a new avatar is uploaded from PersonProfileFragment; staff certification; a
     * suggestion is submitted and listed; logging out leads to the login
     */
    @Test
    public void personalCentre() throws Exception {
        phone = register();
        String token = token(phone, PASSWORD);
        // Sets the nickname and registers a house directly on the server, so the centre has data
        // to show when first opened.
        http("PUT", "api/permission/fuser", "{\"nickname\":\"老王\"}", token);
        http("POST", "api/house/registerHouse", "houseId=H1101&username=" + URLEncoder.encode("老王", "UTF-8") + "&phoneNumber=" + phone, token);
        PersonCenterPageFragment person = openPersonCenter();
        final View page = person.getView();
        final TextView name = (TextView) page.findViewById(R.id.nickname);
        assertEquals("老王", name.getText().toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A fresh account has no coins, so the balance text settles at zero.
        waitFor(() -> ((TextView) page.findViewById(R.id.huimengbiyue_tv)).getText().toString().equals("￥ 慧盟币：0"));

        // 改昵称
        tap(page.findViewById(R.id.edit_name_iv));
        // The nickname editor is a dialog; its decor view is searched for the one EditText.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class)).setText("小王");
        tap(findText(dialog, "设置"));
        // Waits until both the server's user record and the locally stored customer hold the new
        // nickname.
        waitFor(() -> "小王".equals(user(phone).get("nickname").getAsString()) && "小王".equals(storedCustomer().getNickName()));
        assertEquals("小王", name.getText().toString());
        // Lets the dialog's message timers run out before the next tap.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // 头像：个人资料页选一张图片上传
        tap(page.findViewById(R.id.user_avator));
        SupportFragment profile = top();
        assertTrue(profile instanceof PersonProfileFragment);
        // Counts profile fragments in the manager to catch a tap that starts the profile more than
        // once.
        int started = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonProfileFragment) started++;
        }
        assertEquals("one tap starts the profile once", 1, started);
        // The permissions are granted before the avatar tap so that the tap starts the photo
        // picker for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(profile.getView().findViewById(R.id.user_avator));
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A small temporary file is enough for the upload path; its content is not checked here.
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        Intent chosen = new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // Delivers the chosen path as the picker's result, as if the user had picked the file.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        // The profile has closed back to MainFragment, and the server's avatar URL equals the one
        // the stored customer now holds.
        waitFor(() -> top() instanceof MainFragment && user(phone).has("avatarUrl")
                && user(phone).get("avatarUrl").getAsString().equals(storedCustomer().getAvatarURL()));

        // 员工认证
        tap(page.findViewById(R.id.rel_yuangong));
        View staff = top().getView();
        ((EditText) staff.findViewById(R.id.get_id_card_et)).setText("330106198001011235");
        ((EditText) staff.findViewById(R.id.get_full_name_et)).setText("王建国");
        tap(staff.findViewById(R.id.renzheng_btn));
        // Success is read from the server's user record, which must gain empId 9001.
        waitFor(() -> user(phone).has("empId") && user(phone).get("empId").getAsInt() == 9001);
        tap(staff.findViewById(R.id.back_iv));

        // 意见建议：选房屋、写内容、提交，在我的建议里列出
        tap(page.findViewById(R.id.rel_yijian));
        waitFor(() -> top() instanceof SuggestSubmitFragment);
        View suggest = top().getView();
        tap(suggest.findViewById(R.id.qiehuan_tv));
        // The house choice opens a dialog holding a ListView; one frame is idled so it lays out
        // its rows before the first is clicked.
        ListView houses = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        houses.performItemClick(houses.getChildAt(0), 0, 0);
        ((EditText) suggest.findViewById(R.id.content_et)).setText("楼道灯坏了");
        tap(suggest.findViewById(R.id.submit_btn));
        // Any stored suggestion shows the submit reached the server.
        waitFor(() -> server.records("suggestions").size() > 0);
        // The submit screen closes after a delay, so time is advanced until MainFragment is back
        // on top.
        waitWhileTimePasses(() -> top() instanceof MainFragment);
        tap(page.findViewById(R.id.rel_yijian));
        waitFor(() -> top() instanceof SuggestSubmitFragment);
        tap(top().getView().findViewById(R.id.tv_complaint_record));
        RecyclerView mine = shownList(top().getView(), R.id.recy, 1);
        assertEquals("楼道灯坏了", ((TextView) mine.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        tap(top().getView().findViewById(R.id.back_iv));
        tap(top().getView().findViewById(R.id.iv_back));

        // 离开小区一侧再回到个人：显示改过的昵称
        home.onBackPressed();
        tap(waitForText("通知公告"));
        // The personal centre is looked up again through the MainFragment on top after reopening
        // notices, so the nickname is read from its current view.
        MainFragment again = (MainFragment) top();
        tap(findText(again.getView().findViewById(R.id.bottom_navigation_bar), "个人"));
        View reopened = again.findChildFragment(PersonCenterPageFragment.class).getView();
        assertEquals("小王", text(reopened, R.id.nickname));

        // 退出：回到登录页
        tap(reopened.findViewById(R.id.rel_logout));
        // Logging out finishes the home, starts the login screen, clears the app's login flag and
        // leaves an empty stored token.
        assertTrue(home.isFinishing());
        LoginActivity login = startNext(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.login_btn));
        assertFalse(App.getInstances().getLogin());
        assertEquals("", SharedPrefsUtil.getValue(login, "token", ""));
    }

    /**
     * My houses: a house is certified through AuthSignupFragment with every level chosen from
     * the server's lists; the new one is made the default and the other deleted; the list follows
     */
    @Test
    public void myHouses() throws Exception {
        phone = register();
        // Registers house H1101 on the server before opening the list, so the list starts with one
        // row.
        http("POST", "api/house/registerHouse", "houseId=H1101&username=" + URLEncoder.encode("老王", "UTF-8") + "&phoneNumber=" + phone, token(phone, PASSWORD));
        PersonCenterPageFragment person = openPersonCenter();
        tap(person.getView().findViewById(R.id.rel_house_setting));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final SupportFragment list = top();
        RecyclerView houses = shownList(list.getView(), R.id.recy, 1);
        assertEquals("杭州市翠苑一区1幢1单元101", text(houses.getChildAt(0), R.id.address));

        // 认证一套房屋：城市 → 小区 → 类别 → 幢 → 单元 → 门牌
        tap(list.getView().findViewById(R.id.add_new_address_btn));
        View form = top().getView();
        // Choosing the city leads straight on to the community list, so two rows are passed; the
        // village field is checked afterwards.
        pick(form, R.id.select_city_tv, "杭州市", "翠苑一区");
        pick(form, R.id.select_leibie_tv, "住宅");
        pick(form, R.id.select_house_id_tv, "1幢");
        pick(form, R.id.select_unit_id_tv, "1单元");
        pick(form, R.id.select_room_id_tv, "102");
        assertEquals("翠苑一区", text(form, R.id.select_village_tv));
        ((EditText) form.findViewById(R.id.get_name_et)).setText("老王");
        ((EditText) form.findViewById(R.id.get_phone_num_et)).setText(phone);
        tap(form.findViewById(R.id.btn_login));
        // Two server house records mean the new certification was stored next to H1101.
        waitFor(() -> records("houses", phone).size() == 2);
        // The form closes after a delay; time advances until the list fragment is on top again.
        waitWhileTimePasses(() -> top() == list);
        houses = shownList(list.getView(), R.id.recy, 2);

        // 新的一套设为默认，删掉原来那套
        View added = rowOf(houses, "杭州市翠苑一区住宅1幢1单元102");
        tap(added.findViewById(R.id.is_default_ck));
        // Waits until the server has moved the default flag from H1101 to H1102.
        waitFor(() -> isDefault("H1102") && !isDefault("H1101"));
        // 列表按服务器重新载入后（默认的那套不能删），再删原来那套
        final RecyclerView shown = houses;
        // listedDefault reads the adapter's data rather than the checkbox, so this holds only
        // after the list has reloaded.
        waitWhileTimePasses(() -> "H1102".equals(listedDefault(shown)));
        View old = rowOf(houses, "杭州市翠苑一区1幢1单元101");
        tap(old.findViewById(R.id.delete_tv));
        // Deleting asks for confirmation in a dialog; its delete button is found by its label.
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        waitFor(() -> records("houses", phone).size() == 1);
        houses = shownList(list.getView(), R.id.recy, 1);
        assertEquals("杭州市翠苑一区住宅1幢1单元102", text(houses.getChildAt(0), R.id.address));
        assertTrue(((android.widget.CompoundButton) houses.getChildAt(0).findViewById(R.id.is_default_ck)).isChecked());
        // The remaining house must also be the one kept in the local greenDAO store.
        assertEquals("H1102", App.getInstances().getDaoSession().getHouseRoomerDao().loadAll().get(0).getHouseId());
    }

    /**
     * House addresses and delivery addresses: each is added with the area pickers, edited,
     * made the default, and the other one deleted; the lists follow what the server holds
     */
    @Test
    public void addresses() throws Exception {
        phone = register();
        PersonCenterPageFragment person = openPersonCenter();
        // Runs the same steps for house addresses and delivery addresses; table names the server
        // record set behind each list.
        for (int list : new int[]{R.id.rel_address_setting, R.id.rel_address_buy}) {
            final String table = list == R.id.rel_address_setting ? "houseAddresses" : "addresses";
            tap(person.getView().findViewById(list));
            final SupportFragment addresses = top();
            addAddress(addresses, "文三路 1 号");
            // Waits for one row and then for one server record, so the second add starts from a
            // settled list.
            RecyclerView rows = shownList(addresses.getView(), R.id.recy, 1);
            waitFor(() -> records(table, phone).size() == 1);
            addAddress(addresses, "文三路 2 号");
            waitFor(() -> records(table, phone).size() == 2);
            rows = shownList(addresses.getView(), R.id.recy, 2);

            // 改第一条的详细地址
            tap(rowOf(rows, "文三路 1 号").findViewById(R.id.edit_et));
            View form = top().getView();
            assertEquals("浙江省", text(form, R.id.select_sheng_tv));
            ((EditText) form.findViewById(R.id.get_address_detail_et)).setText("文三路 10 号");
            tap(form.findViewById(R.id.submit_btn));
            // Advances time until the list is back on top and shows the edited detail.
            waitWhileTimePasses(() -> top() == addresses && findText(addresses.getView(), "文三路 10 号") != null);
            rows = shownList(addresses.getView(), R.id.recy, 2);

            // 第二条设为默认，删掉第一条
            tap(rowOf(rows, "文三路 2 号").findViewById(R.id.is_default_ck));
            // defaultDetail returns the whole default record as JSON text, so contains checks its
            // detail.
            waitFor(() -> defaultDetail(table).contains("文三路 2 号"));
            // Lets the default-change message run out before deleting.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            tap(rowOf(rows, "文三路 10 号").findViewById(R.id.delete_tv));
            tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
            waitFor(() -> records(table, phone).size() == 1);
            View left = rowOf(shownList(addresses.getView(), R.id.recy, 1), "文三路 2 号");
            assertTrue(((android.widget.CompoundButton) left.findViewById(R.id.is_default_ck)).isChecked());
            // Pops the list back to the personal centre so the next pass taps from there.
            addresses.pop();
            ShadowLooper.idleMainLooper();
        }

        // 删掉后马上返回：答复到时页面已关，不再提示
        tap(person.getView().findViewById(R.id.rel_address_buy));
        SupportFragment buy = top();
        tap(rowOf(shownList(buy.getView(), R.id.recy, 1), "文三路 2 号").findViewById(R.id.delete_tv));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        buy.pop();
        waitFor(() -> records("addresses", phone).isEmpty());
        // waitForIo and a final idle let the late reply be handled inside this test, so an error
        // on the closed page surfaces here.
        waitForIo();
        ShadowLooper.idleMainLooper();
    }

    /**
     * What these jobs rest on and refuse: an ID card number that fails its check or is not on the
     * staff register; an address form with an empty field or an invalid phone number; a house
     * certification with levels left unchosen. Nothing is stored for any of them.
     */
    @Test
    public void refusedInput() throws Exception {
        phone = register();
        PersonCenterPageFragment person = openPersonCenter();

        tap(person.getView().findViewById(R.id.rel_yuangong));
        View staff = top().getView();
        EditText idCard = (EditText) staff.findViewById(R.id.get_id_card_et);
        ((EditText) staff.findViewById(R.id.get_full_name_et)).setText("王建国");
        // The error is read right after the tap, with no wait, so this check runs in the app
        // before any request.
        idCard.setText("330106198001011234");
        tap(staff.findViewById(R.id.renzheng_btn));
        assertEquals("身份证号校验失败", ((TextInputLayout) staff.findViewById(R.id.get_id_card_til)).getError().toString());
        // This number passes the app's check but the server refuses it and a message is shown.
        idCard.setText("110101199003077774");
        tap(staff.findViewById(R.id.renzheng_btn));
        waitForMessage("身份证号与姓名不符");
        waitForMessageGone("身份证号与姓名不符");
        // The refused certification left no empId on the user record.
        assertFalse(user(phone).has("empId"));
        tap(staff.findViewById(R.id.back_iv));

        for (int list : new int[]{R.id.rel_address_setting, R.id.rel_address_buy}) {
            tap(person.getView().findViewById(list));
            SupportFragment addresses = top();
            tap(addresses.getView().findViewById(R.id.add_new_address_btn));
            View form = top().getView();
            pick(form, R.id.select_sheng_tv, "浙江省", "杭州市", "西湖区");
            ((EditText) form.findViewById(R.id.get_name_et)).setText("老王");
            ((EditText) form.findViewById(R.id.get_phone_num_et)).setText(phone);
            // Submitting with the detail field empty gives the incomplete-fields message.
            tap(form.findViewById(R.id.submit_btn));
            waitForMessage("有未完成的选项");
            waitForMessageGone("有未完成的选项");
            ((EditText) form.findViewById(R.id.get_address_detail_et)).setText("文三路 1 号");
            ((EditText) form.findViewById(R.id.get_phone_num_et)).setText("1380013");
            tap(form.findViewById(R.id.submit_btn));
            waitForMessage("请输入合法的手机号");
            waitForMessageGone("请输入合法的手机号");
            // Pops the form, then the list, to get back to the personal centre.
            top().pop();
            addresses.pop();
            ShadowLooper.idleMainLooper();
        }
        // Neither address list stored anything after the refused submits.
        assertEquals(0, records("houseAddresses", phone).size());
        assertEquals(0, records("addresses", phone).size());

        tap(person.getView().findViewById(R.id.rel_house_setting));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(top().getView().findViewById(R.id.add_new_address_btn));
        View form = top().getView();
        ((EditText) form.findViewById(R.id.get_name_et)).setText("老王");
        ((EditText) form.findViewById(R.id.get_phone_num_et)).setText(phone);
        // Submitting the house form with no level chosen is refused the same way.
        tap(form.findViewById(R.id.btn_login));
        waitForMessage("有未完成的选项");
        assertEquals(0, records("houses", phone).size());
    }

    /** adds an address in 浙江省 杭州市 西湖区 through the form and its area pickers */
    private void addAddress(SupportFragment addresses, String detail) throws Exception {
        tap(addresses.getView().findViewById(R.id.add_new_address_btn));
        View form = top().getView();
        // One pick call walks province, city and district in turn; the asserts confirm the later
        // fields were filled from those choices.
        pick(form, R.id.select_sheng_tv, "浙江省", "杭州市", "西湖区");
        assertEquals("杭州市", text(form, R.id.select_shi_tv));
        assertEquals("西湖区", text(form, R.id.select_qu_tv));
        ((EditText) form.findViewById(R.id.get_name_et)).setText("老王");
        ((EditText) form.findViewById(R.id.get_phone_num_et)).setText(phone);
        ((EditText) form.findViewById(R.id.get_address_detail_et)).setText(detail);
        tap(form.findViewById(R.id.submit_btn));
        // Returns only once the form has closed and the list is on top again.
        waitWhileTimePasses(() -> top() == addresses);
    }

    /** the stored default address, as text */
    private String defaultDetail(String table) {
        for (JsonObject a : records(table, phone)) {
            // The two record sets flag the default under different keys, isDefault or defaulted,
            // so both are checked.
            if ((a.has("isDefault") && a.get("isDefault").getAsBoolean()) || (a.has("defaulted") && a.get("defaulted").getAsBoolean())) {
                return a.toString();
            }
        }
        return "";
    }

    /** the house the list holds as the default */
    private static String listedDefault(RecyclerView houses) {
        // Reads the adapter's HouseRoomer data; returns null when no house is flagged default.
        for (Object h : ((BaseQuickAdapter) houses.getAdapter()).getData()) {
            if (((HouseRoomer) h).getIsDefault()) return ((HouseRoomer) h).getHouseId();
        }
        return null;
    }

    /** taps the form's field and chooses the rows in turn in the list that opens */
    private void pick(View form, int field, String... rows) throws Exception {
        tap(form.findViewById(field));
        for (final String row : rows) {
            // Each chosen row may open a new list screen, so time is advanced and the top fragment
            // looked up again for every row.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            final View screen = top().getView();
            // Polls frame by frame until the recy list exists and shows the wanted label.
            waitFor(() -> {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                return screen.findViewById(R.id.recy) != null && findText(screen.findViewById(R.id.recy), row) != null;
            });
            tap(findText(screen.findViewById(R.id.recy), row));
        }
    }

    /**
     * True only if the server record with this house id is flagged default; false when no such
     * record exists.
     */
    private boolean isDefault(String houseId) {
        for (JsonObject h : records("houses", phone)) {
            if (h.get("houseId").getAsString().equals(houseId)) return h.get("isDefault").getAsBoolean();
        }
        return false;
    }

    /** the customer the app keeps (greenDAO), which App.getCustomer reads at the next start */
    private static Customer storedCustomer() {
        // Reads the first row of the customer table; this assumes the store holds the signed-in
        // customer there.
        return App.getInstances().getDaoSession().getCustomerDao().loadAll().get(0);
    }

    /** the first shown view of the type */
    private static View find(View root, Class<?> type) {
        // Depth-first: returns the root if it matches, otherwise the first match in child order,
        // or null.
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** the list of the bill pager's page */
    private RecyclerView pageList(View bills, int page) throws Exception {
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) bills.findViewById(R.id.viewPager);
        // The pager's adapter may be set later, so it is waited for before use.
        waitFor(() -> pager.getAdapter() != null);
        // getItem is used only to learn the page's fragment class; the live fragment of that class
        // is then found in the activity's fragment tree.
        Class<?> type = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getClass();
        return (RecyclerView) find(home.getSupportFragmentManager(), type).getView().findViewById(R.id.rv_list);
    }

    /** the added fragment of the type, at any depth */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        // Guards against a manager that has no fragment list yet.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            // Null slots and fragments no longer added are skipped; matching is on the exact
            // class, so subclasses are not returned.
            if (f == null || !f.isAdded()) continue;
            if (f.getClass() == type) return f;
            // A child manager is searched before later siblings, so a nested match wins over one
            // further along the list.
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** waits for the list (which a loading or empty view may stand in for) to show the rows */
    private static RecyclerView shownList(final View root, final int id, final int rows) throws Exception {
        // Waits for the list to be present and shown, since a loading or empty view may cover it
        // first.
        waitFor(() -> root.findViewById(id) != null && root.findViewById(id).isShown());
        RecyclerView list = (RecyclerView) root.findViewById(id);
        waitForRows(list, rows);
        return list;
    }

    /** waits for the list to show the rows, letting frames pass for its layout */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        // Each poll idles one frame so RecyclerView can lay out; the adapter must hold exactly the
        // row count and at least that many children must be laid out.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == rows
                    && list.getChildCount() >= rows;
        });
    }

    /**
     * Checks a bill row's title, income or expense label and amount text.
     */
    private static void assertRow(View row, String title, String type, String amount) {
        assertEquals(title, ((TextView) row.findViewById(R.id.order_title_tv)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.billtype_tv)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.hmcoin_tv)).getText().toString());
    }

    // ------------------------------------------------------------------ the way there

    /** launcher → shop home → 物业管家 (community chosen) → login → 通知公告 (MainFragment) → 个人 */
    private PersonCenterPageFragment openPersonCenter() throws Exception {
        // firstStart runs the launcher once and returns the shop home, which the rest of the class
        // drives.
        home = firstStart();

        // 物业管家：先选社区（ChoiceMallsActivity 类型 5），再点一次这一栏
        View bar = home.findViewById(R.id.bottom_navigation_bar);
        tap(findText(bar, "物业管家"));
        // The first tap opens the community choice; after picking the first community the tab is
        // tapped again to enter.
        pickFirst(waitForStart(ChoiceMallsActivity.class));
        tap(findText(bar, "物业管家"));
        // 通知公告要登录：先到登录页
        tap(waitForText("通知公告"));
        // Notices need a login, so the login screen is completed with the test account before
        // tapping again.
        logIn(phone, PASSWORD);
        tap(waitForText("通知公告"));
        final MainFragment main = (MainFragment) top();
        tap(findText(main.getView().findViewById(R.id.bottom_navigation_bar), "个人"));
        // Idles so the personal-centre child fragment exists before it is looked up.
        ShadowLooper.idleMainLooper();
        return main.findChildFragment(PersonCenterPageFragment.class);
    }

    private void pickFirst(ChoiceMallsActivity malls) throws Exception {
        final RecyclerView list = (RecyclerView) malls.findViewById(R.id.recyclerView);
        // Waits until the list has laid out at least one row, then clicks the first.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** registers a new account with the stand-in, through its SMS code */
    private static String register() throws Exception {
        // A fixed prefix plus a four-digit counter: the third call gives 13900000003, eleven
        // digits for up to 9999 calls.
        String phone = "1390000" + String.format("%04d", ++phones);
        AppTestSupport.register(phone, PASSWORD);
        return phone;
    }

    /** redeems the first prepaid card of the stand-in's data that carries the given kind */
    private static void redeem(String token, String kind) throws Exception {
        // Reads the server's seed file from the working directory to get card numbers and
        // passwords.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            // A card is chosen by having the given key; only the first match is redeemed, and
            // nothing is sent if no card has it.
            if (card.has(kind)) {
                JsonObject body = new JsonObject();
                body.add("cardNumber", card.get("cardNumber"));
                body.add("password", card.get("password"));
                http("POST", "api/hmcoin/recharge", body.toString(), token);
                return;
            }
        }
    }

    /** a shop order paid wholly with coins (apples of 25.0), with the pay password set first */
    private static void payOrderWithCoins(String token, int coins) throws Exception {
        // Creates one order for a single item with the given coin amount; the reply's data array
        // holds the new order id.
        String ids = http("POST", "api/order/orders", "[{\"supplierId\":3,\"freePostage\":true,\"coinAmount\":" + coins
                + ",\"orderItems\":[{\"itemId\":501,\"quantity\":1}]}]", token);
        String id = new JsonParser().parse(ids).getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
        // A pay password is set and validated before the coin payment is made.
        http("POST", "api/order/pay-password", "{\"password\":\"123456\"}", token);
        http("GET", "api/order/vaild-pay-password/123456", null, token);
        String paid = http("POST", "api/order/pay", "{\"orderIds\":[" + id + "],\"payType\":\"HMCOIN_PAY\"}", token);
        // The raw reply is the assertion message, so a refused payment shows the server's answer.
        assertTrue(paid, paid.contains("\"result\":true"));
    }

    // ------------------------------------------------------------------ taps and looks

    /** the fragment the user sees on top of the shop's activity */
    private SupportFragment top() {
        FragmentManager fm = home.getSupportFragmentManager();
        SupportFragment top = null;
        // Keeps the last fragment in manager order that is added, not hidden and support-visible,
        // so one started later wins; null if none qualifies.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && ((SupportFragment) f).isSupportVisible()) {
                top = (SupportFragment) f;
            }
        }
        return top;
    }

    /** waits for a message */
    private void waitForMessage(final String text) throws Exception {
        // Advances time while polling, since messages show and hide on timers; the whole window is
        // searched.
        waitWhileTimePasses(() -> findText(home.getWindow().getDecorView(), text) != null);
    }

    /** waits, as time passes, until the message has gone (the next one shows only then) */
    private void waitForMessageGone(final String text) throws Exception {
        waitWhileTimePasses(() -> findText(home.getWindow().getDecorView(), text) == null);
    }

    private View waitForText(final String text) throws Exception {
        final View[] found = new View[1];
        // The match is kept in a one-element array because the lambda cannot assign a local; the
        // view is returned for tapping.
        waitFor(() -> (found[0] = findText(home.getWindow().getDecorView(), text)) != null);
        return found[0];
    }
}
