/*
 * Drives the village side of the app end to end under Robolectric against the test server. At
 * class setup one account is registered and house H1101 is bound to it, and every test uses that
 * house. Each test enters through villageHome, which seeds shared preferences, launches the app,
 * logs in and opens MainFragment. Tests run in name order and the server keeps its records between
 * them. So the first repair and complaint tests can expect exactly one record, while later ones
 * count from what is already there.
 */
package com.braveno.app.android.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.activity.welcome.LaunchActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.fragment.login.SelectVillagePageFragment;
import com.braveno.app.android.fragment.main.home.HomePageFragment;
import com.braveno.app.android.fragment.main.home.HomePageShopFragment;
import com.braveno.app.android.fragment.main.home.HomePageVillageFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.VillageBulletinboardFragment;
import com.braveno.app.android.fragment.main.home.complaint.ComplaintDetailFragment;
import com.braveno.app.android.fragment.main.home.complaint.ComplaintFragment;
import com.braveno.app.android.fragment.main.home.complaint.MyComplaintFragment;
import com.braveno.app.android.fragment.main.home.complaint.TheComplaintCompletedFragment;
import com.braveno.app.android.fragment.main.home.complaint.TheComplaintHandlingFragment;
import com.braveno.app.android.fragment.main.home.complaint.TheComplaintProgressedFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.AllMonthPaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.ChoiceMonthFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.DailyPaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.PayPropertyChargesFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.PriceDetailFrgment;
import com.braveno.app.android.fragment.main.home.propertypayment.PropertyPaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.PropertyServicePaymentFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.ThisMonthPaymentFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.FuWuPingJiaFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PersonRepairCompletedFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PersonRepairDetailFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PersonRepairHomeFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PersonRepairNotAcceptedFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PublicRepairCompletedFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PublicRepairDetailFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PublicRepairHomeFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PublicRepairMainTenanceFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.PublicRepairNotAcceptedFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.RepairHistoryHomeFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.ReportRepairFragment;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.testing.AppTestSupport;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.http;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.register;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.token;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The village side: from the shop home's 物业管家 tab, logged in, 通知公告 opens the
 * village home (MainFragment); there the user chooses the village, pays the property fee, reports
 * a repair and files a complaint, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VillageJobsTest {

    /**
     * One account for the whole class, used both by the class setup and by the logIn in
     * villageHome.
     */
    private static final String PHONE = "13900000023";
    private static final String PASSWORD = "village23";

    /** 账号和一套已认证的房屋（我的房屋认证的结果）由测试准备 */
    @BeforeClass
    public static void account() throws Exception {
        startServer();
        register(PHONE, PASSWORD);
        // The house is bound under this account's token with an empty body; H1101 comes back as
        // the house id in the fee, repair and complaint asserts.
        http("POST", "api/house/registerHouse?houseId=H1101&username=%E5%BC%A0%E4%B8%89&phoneNumber=" + PHONE, "", token(PHONE, PASSWORD));
    }

    @Test
    public void chooseTheVillageAndReadItsHomeAndNotices() throws Exception {
        HomeActivity home = villageHome();
        // 没选小区：首页请选择小区，进入小区列表（本城市的小区）选一个
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button opens SelectVillagePageFragment, the villages of the city stored in
        // preferences.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(home, SelectVillagePageFragment.class));
        tap(waitForText(home, "翠苑一区"));
        // The choice is kept twice: as App's current village and under the select_village key.
        assertEquals("翠苑一区", App.getInstances().getCurrentVillage().getVillageName());
        assertEquals("翠苑一区", App.getInstances().getString("select_village"));

        // 小区首页：小区名、广告和滚动的公告随所选小区
        HomePageFragment page = find(home, HomePageFragment.class);
        final TextView villageName = (TextView) page.getView().findViewById(R.id.the_village_tv);
        assertEquals("翠苑一区", villageName.getText().toString());
        // fadingTextView is the notice ticker; its text tells which village's notices are loaded.
        final TextView ticker = (TextView) page.getView().findViewById(R.id.fadingTextView);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The ad and the ticker are filled by delayed work, so time is moved on in steps. The
        // ticker is checked only after account_ad in App is positive and a further second has
        // passed.
        waitFor(() -> App.getInstances().getLong("account_ad") > 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        waitFor(() -> "本周六 9:00-12:00 1 幢停水检修。".equals(ticker.getText().toString()));
        assertNotNull(findText(page.getView(), "报修"));

        // 公告栏 → 小区公告
        page.getView().findViewById(R.id.laba_iv).performClick();
        // laba_iv opens BulletinboardFragment, and its gonggao_tr row leads on to the village
        // notice list.
        ShadowLooper.idleMainLooper();
        BulletinboardFragment board = find(home, BulletinboardFragment.class);
        board.getView().findViewById(R.id.gonggao_tr).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final VillageBulletinboardFragment notices = find(home, VillageBulletinboardFragment.class);
        waitFor(() -> findText(notices.getView(), "停水通知") != null);
        assertNotNull(findText(notices.getView(), "消防演练"));
        notices.getView().findViewById(R.id.back_iv).performClick();
        ShadowLooper.idleMainLooper();
        find(home, BulletinboardFragment.class).getView().findViewById(R.id.back_iv).performClick();
        // Two back presses return through both fragments, so villageName below belongs to the
        // visible village home again.
        ShadowLooper.idleMainLooper();

        // 从小区名的下拉里换一个小区：名称、公告跟着换
        villageName.performClick();
        ShadowLooper.idleMainLooper();
        // The village drop-down is a PopupWindow, taken from the application's shadow as the
        // latest one shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(findText(pop.getContentView(), "东部新城花园"));
        // The name changes as soon as the village is tapped, but the notices follow only after
        // more looper time.
        assertEquals("东部新城花园", villageName.getText().toString());
        assertEquals("东部新城花园", App.getInstances().getCurrentVillage().getVillageName());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        waitFor(() -> "A 座电梯本周五维保。".equals(ticker.getText().toString()));

        // 小区网页（第二页）按地址设置打开替身服务器的页面
        ((ViewPager) page.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        HomePageShopFragment web = find(home, HomePageShopFragment.class);
        TextView url = (TextView) web.getView().findViewById(R.id.the_village_tv);
        // On the second page the_village_tv shows the web address opened, which must be the
        // server's url followed by js.
        assertEquals(server.url() + "js", url.getText().toString());
    }

    @Test
    public void payThePropertyFee() throws Exception {
        HomeActivity home = villageHome();
        // 先在 个人 → 我的房屋 看过房屋（列表记在 App 里），再从首页的物业缴费进日常缴费
        View bar = find(home, MainFragment.class).getView().findViewById(R.id.bottom_navigation_bar);
        // This is MainFragment's own bottom bar, the one that switches between 首页 and 个人.
        tap(findText(bar, "个人"));
        tap(find(home, PersonCenterPageFragment.class).getView().findViewById(R.id.rel_house_setting));
        final HouseListFragment mine = find(home, HouseListFragment.class);
        // Each round moves the clock 500 ms, so the house list's delayed loading can run before
        // the address is looked for.
        waitAsTimePasses(500, () -> findText(mine.getView(), "杭州市翠苑一区1幢1单元101") != null);
        home.onBackPressed();
        tap(findText(bar, "首页"));
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "物业缴费"));
        waitFor(() -> find(home, DailyPaymentFragment.class) != null);
        // The house id taken from that list is H1101, the house bound at class setup.
        assertEquals("H1101", App.getInstances().getHouseId());
        tap(findText(find(home, DailyPaymentFragment.class).getView(), "物业公共服务费"));

        // 物业费：欠费合计和地址，本月未缴的两项（单价 × 面积 89.5）
        final PropertyPaymentFragment fees = find(home, PropertyPaymentFragment.class);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final TextView arrear = (TextView) fees.getView().findViewById(R.id.allear_tv);
        // 259.55 is the sum of the two unpaid items: 223.75 for 物业公共服务费 (2.5 × 89.5) and 35.8 for
        // 公共水电费 (0.4 × 89.5).
        waitFor(() -> "259.55".equals(arrear.getText().toString()));
        assertEquals("杭州市翠苑一区1幢1单元101", text(fees, R.id.xiaoqu_name_tv));
        final ThisMonthPaymentFragment unpaid = find(home, ThisMonthPaymentFragment.class);
        waitFor(() -> findText(unpaid.getView(), "223.75") != null);
        assertNotNull(findText(unpaid.getView(), "公共水电费"));

        // 缴物业公共服务费两个月：合计 447.50 元，去支付
        View row = (View) findText(unpaid.getView(), "物业公共服务费").getParent();
        // The detail_tv in the row of 物业公共服务费 opens the pay screen for that item only.
        row.findViewById(R.id.detail_tv).performClick();
        ShadowLooper.idleMainLooper();
        final PayPropertyChargesFragment pay = find(home, PayPropertyChargesFragment.class);
        // The unit price of 2.5 yuan arriving shows that the item detail has loaded.
        waitFor(() -> "2.5 元".equals(text(pay, R.id.danjia_tv)));
        pay.getView().findViewById(R.id.iv_jia).performClick();
        assertEquals("2个月", text(pay, R.id.tv_any_month));
        // One press of iv_jia takes the count from one month to two: 2 × 223.75 = 447.50, shown
        // with two decimals.
        assertEquals("447.50元", text(pay, R.id.heji_tv));
        pay.getView().findViewById(R.id.pay_btn).performClick();
        ShadowLooper.idleMainLooper();

        // 微信支付：订单记下等待支付，微信的替身不付款，账单仍未缴
        WXPayEntryActivity wx = startNext(WXPayEntryActivity.class);
        // lin_weixinpay picks WeChat and btn_verify_pay confirms; this creates the order on the
        // server, and no payment follows.
        wx.findViewById(R.id.lin_weixinpay).performClick();
        wx.findViewById(R.id.btn_verify_pay).performClick();
        // order looks up the WX_PAY order among all server orders, including those of earlier
        // tests.
        waitFor(() -> order("WX_PAY") != null);
        JsonObject order = order("WX_PAY");
        assertEquals("WAIT_PAY", order.get("orderStatus").getAsString());
        assertEquals("WX_PAY", order.get("payType").getAsString());
        JsonObject item = order.getAsJsonArray("orderItems").get(0).getAsJsonObject();
        assertEquals("PUBLIC_PROPERTY_FEE", item.get("orderType").getAsString());
        assertEquals(2, item.get("quantity").getAsInt());
        // The item carries one month's fee as its price, and the months as its quantity.
        assertEquals(223.75, item.get("price").getAsDouble(), 0.001);
        wx.findViewById(R.id.back_icon).performClick();
        ShadowLooper.idleMainLooper();

        // 付款的通知（测试自己的调用）到了之后，重新选房屋：这一项进了已缴费账单
        http("POST", "stub/staff/orders/" + order.get("id").getAsString(),
                "{\"orderStatus\":\"WAIT_SEND\",\"paidDate\":\"2024-06-01 10:00:00\"}", null);
        // Leaving the pay screen and choosing the house again makes the fee screen load the bills
        // afresh after the staff edit.
        pay.getView().findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        fees.getView().findViewById(R.id.toolbar_right_tv).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final HouseListFragment houses = find(home, HouseListFragment.class);
        waitFor(() -> findText(houses.getView(), "杭州市翠苑一区1幢1单元101") != null);
        // The house list reacts to touches rather than clicks, so touch sends it a down and an up.
        touch(findText(houses.getView(), "杭州市翠苑一区1幢1单元101"));
        // With 物业公共服务费 paid, only 公共水电费 is left: 259.55 − 223.75 = 35.8.
        waitFor(() -> "35.8".equals(arrear.getText().toString()));
        waitFor(() -> findText(unpaid.getView(), "223.75") == null && findText(unpaid.getView(), "35.8") != null);
        ((ViewPager) fees.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        final AllMonthPaymentFragment paid = find(home, AllMonthPaymentFragment.class);
        // The paid item shows on the second page as its price with 元.
        waitFor(() -> findText(paid.getView(), "223.75元") != null);
        fees.getView().findViewById(R.id.back_icon).performClick();
        ShadowLooper.idleMainLooper();

        // 其他费项：缴费月数、费用详情、换房屋
        tap(findText(find(home, DailyPaymentFragment.class).getView(), "公共水电费"));
        final PropertyServicePaymentFragment other = find(home, PropertyServicePaymentFragment.class);
        // weiJiaoFei is a static field of the fragment; a non-null price means the unpaid item has
        // loaded.
        waitFor(() -> PropertyServicePaymentFragment.weiJiaoFei.getPrice() != null);
        other.getView().findViewById(R.id.payment_month).performClick();
        ShadowLooper.idleMainLooper();
        tap(findText(find(home, ChoiceMonthFragment.class).getView(), "3个月"));
        assertEquals("3个月", text(other, R.id.payment_month));
        // Choosing 3 months moves the paid-until date shown in end_time to 2017-12-21.
        assertEquals("2017-12-21", text(other, R.id.end_time));
        other.getView().findViewById(R.id.price_detail).performClick();
        ShadowLooper.idleMainLooper();
        PriceDetailFrgment detail = find(home, PriceDetailFrgment.class);
        // 0.4 yuan is the unit price behind this item's 35.8 arrear above (0.4 × 89.5).
        assertEquals("价格：0.4 元", ((TextView) detail.getView().findViewById(R.id.price_txt)).getText().toString());
        detail.getView().findViewById(R.id.back_icon).performClick();
        ShadowLooper.idleMainLooper();
        other.getView().findViewById(R.id.change_house).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final HouseListFragment picker = find(home, HouseListFragment.class);
        waitFor(() -> findText(picker.getView(), "杭州市翠苑一区1幢1单元101") != null);
        touch(findText(picker.getView(), "杭州市翠苑一区1幢1单元101"));
        // Picking a house from change_house fills both the address and the account's phone on this
        // screen.
        assertEquals("杭州市翠苑一区1幢1单元101", text(other, R.id.address));
        assertEquals(PHONE, text(other, R.id.phone));
    }

    @Test
    public void reportARepairFollowItAndRateTheService() throws Exception {
        HomeActivity home = villageHome();
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "报修"));
        waitFor(() -> find(home, ReportRepairFragment.class) != null);
        final ReportRepairFragment report = find(home, ReportRepairFragment.class);
        // The form opens with the address of the house chosen in the fee test's flow, the one
        // bound at class setup.
        assertEquals("杭州市翠苑一区1幢1单元101", text(report, R.id.address_tv));

        // 公共报修：公共设施 → 照明 → 楼道灯不亮，写内容，从本机文件里选一张照片
        final GridView first = (GridView) report.getView().findViewById(R.id.frist_GridView);
        // The first grid has its two categories only after loading, so nothing is picked before
        // then.
        waitFor(() -> first.getAdapter().getCount() == 2);
        // Each grid is filled from the pick in the grid above it, so the three picks must go in
        // this order.
        pickItem(first, "公共设施");
        pickItem((GridView) report.getView().findViewById(R.id.second_GridView), "照明");
        pickItem((GridView) report.getView().findViewById(R.id.third_GridView), "楼道灯不亮");
        ((EditText) report.getView().findViewById(R.id.edit_contect)).setText("3 幢二楼楼道灯不亮");
        // A real PNG file on disk is used so that the upload step has an image to compress and
        // send.
        String photo = photoFile();
        choosePhoto(home, (ViewGroup) report.getView().findViewById(R.id.snpl_moment_add_photos), photo);

        // 提交：图片压缩上传，工单存下，进入报修记录
        report.getView().findViewById(R.id.complete_btn).performClick();
        // Exactly one public repair is expected, because in name order this test runs before
        // reportARepairWithoutAPhoto and no earlier test files one.
        waitFor(() -> server.records("publicRepairs").size() == 1);
        JsonObject repair = server.records("publicRepairs").get(0);
        assertEquals("待受理", repair.get("repairProgress").getAsString());
        assertEquals("公共设施", repair.get("category").getAsString());
        assertEquals("照明", repair.get("type").getAsString());
        assertEquals("H1101", repair.get("customerHouseId").getAsString());
        // The picture field holds a URL on the test server, which shows the image was uploaded
        // before the repair was saved.
        assertTrue(repair.get("picture").getAsString().startsWith(server.url()));
        // The form moves to the repair history only after a delay, so the clock moves 500 ms per
        // round.
        waitAsTimePasses(500, () -> find(home, RepairHistoryHomeFragment.class) != null);

        // 公共报修的待受理列表，详情
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PublicRepairNotAcceptedFragment waiting = find(home, PublicRepairNotAcceptedFragment.class);
        // List rows show the content under a 报修内容： line, so the search text includes that prefix
        // and the newline.
        waitFor(() -> findText(waiting.getView(), "报修内容：\n3 幢二楼楼道灯不亮") != null);
        tap(findText(waiting.getView(), "报修内容：\n3 幢二楼楼道灯不亮"));
        PublicRepairDetailFragment detail = find(home, PublicRepairDetailFragment.class);
        assertEquals(repair.get("workOrderNo").getAsString(), text(detail, R.id.repair_work_order_no_tv));
        // The detail shows 一般 as the level, a value the form never sets.
        assertEquals("一般", text(detail, R.id.repair_level_tv));
        detail.getView().findViewById(R.id.back_iv).performClick();
        ShadowLooper.idleMainLooper();

        // 物业人员受理、修好：工单在进行中、已完成两栏里
        String id = repair.get("id").getAsString();
        // Staff edits go straight to the server; the app sees them when a list page loads again
        // after a page change.
        http("POST", "stub/staff/publicRepairs/" + id, "{\"repairProgress\":\"进行中\"}", null);
        PublicRepairHomeFragment tabs = find(home, PublicRepairHomeFragment.class);
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.viewPager);
        // Page 1 of the history holds repairs in progress and page 3 the completed ones.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PublicRepairMainTenanceFragment going = find(home, PublicRepairMainTenanceFragment.class);
        waitFor(() -> findText(going.getView(), "报修内容：\n3 幢二楼楼道灯不亮") != null);
        http("POST", "stub/staff/publicRepairs/" + id, "{\"repairProgress\":\"已完成\"}", null);
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PublicRepairCompletedFragment done = find(home, PublicRepairCompletedFragment.class);
        waitFor(() -> findText(done.getView(), "报修内容：\n3 幢二楼楼道灯不亮") != null);

        // 评价服务：四星和评语
        touch(done.getView().findViewById(R.id.tv_complaint));
        FuWuPingJiaFragment rate = find(home, FuWuPingJiaFragment.class);
        ViewGroup stars = (ViewGroup) rate.getView().findViewById(R.id.pingfen_rating_bar);
        // Child 3 of the rating bar is the fourth star, which is stored on the record as star 4.
        stars.getChildAt(3).performClick();
        ((EditText) rate.getView().findViewById(R.id.content_et)).setText("修得很快");
        rate.getView().findViewById(R.id.submit_btn).performClick();
        waitFor(() -> server.records("publicRepairs").get(0).has("star"));
        assertEquals("4", server.records("publicRepairs").get(0).get("star").getAsString());
        assertEquals("修得很快", server.records("publicRepairs").get(0).get("comment").getAsString());
        // The rating screen closes itself after a delay, so the clock moves 1.5 s per round until
        // it is gone.
        waitAsTimePasses(1500, () -> find(home, FuWuPingJiaFragment.class) == null);

        // 个人报修：水电 → 水管 → 漏水，上门的日期和时段，同一张照片
        find(home, RepairHistoryHomeFragment.class).getView().findViewById(R.id.back_iv).performClick();
        ShadowLooper.idleMainLooper();
        // person_repair_rb switches the same form to personal repair, which loads its own
        // categories; the wait is for 水电 to appear.
        report.getView().findViewById(R.id.person_repair_rb).performClick();
        waitFor(() -> findText(first, "水电") != null);
        pickItem(first, "水电");
        pickItem((GridView) report.getView().findViewById(R.id.second_GridView), "水管");
        pickItem((GridView) report.getView().findViewById(R.id.third_GridView), "漏水");
        report.getView().findViewById(R.id.select_date_tv).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The day offered is 20 hours from now, formatted yyyy-MM-dd. At 10:00 that is tomorrow's
        // date, and at 03:00 it is still today's.
        final String day = DateUtil.parseDate(System.currentTimeMillis() + 20 * 60 * 60 * 1000);
        tap(waitForText(home, day));
        report.getView().findViewById(R.id.select_time_tv).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(waitForText(home, "14:00-16:00"));
        assertEquals(day, text(report, R.id.select_date_tv));
        assertEquals("14:00-16:00", text(report, R.id.select_time_tv));
        ((EditText) report.getView().findViewById(R.id.edit_contect)).setText("厨房水管接口漏水");
        report.getView().findViewById(R.id.complete_btn).performClick();
        waitFor(() -> server.records("personRepairs").size() == 1);
        JsonObject mine = server.records("personRepairs").get(0);
        // serviceTime joins the chosen day and time slot with one space.
        assertEquals(day + " 14:00-16:00", mine.get("serviceTime").getAsString());
        assertEquals("漏水", mine.get("breakDown").getAsString());
        // No photo is chosen this time, yet the picture equals the public repair's URL, so the
        // form keeps the image it uploaded earlier.
        assertEquals(repair.get("picture").getAsString(), mine.get("picture").getAsString());
        waitAsTimePasses(500, () -> find(home, RepairHistoryHomeFragment.class) != null);

        // 个人报修的待受理一栏、详情，修好后在已完成一栏
        ((ViewPager) find(home, RepairHistoryHomeFragment.class).getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PersonRepairNotAcceptedFragment personal = find(home, PersonRepairNotAcceptedFragment.class);
        waitFor(() -> findText(personal.getView(), "报修内容：\n厨房水管接口漏水") != null);
        tap(findText(personal.getView(), "报修内容：\n厨房水管接口漏水"));
        PersonRepairDetailFragment personDetail = find(home, PersonRepairDetailFragment.class);
        // Personal repairs are numbered by orderNumber, and public ones by workOrderNo, both shown
        // in repair_work_order_no_tv.
        assertEquals(mine.get("orderNumber").getAsString(), text(personDetail, R.id.repair_work_order_no_tv));
        personDetail.getView().findViewById(R.id.back_iv).performClick();
        ShadowLooper.idleMainLooper();
        http("POST", "stub/staff/personRepairs/" + mine.get("id").getAsString(), "{\"repairProgress\":\"已完成\"}", null);
        ((ViewPager) find(home, PersonRepairHomeFragment.class).getView().findViewById(R.id.viewPager)).setCurrentItem(3);
        // Page 3 of the personal history again holds the completed repairs.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PersonRepairCompletedFragment personDone = find(home, PersonRepairCompletedFragment.class);
        waitFor(() -> findText(personDone.getView(), "报修内容：\n厨房水管接口漏水") != null);
    }

    @Test
    public void reportARepairWithoutAPhoto() throws Exception {
        HomeActivity home = villageHome();
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "报修"));
        waitFor(() -> find(home, ReportRepairFragment.class) != null);
        final ReportRepairFragment report = find(home, ReportRepairFragment.class);
        final GridView first = (GridView) report.getView().findViewById(R.id.frist_GridView);
        waitFor(() -> first.getAdapter().getCount() == 2);
        pickItem(first, "公共设施");
        pickItem((GridView) report.getView().findViewById(R.id.second_GridView), "照明");
        pickItem((GridView) report.getView().findViewById(R.id.third_GridView), "楼道灯不亮");
        ((EditText) report.getView().findViewById(R.id.edit_contect)).setText("单元门口的灯不亮");
        // Counted from what is already stored, because the public repair from
        // reportARepairFollowItAndRateTheService is still on the server.
        final int before = server.records("publicRepairs").size();
        report.getView().findViewById(R.id.complete_btn).performClick();
        waitFor(() -> server.records("publicRepairs").size() == before + 1);
        waitAsTimePasses(500, () -> find(home, RepairHistoryHomeFragment.class) != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final PublicRepairNotAcceptedFragment waiting = find(home, PublicRepairNotAcceptedFragment.class);
        waitFor(() -> findText(waiting.getView(), "报修内容：\n单元门口的灯不亮") != null);
    }

    @Test
    public void fileAComplaintAndFollowIt() throws Exception {
        HomeActivity home = villageHome();
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "投诉"));
        waitFor(() -> find(home, ComplaintFragment.class) != null);
        ComplaintFragment complaint = find(home, ComplaintFragment.class);
        ((EditText) complaint.getView().findViewById(R.id.content_et)).setText("夜里广场舞太吵");
        // The complaint needs a photo; jobsErrorPaths shows that sending without one is refused.
        choosePhoto(home, (ViewGroup) complaint.getView().findViewById(R.id.snpl_moment_add_photos), photoFile());
        complaint.getView().findViewById(R.id.submit_btn).performClick();
        waitFor(() -> server.records("complaints").size() == 1);
        JsonObject filed = server.records("complaints").get(0);
        // Stored under the server's field names as they stand: complainStatus, complian and
        // picuterOfComplian.
        assertEquals("新接收", filed.get("complainStatus").getAsString());
        assertEquals("夜里广场舞太吵", filed.get("complian").getAsString());
        assertEquals("H1101", filed.get("customerHouseId").getAsString());
        assertEquals("杭州市翠苑一区1幢1单元101", filed.get("address").getAsString());
        assertTrue(filed.get("picuterOfComplian").getAsString().startsWith(server.url()));
        // The complaint screen closes itself after a delay, so the clock moves 1.5 s per round.
        waitAsTimePasses(1500, () -> find(home, ComplaintFragment.class) == null);

        // 投诉记录：新接收一栏，详情
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "投诉"));
        // tv_complaint_record opens MyComplaintFragment, whose first page lists complaints still
        // 新接收.
        find(home, ComplaintFragment.class).getView().findViewById(R.id.tv_complaint_record).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final TheComplaintHandlingFragment received = find(home, TheComplaintHandlingFragment.class);
        waitFor(() -> findText(received.getView(), "夜里广场舞太吵") != null);
        tap(findText(received.getView(), "夜里广场舞太吵"));
        ComplaintDetailFragment detail = find(home, ComplaintDetailFragment.class);
        // The detail shows the complaint's number from the server record, and the person's name
        // from the house registration.
        assertEquals(filed.get("number").getAsString(), text(detail, R.id.repair_work_order_no_tv));
        assertEquals("张三", text(detail, R.id.repair_person_name_tv));
        detail.getView().findViewById(R.id.back_iv).performClick();
        ShadowLooper.idleMainLooper();

        // 物业处理：投诉在进行中、已完成两栏里
        String id = filed.get("id").getAsString();
        http("POST", "stub/staff/complaints/" + id, "{\"complainStatus\":\"进行中\"}", null);
        ViewPager pager = (ViewPager) find(home, MyComplaintFragment.class).getView().findViewById(R.id.viewPager);
        // As for repairs, page 1 holds complaints in progress and page 3 the completed ones.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final TheComplaintProgressedFragment going = find(home, TheComplaintProgressedFragment.class);
        waitFor(() -> findText(going.getView(), "夜里广场舞太吵") != null);
        http("POST", "stub/staff/complaints/" + id, "{\"complainStatus\":\"已完成\"}", null);
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final TheComplaintCompletedFragment done = find(home, TheComplaintCompletedFragment.class);
        waitFor(() -> findText(done.getView(), "夜里广场舞太吵") != null);
        assertNotNull(findText(done.getView(), "已完成"));
    }

    /** 这些工作所依赖的错误处理：必填项没填 */
    @Test
    public void jobsErrorPaths() throws Exception {
        HomeActivity home = villageHome();
        // Counted first so the end can check that neither refused form reached the server.
        int repairs = server.records("publicRepairs").size(), complaints = server.records("complaints").size();

        // 报修：什么都没选就提交
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "报修"));
        waitFor(() -> find(home, ReportRepairFragment.class) != null);
        ReportRepairFragment report = find(home, ReportRepairFragment.class);
        ((EditText) report.getView().findViewById(R.id.edit_contect)).setText("电梯坏了");
        report.getView().findViewById(R.id.complete_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The same 有未完成的选项 message answers both a missing category here and a missing photo below.
        assertNotNull(findText(home.getWindow().getDecorView(), "有未完成的选项"));
        report.getView().findViewById(R.id.back_iv).performClick();
        // Three seconds of looper time pass before the complaint screen is opened.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // 投诉：没有照片
        tap(findText(find(home, HomePageVillageFragment.class).getView(), "投诉"));
        ComplaintFragment complaint = find(home, ComplaintFragment.class);
        ((EditText) complaint.getView().findViewById(R.id.content_et)).setText("垃圾没人收");
        complaint.getView().findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(home.getWindow().getDecorView(), "有未完成的选项"));
        complaint.getView().findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(repairs, server.records("publicRepairs").size());
        assertEquals(complaints, server.records("complaints").size());
    }

    /** 替身服务器上以这种方式付款的订单 */
    private static JsonObject order(String payType) {
        // Returns the first order with that payType, or null if there is none yet; orders from
        // earlier tests are searched too.
        for (JsonObject o : server.records("orders")) {
            if (payType.equals(o.get("payType").getAsString())) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 路径

    /** 启动器（城市和商城已选，第一次启动之后）→ 商城首页 → 物业管家 → 登录 → 通知公告 → 小区首页 */
    private static HomeActivity villageHome() throws Exception {
        // These keys give the state a first start leaves behind: past the first-load screen, with
        // 杭州市, mall 1 and community 3 chosen, so the launcher goes straight to the shop home.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "firstloadapp", false);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_hm_city22", "杭州市");
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_malls_id22", 1);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "home_mall_id22", 1);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_community_purchase22", "翠苑社区店");
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_community_purchase_id22", 3);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Two seconds of looper time let the launcher's posted work start HomeActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeActivity home = startNext(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        BottomNavigationBar bar = (BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar);
        // 物业管家 opens directly, because a community id is already stored.
        tap(findText(bar, "物业管家"));
        ShadowLooper.idleMainLooper();

        // While logged out, 通知公告 opens LoginActivity; after logIn it is tapped again, and this
        // time it reaches MainFragment.
        tap(waitForText(home, "通知公告"));
        logIn(startNext(LoginActivity.class), PHONE, PASSWORD);

        tap(waitForText(home, "通知公告"));
        ShadowLooper.idleMainLooper();
        assertNotNull(find(home, MainFragment.class));
        return home;
    }

    // ---------------------------------------------------------------- 帮手

    /** 用手指点列表里的一行或行里的一个控件（列表用触摸监听认点击时） */
    static void touch(View v) {
        // v must sit inside a RecyclerView; the loop climbs to the list's direct child that holds
        // it.
        assertNotNull(v);
        View row = v;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        Rect r = new Rect();
        v.getDrawingRect(r);
        // The touch point is v's centre in the list's coordinates, so a control inside a row can
        // be hit, not only the whole row.
        list.offsetDescendantRectToMyCoords(v, r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, go to the list itself so that its touch
        // listener sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** 在格子里点一项 */
    static void pickItem(GridView grid, String name) {
        View item = findText(grid, name);
        // performItemClick needs the position and item id, both taken from the grid for the view
        // holding the text.
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** 本机上的一张照片（一块纯色的 PNG） */
    static String photoFile() throws Exception {
        // A 64×48 image in one colour is written to a temp file, and its absolute path is what the
        // picker result carries.
        File file = File.createTempFile("photo", ".png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 64, 48);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** 点照片格子的加号，在图片选择器里选中这张照片 */
    static void choosePhoto(HomeActivity home, ViewGroup photos, String path) {
        // Permissions are granted before the tap, since the photo picker must be the next activity
        // started for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(photos.getChildAt(0));
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent chosen = new Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Collections.singletonList(path)));
        // The picker never runs: its result is delivered straight to the activity, with the path
        // under EXTRA_SELECTED_IMAGES.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        ShadowLooper.idleMainLooper();
    }

    /** 等服务器的应答到了、页面延时的消息也跑过（每轮让时间走 ms 毫秒） */
    static void waitAsTimePasses(final long ms, final AppTestSupport.Condition condition) throws Exception {
        // The clock moves before each check of the condition, so delayed messages get a chance to
        // run between checks.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
            return condition.holds();
        });
    }

    /**
     * Waits until some view in the activity shows the text, then searches again to return that
     * view.
     */
    static View waitForText(final FragmentActivity activity, final String text) throws Exception {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** 活动里（含各层子管理器）最后加入且显示着的某类页面 */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Walks every added fragment and its child managers. A later match, or one nested deeper,
     * replaces an earlier one, so the result is the last shown fragment of the type; it is null
     * when getFragments is null or nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            // Null slots and fragments that are not added are skipped. A hidden fragment is never
            // returned itself, but its children are still searched.
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f) && !f.isHidden()) {
                found = type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }
}
