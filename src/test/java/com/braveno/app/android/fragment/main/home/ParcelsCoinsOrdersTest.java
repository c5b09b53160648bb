/*
 * Robolectric tests that drive the app's screens against a stub server whose records are read and
 * seeded through StubState. Each test adds a user, and sometimes houses, addresses, orders or a
 * used card, then reaches the village MainFragment through openVillage: first start, community
 * choice, login, then the notices shortcut. From there it taps through screens and checks both
 * what the views show and what the server recorded. The helpers share the HomeActivity in the home
 * field, which openLogin sets and top, root and logInToVillage read, so openLogin must run first
 * in every test. Taps go through tap or tapRow, which idle the main looper after each event so
 * posted UI work has run before the next check.
 */
package com.braveno.app.android.fragment.main.home;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.event.StartBrotherEventFromChongZhi;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiCenterFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiHomeFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.XiaoFeiHomeFragment;
import com.braveno.app.android.fragment.main.home.express.ExpressPackageFragment;
import com.braveno.app.android.fragment.main.home.express.ExpressSendandReceiveFragment;
import com.braveno.app.android.fragment.main.setting.SuggestSubmitFragment;
import com.braveno.app.android.wxapi.WXPayEntryActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dd.CircularProgressButton;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import server.StubState;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitWhileTimePasses;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the shop home, through the 物业管家 tab's 通知公告 shortcut into the village side:
 * sending a parcel and choosing a pickup station, buying discount coins and redeeming a prepaid
 * card, and the consumption orders by state; then the error paths these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelsCoinsOrdersTest {

    /**
     * Assigned by openLogin on each test's first start; top, root and logInToVillage dereference
     * it, so calling them earlier throws a NullPointerException.
     */
    private HomeActivity home;

    /**
     * Starts the server once for the whole class. Each test registers a user under its own phone
     * number, and its assertions read only records reached through that user or its orders.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        startServer();
    }

    @Test
    public void sendsAParcelAndChoosesAPickupStation() throws Exception {
        // The house gives the sender picker its landlord row and the address gives the recipient
        // picker its row; both are matched later by the text they show.
        JsonObject user = StubState.addUser(server, "13700000027", "secret27", "小李", 0, null);
        StubState.addHouse(server, user, "H1101", "小李", "13700000027");
        StubState.addAddress(server, user, "王芳", "13900000001", "宁波市", "鄞州区中山东路1号");
        MainFragment main = openVillage("13700000027", "secret27");

        // 个人 → 意见建议：先取来用户认证的房屋（寄件人默认是第一套），再回到首页
        tap(findText(main.getView(), "个人"));
        tap(findText(main.getView(), "意见建议"));
        waitFor(() -> top() instanceof SuggestSubmitFragment);
        tap(top().getView().findViewById(R.id.iv_back));
        tap(findText(main.getView(), "首页"));

        // 发快递：城市沿用所选的杭州市，驿站从该市的网点里选
        tap(findText(main.getView(), "发快递"));
        final ExpressPackageFragment express = (ExpressPackageFragment) top();
        final Spinner spinner = (Spinner) express.getView().findViewById(R.id.spinner);
        // A count of 3 means the station request has returned and filled the spinner; index 1 is
        // the entry checked and selected next.
        waitFor(() -> spinner.getAdapter().getCount() == 3);
        assertEquals("翠苑一区菜鸟驿站", spinner.getAdapter().getItem(1).toString());
        spinner.setSelection(1);
        // Idling lets any posted selection callback run, so the fragment holds the chosen station
        // before the sender picker is opened.
        ShadowLooper.idleMainLooper();
        tap(express.getView().findViewById(R.id.fajianren_tv));
        // Advancing the looper 500 ms lets delayed main-thread work run before the picker's rows
        // are searched for.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> findText(top().getView(), "房东：小李") != null);
        // Row 0 is the landlord row found above; choosing it fills the sender name checked below.
        tapRow((RecyclerView) top().getView().findViewById(R.id.recy), 0);
        tap(express.getView().findViewById(R.id.shoujianren_tv));
        waitFor(() -> findText(top().getView(), "鄞州区中山东路1号") != null);
        tapRow((RecyclerView) top().getView().findViewById(R.id.recy), 0);
        assertEquals("小李", ((TextView) express.getView().findViewById(R.id.fa_name)).getText().toString());
        assertEquals("王芳", ((TextView) express.getView().findViewById(R.id.shou_name)).getText().toString());
        ((EditText) express.getView().findViewById(R.id.order_no_tv)).setText("SF1000000027");
        tap(express.getView().findViewById(R.id.submit_btn));
        // Polls until the submit request has stored exactly one parcel for this user, so the
        // fields read next come from the finished request.
        waitFor(() -> StubState.mine(server, "parcels", user).size() == 1);
        JsonObject parcel = StubState.mine(server, "parcels", user).get(0);
        // The recorded station id belongs to the spinner entry at index 1, which shows the
        // selection reached the submit request.
        assertEquals("HZ-XH-01", parcel.get("stationId").getAsString());
        assertEquals("SF1000000027", parcel.get("orderNo").getAsString());
        assertEquals("小李", parcel.get("senderName").getAsString());
        assertEquals("13900000001", parcel.get("recipientPhoneNumber").getAsString());
        waitFor(() -> findInDialogs("请尽快将包裹送到驿站") != null);
        tap(findInDialogs("完成退出"));

        // 自提点：本市的驿站，勾选一个设为默认
        tap(findText(main.getView(), "自提点"));
        final SupportFragment stations = top();
        waitFor(() -> findText(stations.getView(), "文三路快递柜") != null);
        RecyclerView stationList = (RecyclerView) stations.getView().findViewById(R.id.recy);
        ((CheckBox) stationList.getChildAt(1).findViewById(R.id.is_default_ck)).performClick();
        waitFor(() -> "ST2".equals(StubState.field(server, user, "station")));
        // After 1500 ms of delayed work the box is read again from the view at child position 1,
        // which may by then hold a rebound row.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitFor(() -> ((CheckBox) stationList.getChildAt(1).findViewById(R.id.is_default_ck)).isChecked());
        tap(stations.getView().findViewById(R.id.back_iv));

        // 个人 → 我的快递（本市可寄件的网点）、快递收发
        tap(findText(main.getView(), "个人"));
        tap(findText(main.getView(), "我的快递"));
        waitFor(() -> findText(top().getView(), "文三路快递柜") != null);
        tap(top().getView().findViewById(R.id.back_icon));
        tap(findText(main.getView(), "快递收发"));
        assertTrue(top() instanceof ExpressSendandReceiveFragment);
        // A non-empty list shows the send-and-receive screen loaded data, not just that it opened.
        assertTrue(((RecyclerView) top().getView().findViewById(R.id.recy)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void buysDiscountCoinsAndRedeemsAPrepaidCard() throws Exception {
        JsonObject user = StubState.addUser(server, "13700000028", "secret28", "小王", 0, null);
        MainFragment main = openVillage("13700000028", "secret28");

        // 充值中心 → 优惠购币：选 100 个慧盟币，用微信付；微信没有付款，订单待付款，余额不变
        tap(findText(main.getView(), "充值中心"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final SupportFragment center = top();
        assertTrue(center instanceof ChongZhiHomeFragment);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> findText(center.getView(), "100个") != null);
        tap(findText(center.getView(), "100个"));
        // The chosen pack shows a price of 100.0, the same amount the order below records as
        // payAmount.
        assertNotNull(findText(center.getView(), "￥100.0元"));
        tap(center.getView().findViewById(R.id.zhifu_btn));
        WXPayEntryActivity pay = startNext(WXPayEntryActivity.class);
        pay.findViewById(R.id.btn_verify_pay).performClick();
        waitFor(() -> StubState.mine(server, "orders", user).size() == 1);
        JsonObject order = StubState.mine(server, "orders", user).get(0);
        assertEquals("WAIT_PAY", order.get("orderStatus").getAsString());
        assertEquals(100.0, order.get("payAmount").getAsDouble(), 0.001);
        // The balance is read as a string field: "0" here and "300" after the card show that only
        // the card added coins.
        assertEquals("0", StubState.field(server, user, "hmcoin"));
        pay.finish();
        // Finishing the pay activity and idling brings the home activity back, so taps on the
        // center's views take effect again.
        ShadowLooper.idleMainLooper();

        // 充值卡：卡号和密码对得上，卡上的 300 个慧盟币记入余额
        tap(findText(center.getView(), "充值卡"));
        ((EditText) center.getView().findViewById(R.id.chongzhikahao_tie)).setText("7700000001");
        ((EditText) center.getView().findViewById(R.id.chongzhikamima_tie)).setText("5264801937");
        tap(center.getView().findViewById(R.id.btn_chongzhi));
        final CircularProgressButton redeem = (CircularProgressButton) center.getView().findViewById(R.id.btn_chongzhi);
        // CircularProgressButton reaches 100 on success and -1 on error, as the failing test
        // relies on, so this waits for a successful redeem.
        waitFor(() -> redeem.getProgress() == 100);
        assertEquals("300", StubState.field(server, user, "hmcoin"));

        // 充值项目：充值中心的充值网格；从这里去付款时，付款页付完后发的事件打开消费记录
        tap(center.getView().findViewById(R.id.chongzhi_center_tv));
        final SupportFragment grid = top();
        assertTrue(grid instanceof ChongZhiCenterFragment);
        waitFor(() -> findText(grid.getView(), "500个") != null);
        tap(findText(grid.getView(), "500个"));
        tap(grid.getView().findViewById(R.id.zhifu_btn));
        // Only the pay activity's start is consumed; it is left open, and the event below is
        // posted in place of its confirmation.
        startNext(WXPayEntryActivity.class);
        // 付款页付完后的“查看订单”发这个事件；微信在这里不会付款，由测试代它发出
        EventBus.getDefault().post(new StartBrotherEventFromChongZhi(XiaoFeiHomeFragment.newInstance()));
        // top() idles the looper first, so an event delivered on the main thread has already
        // opened the records screen by this check.
        assertTrue(top() instanceof XiaoFeiHomeFragment);
        // Backs out in reverse order of opening, records, grid, then center, to return to the
        // village main screen.
        tap(top().getView().findViewById(R.id.back_iv));
        tap(grid.getView().findViewById(R.id.back_iv));
        tap(center.getView().findViewById(R.id.back_iv));

        // 个人：余额是充值卡充进的 300 个慧盟币
        tap(findText(main.getView(), "个人"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitFor(() -> findText(main.getView(), "￥ 慧盟币：300") != null);
    }

    @Test
    public void consumptionOrdersByState() throws Exception {
        JsonObject user = StubState.addUser(server, "13700000029", "secret29", "小赵", 0, null);
        // One order per state, so each tab of the records screen has exactly one to find; the
        // unpaid and paid records are kept to check their status later.
        JsonObject unpaid = StubState.addCoinOrder(server, user, "50个慧盟币", 50.0, "WAIT_PAY");
        JsonObject paid = StubState.addCoinOrder(server, user, "100个慧盟币", 100.0, "WAIT_SEND");
        StubState.addCoinOrder(server, user, "500个慧盟币", 500.0, "SUCCESS");
        StubState.addCoinOrder(server, user, "200个慧盟币", 200.0, "CANCLE");
        MainFragment main = openVillage("13700000029", "secret29");

        // 个人 → 消费记录：待付款的订单再去付一次；微信没有付款，订单仍待付款
        tap(findText(main.getView(), "个人"));
        tap(findText(main.getView(), "消费记录"));
        final SupportFragment orders = top();
        assertTrue(orders instanceof XiaoFeiHomeFragment);
        // page(orders) is resolved again on each poll, because the visible page of the pager can
        // change while it loads.
        waitWhileTimePasses(() -> findText(page(orders).getView(), "50个慧盟币") != null);
        tapRow((RecyclerView) page(orders).getView().findViewById(R.id.rv_list), 0);
        SupportFragment detail = top();
        assertEquals("待付款", ((TextView) detail.getView().findViewById(R.id.order_status_tv)).getText().toString());
        tap(detail.getView().findViewById(R.id.quzhifu_tv));
        WXPayEntryActivity pay = startNext(WXPayEntryActivity.class);
        pay.findViewById(R.id.btn_verify_pay).performClick();
        // The prepay id handed to the pay request is "wx" followed by the order's id, for example
        // "wx7" for id 7, so this shows the retry reused the existing unpaid order.
        waitFor(() -> App.payReq != null && ("wx" + unpaid.get("id").getAsString()).equals(App.payReq.prepayId));
        // No payment app is present under Robolectric, so the app reports that it cannot open the
        // payment and the order keeps its WAIT_PAY status.
        assertEquals("无法打开微信支付，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_PAY", StubState.field(server, unpaid, "orderStatus"));
        pay.finish();
        tap(detail.getView().findViewById(R.id.back_iv));

        // 待发货：已付款的订单申请退款，转到退款中
        tap(findText(orders.getView(), "待发货"));
        waitWhileTimePasses(() -> findText(page(orders).getView(), "100个慧盟币") != null);
        tapRow((RecyclerView) page(orders).getView().findViewById(R.id.rv_list), 0);
        detail = top();
        tap(detail.getView().findViewById(R.id.tuikuan_tv));
        waitFor(() -> "REFUNDING".equals(StubState.field(server, paid, "orderStatus")));
        waitFor(() -> findInDialogs("申请成功") != null);
        // After 1500 ms the detail screen has closed and the records screen is on top again, where
        // the refund tab is checked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(top() instanceof XiaoFeiHomeFragment);
        tap(findText(orders.getView(), "退款中"));
        waitWhileTimePasses(() -> findText(page(orders).getView(), "100个慧盟币") != null);
        assertNotNull(findText(page(orders).getView(), "退款中"));

        // 已完成、已取消两页
        tap(findText(orders.getView(), "已完成"));
        waitWhileTimePasses(() -> findText(page(orders).getView(), "500个慧盟币") != null);
        tap(findText(orders.getView(), "已取消"));
        waitWhileTimePasses(() -> findText(page(orders).getView(), "200个慧盟币") != null);
    }

    @Test
    public void consumptionOrdersPageOnToTheLastOrder() throws Exception {
        JsonObject user = StubState.addUser(server, "13700000031", "secret31", "小周", 0, null);
        // Thirteen unpaid orders with amounts 1 to 13; the first load shows 6, so the rest only
        // arrive through later page loads.
        for (int i = 1; i <= 13; i++) {
            StubState.addCoinOrder(server, user, i + "个慧盟币", i, "WAIT_PAY");
        }
        MainFragment main = openVillage("13700000031", "secret31");
        tap(findText(main.getView(), "个人"));
        tap(findText(main.getView(), "消费记录"));
        final RecyclerView list = (RecyclerView) page(top()).getView().findViewById(R.id.rv_list);
        final BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitWhileTimePasses(() -> rows.getData().size() == 6);

        // 每滑到底就取下一页，直到 13 单全在
        for (int k = 0; k < 60 && rows.getData().size() < 13; k++) {
            list.scrollToPosition(rows.getItemCount() - 1);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(13, rows.getData().size());
    }

    @Test
    public void refusesAWrongPhoneAnUnpaidOrderAndWrongOrUsedCards() throws Exception {
        JsonObject user = StubState.addUser(server, "13700000030", "secret30", "小钱", 0, null);
        // The second card is marked used up front, so redeeming it later fails with the
        // already-used message.
        StubState.useCard(server, "7700000002");

        // 手机号不对：不去登录
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.phone_num_edit)).setText("1370000");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret30");
        // A 7-digit number is too short for a phone number, so the app shows a toast and the login
        // activity stays open.
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The same login activity is reused for the real login that follows.
        MainFragment main = logInToVillage(login, "13700000030", "secret30");

        // 支付宝没有付款：提示支付失败，订单仍待付款
        tap(findText(main.getView(), "充值中心"));
        final SupportFragment center = top();
        waitWhileTimePasses(() -> findText(center.getView(), "50个") != null);
        tap(findText(center.getView(), "50个"));
        tap(center.getView().findViewById(R.id.zhifu_btn));
        WXPayEntryActivity pay = startNext(WXPayEntryActivity.class);
        // Switching to the Alipay row before confirming makes the order record ALI_PAY as its
        // payType.
        pay.findViewById(R.id.alipay_LinearLayout).performClick();
        pay.findViewById(R.id.btn_verify_pay).performClick();
        waitFor(() -> findInDialogs("支付失败") != null);
        JsonObject order = StubState.mine(server, "orders", user).get(0);
        assertEquals("WAIT_PAY", order.get("orderStatus").getAsString());
        assertEquals("ALI_PAY", order.get("payType").getAsString());
        pay.finish();
        ShadowLooper.idleMainLooper();

        // 充值卡：卡号太短、密码不对、卡已用过，都充不进
        tap(findText(center.getView(), "充值卡"));
        EditText number = (EditText) center.getView().findViewById(R.id.chongzhikahao_tie);
        EditText password = (EditText) center.getView().findViewById(R.id.chongzhikamima_tie);
        final CircularProgressButton redeem = (CircularProgressButton) center.getView().findViewById(R.id.btn_chongzhi);
        number.setText("77000");
        tap(redeem);
        // A 5-digit number fails the 10-to-13 length rule, and the error is shown on the input
        // layout rather than by the button.
        assertEquals("云帆充值卡号（限定长度10到13）",
                ((TextInputLayout) center.getView().findViewById(R.id.chongzhikahao_til)).getError().toString());
        number.setText("7700000001");
        password.setText("0000000000");
        tap(redeem);
        // Progress -1 is the button's error state; the message is then awaited to appear and to
        // disappear, so the next attempt's message cannot be confused with this one.
        waitFor(() -> redeem.getProgress() == -1);
        waitWhileTimePasses(() -> findText(root(), "充值卡号或密码错误") != null);
        waitWhileTimePasses(() -> findText(root(), "充值卡号或密码错误") == null);
        number.setText("7700000002");
        password.setText("8391027465");
        tap(redeem);
        waitWhileTimePasses(() -> findText(root(), "该充值卡已被使用") != null);
        // None of the three failed attempts changed the balance.
        assertEquals("0", StubState.field(server, user, "hmcoin"));
    }

    // ------------------------------------------------------------------ the path to the village

    /** The first start's path from the launcher to the shop home, then 物业管家 → 通知公告 with a login. */
    private MainFragment openVillage(String phone, String password) throws Exception {
        return logInToVillage(openLogin(), phone, password);
    }

    /** From the launcher to the shop's 物业管家 tab, whose 通知公告 asks for a login first. */
    private LoginActivity openLogin() throws Exception {
        home = firstStart();

        // 物业管家：还没选社区时先选一个
        tap(findText(home.findViewById(R.id.bottom_navigation_bar), "物业管家"));
        // With no community chosen yet, the tab first opens the community picker.
        ChoiceMallsActivity communities = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView communityList = (RecyclerView) communities.findViewById(R.id.recyclerView);
        waitFor(() -> communityList.getChildCount() > 0);
        communityList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the tab again, now with a community set, shows the notices shortcut.
        tap(findText(home.findViewById(R.id.bottom_navigation_bar), "物业管家"));
        waitFor(() -> findText(root(), "通知公告") != null);

        // 未登录时先登录
        tap(findText(root(), "通知公告"));
        // Tapping notices while logged out starts the login activity, which startNext returns.
        LoginActivity login = startNext(LoginActivity.class);
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Logs in on the login screen, then 通知公告 opens the village side. */
    private MainFragment logInToVillage(LoginActivity login, String phone, String password) throws Exception {
        logIn(login, phone, password);

        // The second tap on notices, now logged in, opens the village side.
        tap(findText(root(), "通知公告"));
        ShadowLooper.idleMainLooper();
        // The village screen is looked up by the tag equal to its class name; the result is null
        // if no fragment has that tag.
        return (MainFragment) home.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
    }

    private View root() {
        // The whole window's view tree, so texts shown outside any fragment are found too.
        return home.getWindow().getDecorView();
    }

    /** The first view with the text in the dialogs on the screen, or null. */
    private static View findInDialogs(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list keeps dialogs that were shown earlier, so dismissed ones are
            // skipped.
            if (dialog.isShowing()) {
                View found = findText(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment the user sees on top of the shop's activity. */
    private SupportFragment top() {
        ShadowLooper.idleMainLooper();
        SupportFragment top = null;
        // Keeps the last visible SupportFragment in the manager's list order, so when several
        // report visible the later one wins; the result is null when none is visible.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                top = (SupportFragment) f;
            }
        }
        return top;
    }

    /** The page of a pager screen that the user sees. */
    private static SupportFragment page(SupportFragment parent) {
        ShadowLooper.idleMainLooper();
        // Returns the first visible child page and fails the test if the pager shows none.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                return (SupportFragment) f;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Taps a row of a list with a finger: down and up on its middle. */
    private static void tapRow(RecyclerView list, int position) {
        // getChildAt counts only the laid-out children, not adapter positions, so the row must be
        // on screen.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the list sees a short tap
        // rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view as a finger does: the nearest view that listens for clicks takes it. */
    private static void tap(View view) {
        assertNotNull(view);
        View v = view;
        // Climbs to the nearest view that is clickable or has a click listener, stopping at the
        // top view whose parent is not a View.
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // performClick returns true only when a click listener ran, so a tap that reaches no
        // listener fails here.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }
}
