/*
 * Drives the property module end to end under Robolectric, from first launch through community
 * choice, login and the 更多 grid into NewTest, against one server started for the whole class. Each
 * test then taps through fragments that are stacked on HomeActivity. It checks what the screens
 * show, and it reads back what the server stored with records(kind, phone). The private helpers
 * wrap each gesture with a looper idle or a waitFor poll, so that asynchronous loads and fragment
 * transactions finish before the next step looks at the top fragment. The tests use separate phone
 * numbers, so the server records of one test do not mix with those of another.
 */
package com.braveno.app.android.fragment.property;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.location.MyCustomerServiceActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.testing.AppTestSupport.call;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.popup;
import static com.braveno.app.android.testing.AppTestSupport.records;
import static com.braveno.app.android.testing.AppTestSupport.register;
import static com.braveno.app.android.testing.AppTestSupport.rowOf;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tab;
import static com.braveno.app.android.testing.AppTestSupport.tapRow;
import static com.braveno.app.android.testing.AppTestSupport.token;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static com.braveno.app.android.testing.AppTestSupport.text;
import static com.braveno.app.android.testing.AppTestSupport.findList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The property module (NewTest), opened from the 物业管家 tab's 更多 by a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyModuleTest {

    /**
     * Account used only by the first test; the other tests register their own numbers so their
     * records(…) lookups start empty on the shared server.
     */
    private static final String PHONE = "13900001111";
    private static final String PASSWORD = "secret12";

    /**
     * The server is started once for the class, so every test and the accounts it registers share
     * its state.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @Test
    public void registersAHouseFamilyMembersAndCars() throws Exception {
        // The account is registered with no house, so the first house_adm tap takes the
        // authentication path rather than going straight to a list.
        register(PHONE, PASSWORD);
        final HomeActivity home = openNewTest(PHONE);

        // 住户管理：还没有房产，先认证（户籍认证）
        tap(home, R.id.house_adm);
        // The popup offers household_text (add a house) and staff_text (choose one of the user's
        // houses); this step needs the first.
        PopupWindow auth = popup();
        assertTrue(auth.isShowing());
        auth.getContentView().findViewById(R.id.household_text).performClick();
        AddHouseFragment add = (AddHouseFragment) waitForTop(home, AddHouseFragment.class);
        View form = add.getView();
        ((EditText) form.findViewById(R.id.name_text)).setText("王小明");
        ((EditText) form.findViewById(R.id.phone_text)).setText("13900001111");
        // The relationship wheel is confirmed at whatever item it starts on.
        form.findViewById(R.id.relationship_text).performClick();
        confirmWheel(popup());
        // 城市：浙江省 / 杭州市
        form.findViewById(R.id.house_city_text).performClick();
        // The province pick replaces the popup with the city list, so popup() is read again for
        // the second pick.
        pickArea(popup(), "浙江省");
        pickArea(popup(), "杭州市");
        // 小区，再依次是类型、楼幢、单元、门牌（每一项都取第一项）
        PopupWindow last = popup();
        form.findViewById(R.id.house_community_text).performClick();
        // Five wheels in order, each waited for and confirmed at its first item: community, type,
        // building, unit, doorplate.
        for (int i = 0; i < 5; i++) {
            last = nextPopup(last);
            confirmWheel(last);
        }
        // Taking the first item on every wheel gives doorplate 101.
        assertEquals("101", ((TextView) form.findViewById(R.id.house_doorplate_text)).getText().toString());
        form.findViewById(R.id.save_btn).performClick();
        // The save result arrives as a dialog; confirming it is what returns the stack to NewTest.
        confirmDialog("添加房产成功!");
        waitFor(() -> top(home) instanceof NewTest);
        // get(0) is the only house, because this account had none before the save.
        JsonObject house = records("houses", PHONE).get(0);
        assertEquals("H1101", house.get("houseId").getAsString());
        assertEquals("王小明", house.get("name").getAsString());

        // 人员认证：房产列表，详情，再选定当前房产
        tap(home, R.id.house_adm);
        // The user now owns a house, and staff_text opens the list of houses that belong to the
        // account.
        popup().getContentView().findViewById(R.id.staff_text).performClick();
        HouseListFragment houses = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        final RecyclerView houseList = (RecyclerView) houses.getView().findViewById(R.id.recyclerView);
        // The list fills after a server reply, so the row is polled for before it is tapped.
        waitFor(() -> findText(houseList, "翠苑一区") != null);
        tapRow(houseList, "翠苑一区");
        HousePropertyDetailFragment detail = (HousePropertyDetailFragment) waitForTop(home, HousePropertyDetailFragment.class);
        assertEquals("住宅", text(detail, R.id.house_type_text));
        assertEquals("王小明", text(detail, R.id.name_text));
        back(home);
        // choice_house pushes a second HouseListFragment that acts as a picker; tapping a row
        // there pops back and writes the choice into the first list.
        houses.getView().findViewById(R.id.choice_house).performClick();
        HouseListFragment picker = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        final RecyclerView pickList = (RecyclerView) picker.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(pickList, "翠苑一区") != null);
        tapRow(pickList, "翠苑一区");
        // The chosen house is shown as community name followed by house id in brackets.
        assertEquals("翠苑一区(H1101)", text(houses, R.id.choice_house));
        back(home);

        // 家庭成员：添加、修改、删除
        tap(home, R.id.member_family);
        MemberFamilyListFragment members = (MemberFamilyListFragment) waitForTop(home, MemberFamilyListFragment.class);
        members.getView().findViewById(R.id.right_text).performClick();
        AddMemberFamilyFragment member = (AddMemberFamilyFragment) waitForTop(home, AddMemberFamilyFragment.class);
        // The member form is prefilled with the house chosen above; without that choice this
        // assertion has nothing to show.
        assertEquals("翠苑一区", text(member, R.id.choice_house));
        ((EditText) member.getView().findViewById(R.id.name_text)).setText("王小红");
        ((EditText) member.getView().findViewById(R.id.phone_text)).setText("13900002222");
        member.getView().findViewById(R.id.relationship_text).performClick();
        PopupWindow relation = popup();
        // The 家人 item is tapped on the wheel before confirming, so the confirm takes that item
        // rather than the first one.
        findText(relation.getContentView(), "家人").performClick();
        confirmWheel(relation);
        member.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("添加成员成功,稍后将已短信通知该用户");
        final RecyclerView memberList = (RecyclerView) members.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(memberList, "王小红") != null);
        // The relation picked as 家人 is stored by the server with status FOLK.
        assertEquals("FOLK", records("members", PHONE).get(0).get("status").getAsString());

        // Tapping an existing member reopens the same add form in edit mode, so saving updates
        // rather than adds.
        tapRow(memberList, "王小红");
        member = (AddMemberFamilyFragment) waitForTop(home, AddMemberFamilyFragment.class);
        ((EditText) member.getView().findViewById(R.id.name_text)).setText("王小兰");
        member.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("修改成员成功!");
        waitFor(() -> findText(memberList, "王小兰") != null);
        // The edit kept the record count at one, which shows that the save changed the existing
        // member and did not create a new one.
        assertEquals(1, records("members", PHONE).size());
        assertEquals("王小兰", records("members", PHONE).get(0).get("name").getAsString());

        // A long press is what opens the delete confirmation; a normal tap would open the edit
        // form.
        rowOf(memberList, "王小兰").performLongClick();
        confirmDialog("删除成员");
        // The server is checked first and the list after it, because the list only drops the row
        // once it has refreshed.
        waitFor(() -> records("members", PHONE).isEmpty());
        waitFor(() -> findText(memberList, "王小兰") == null);
        back(home);

        // 我的车辆：房产下的车位，添加一辆车
        tap(home, R.id.my_car);
        MyCarListFragment cars = (MyCarListFragment) waitForTop(home, MyCarListFragment.class);
        final TextView parking = (TextView) cars.getView().findViewById(R.id.parking_num_text);
        // The parking count text is filled from the house's parking data; the popup is opened only
        // after it shows one place.
        waitFor(() -> parking.getText().toString().contains("1 个车位"));
        parking.performClick();
        PopupWindow places = popup();
        // The place list holds plain strings, and its first entry is the house's parking space.
        assertEquals("B1-018", findList(places.getContentView()).getAdapter().getItem(0));
        places.getContentView().findViewById(R.id.confirm_btn).performClick();
        cars.getView().findViewById(R.id.right_text).performClick();
        AddCarFragment car = (AddCarFragment) waitForTop(home, AddCarFragment.class);
        ((EditText) car.getView().findViewById(R.id.carId_text)).setText("浙A12345");
        car.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("添加车辆成功!");
        final RecyclerView carList = (RecyclerView) cars.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(carList, "浙A12345") != null);
        assertEquals("浙A12345", records("cars", PHONE).get(0).get("licensePlateNumber").getAsString());
        back(home);

        // 服务提醒：服务端记着的未缴账单
        tap(home, R.id.server_text);
        ServiceRemindingFragment remind = (ServiceRemindingFragment) waitForTop(home, ServiceRemindingFragment.class);
        final View bills = remind.getView().findViewById(R.id.exListView);
        waitFor(() -> findText(bills, "翠苑一区") != null);
        back(home);

        // 在线客服：拨打客服电话
        tap(home, R.id.customer_service);
        MyCustomerServiceActivity service = startNext(MyCustomerServiceActivity.class);
        service.findViewById(R.id.call_btn).performClick();
        // Robolectric records the intent instead of starting a dialer, so the next started
        // activity is the dial intent itself.
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from a string resource, so the expected URI is built from that resource
        // rather than hard-coded.
        assertEquals("tel:" + service.getString(R.string.customer_service_phone), dial.getData().toString());
    }


    @Test
    public void prepaysPropertyAndParkingFeesAndShowsBillsAndRecords() throws Exception {
        // A fresh number, with its house created straight through the API by registerHouse, skips
        // the add-house form.
        String phone = "13900003333";
        registerHouse(phone, "H1101");
        final HomeActivity home = openNewTest(phone);
        chooseHouse(home);
        // 我的车辆读来房产下的车位
        tap(home, R.id.my_car);
        // top(home) is read without waitForTop; tap has already idled the looper, so the car list
        // is expected to be on top.
        final TextView parking = (TextView) top(home).getView().findViewById(R.id.parking_num_text);
        waitFor(() -> parking.getText().toString().contains("1 个车位"));
        back(home);

        // 预缴费清单，预缴物业费
        tap(home, R.id.pre_payment);
        PrePaymentListFragment list = (PrePaymentListFragment) waitForTop(home, PrePaymentListFragment.class);
        // This local RecyclerView named records does not hide the static records(…) method used
        // later, because Java keeps variable and method names apart.
        RecyclerView records = (RecyclerView) list.getView().findViewById(R.id.recyclerView);
        // The row is a prepayment that the server already holds for this account, and tapping it
        // opens its detail view.
        tapRow(records, "2018年12月13日缴费账单");
        waitForTop(home, PrePaymentDetailFragment.class);
        back(home);
        list.getView().findViewById(R.id.right_text).performClick();
        popup().getContentView().findViewById(R.id.choice_one).performClick();
        final PrePaymentHouseFragment house = (PrePaymentHouseFragment) waitForTop(home, PrePaymentHouseFragment.class);
        waitFor(() -> "物业公共服务费".equals(text(house, R.id.payment_item)));
        assertEquals("89.5 ㎡", text(house, R.id.house_area));
        // 2.5 × 89.5 = 223.75 per month, and × 12 = 2685.0.
        assertEquals("￥2685.0", text(house, R.id.payment_price));   // 2.5 元/㎡/月 × 89.5 ㎡ × 12 个月
        house.getView().findViewById(R.id.choice_months).performClick();
        PopupWindow months = popup();
        findText(months.getContentView(), "1个月").performClick();
        confirmWheel(months);
        // One month gives 2.5 × 89.5 = 223.75.
        assertEquals("￥223.75", text(house, R.id.payment_price));
        house.getView().findViewById(R.id.pay_btn).performClick();
        PropertyPayDetailFragment pay = (PropertyPayDetailFragment) waitForTop(home, PropertyPayDetailFragment.class);
        // 确认支付：下单的账单列表为空，请求发不出去，提示服务器错误
        pay.getView().findViewById(R.id.lin_weixinpay).performClick();
        pay.getView().findViewById(R.id.btn_verify_pay).performClick();
        // The request fails asynchronously, so the latest toast is polled for until the error text
        // appears.
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        // Two backs: pay detail to the house fee form, then the form to the prepayment list.
        back(home);
        back(home);

        // 预缴车位费
        list.getView().findViewById(R.id.right_text).performClick();
        popup().getContentView().findViewById(R.id.choice_two).performClick();
        final PrePaymentCarFragment car = (PrePaymentCarFragment) waitForTop(home, PrePaymentCarFragment.class);
        waitFor(() -> "物业公共服务费".equals(text(car, R.id.payment_item)));
        assertEquals("￥30.0", text(car, R.id.payment_price));   // 2.5 元/月 × 12 个月
        car.getView().findViewById(R.id.pay_btn).performClick();
        waitForTop(home, PropertyPayDetailFragment.class);
        // Two records after the two pay_btn taps (house fee, then parking fee), even though the
        // first payment's confirm failed.
        assertEquals(2, records("feePayments", phone).size());
        // Three backs: pay detail, car fee form, prepayment list, which leaves NewTest on top.
        back(home);
        back(home);
        back(home);

        // 我的账单：默认房产本月的各项费用
        tap(home, R.id.Bill_details);
        final BillDetailsFragment bill = (BillDetailsFragment) waitForTop(home, BillDetailsFragment.class);
        waitFor(() -> "物业账单".equals(text(bill, R.id.bill_title)));
        // 2.9 × 89.5 = 259.55, shown without a currency sign or a trailing zero.
        assertEquals("259.55", text(bill, R.id.bill_price));   // (2.5 + 0.4) × 89.5
        assertEquals("翠苑物业服务有限公司", text(bill, R.id.bill_com));
        assertNotNull(findText(bill.getView().findViewById(R.id.exListView), "物业公共服务费"));
        back(home);

        // 缴费记录，点一条看账单
        tap(home, R.id.payment_record);
        PaymentRecordFragment paid = (PaymentRecordFragment) waitForTop(home, PaymentRecordFragment.class);
        // A payment record opens the same BillDetailsFragment as 我的账单, so the same title is waited
        // for.
        tapRow((RecyclerView) paid.getView().findViewById(R.id.recyclerView), "2018年12月13日缴费账单");
        final BillDetailsFragment bill2 = (BillDetailsFragment) waitForTop(home, BillDetailsFragment.class);
        waitFor(() -> "物业账单".equals(text(bill2, R.id.bill_title)));
    }

    /** 房产、家庭成员、车辆的表单：空的、不合格的内容不提交 */
    @Test
    public void refusesEmptyAndInvalidFields() throws Exception {
        // Own number, so the counts checked at the end cover only what this test could have saved.
        String phone = "13900004444";
        registerHouse(phone, "H1101");
        final HomeActivity home = openNewTest(phone);

        // 房产：不选城市不能选小区，也不能保存
        tap(home, R.id.house_adm);
        popup().getContentView().findViewById(R.id.household_text).performClick();
        AddHouseFragment add = (AddHouseFragment) waitForTop(home, AddHouseFragment.class);
        // The name is the first field checked, so an empty form fails on it before city or
        // community.
        add.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.getView().findViewById(R.id.name_text)).setText("赵四");
        ((EditText) add.getView().findViewById(R.id.phone_text)).setText("13900004444");
        // Tapping the community before a city is blocked with a toast and no popup; the save after
        // it fails on the missing city.
        add.getView().findViewById(R.id.house_community_text).performClick();
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        add.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        back(home);
        // The form is left unsaved, and chooseHouse then selects the house that registerHouse
        // created, which the member and car screens need.
        chooseHouse(home);

        // 家庭成员：姓名为空、手机号不对
        tap(home, R.id.member_family);
        waitForTop(home, MemberFamilyListFragment.class).getView().findViewById(R.id.right_text).performClick();
        AddMemberFamilyFragment member = (AddMemberFamilyFragment) waitForTop(home, AddMemberFamilyFragment.class);
        member.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) member.getView().findViewById(R.id.name_text)).setText("赵五");
        ((EditText) member.getView().findViewById(R.id.phone_text)).setText("1390000");
        member.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        // The looper is idled for a second to give any delayed navigation its chance; the form
        // must still be on top afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top(home) instanceof AddMemberFamilyFragment);
        back(home);
        // Two backs: member form to member list, then the list to NewTest.
        back(home);

        // 车辆：车牌为空
        tap(home, R.id.my_car);
        MyCarListFragment cars = (MyCarListFragment) waitForTop(home, MyCarListFragment.class);
        final TextView parking = (TextView) cars.getView().findViewById(R.id.parking_num_text);
        waitFor(() -> parking.getText().toString().contains("1 个车位"));
        cars.getView().findViewById(R.id.right_text).performClick();
        AddCarFragment car = (AddCarFragment) waitForTop(home, AddCarFragment.class);
        car.getView().findViewById(R.id.save_btn).performClick();
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());

        // Only the house from registerHouse exists, which confirms that none of the rejected forms
        // reached the server.
        assertEquals(1, records("houses", phone).size());
        assertEquals(0, records("members", phone).size());
        assertEquals(0, records("cars", phone).size());
    }

    // ------------------------------------------------------------ taps

    /** 人员认证：从房产列表选定当前房产（NewTest 的各项要它） */
    private static void chooseHouse(HomeActivity home) throws Exception {
        // Same steps as the person-authentication part of the first test, without the detail view;
        // the house must be named 翠苑一区 for the row lookup to find it.
        tap(home, R.id.house_adm);
        popup().getContentView().findViewById(R.id.staff_text).performClick();
        HouseListFragment houses = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        houses.getView().findViewById(R.id.choice_house).performClick();
        HouseListFragment picker = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        final RecyclerView pickList = (RecyclerView) picker.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(pickList, "翠苑一区") != null);
        tapRow(pickList, "翠苑一区");
        back(home);
    }

    /** 标题栏的返回 */
    private static void back(HomeActivity home) throws Exception {
        // Every fragment used here has back_icon in its title bar; the idle of up to one second
        // lets the pop transaction and the reveal of the fragment below finish.
        top(home).getView().findViewById(R.id.back_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tap(HomeActivity home, int id) {
        top(home).getView().findViewById(id).performClick();
        // A bare idle runs only the tasks already due, which is enough for a click that shows a
        // popup or starts a transaction.
        ShadowLooper.idleMainLooper();
    }

    /** 底部滚轮选择框：按确定，选中滚轮当前的一项 */
    private static void confirmWheel(PopupWindow pop) throws Exception {
        // Fails at once if the expected wheel never appeared, rather than clicking into a
        // dismissed window.
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 城市选择框里点一项 */
    private static void pickArea(PopupWindow pop, String name) {
        // The item is matched with equals against the adapter's items, so they must be Strings
        // equal to the name.
        ListView list = findList(pop.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // A null view is passed because the list's listener in this flow is driven by
                // position and id alone.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Also reached when the list is empty, so a missing area shows up as a clear failure.
        throw new AssertionError(name + " not in the list");
    }

    /** 等下一个弹出的选择框 */
    private static PopupWindow nextPopup(final PopupWindow previous) throws Exception {
        // Compares by identity: the wait ends only when popup() returns a different window that is
        // showing.
        waitFor(() -> popup() != previous && popup().isShowing());
        return popup();
    }

    /** 等提示框出现，看它的标题，再按确定 */
    private static void confirmDialog(final String title) throws Exception {
        // The title text is checked as well, so an earlier dialog still showing cannot be
        // confirmed by mistake.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialogs are SweetAlert ones, so the button id comes from that library's R class.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Fragment waitForTop(final HomeActivity home, final Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(top(home)));
        // After the fragment is on top, the extra idle lets its view and first data load settle
        // before callers read its views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return top(home);
    }

    // ------------------------------------------------------------ the way there

    /** 从启动页（第一次启动的路）到商城首页，再点物业管家、选社区、登录，点更多进入 NewTest */
    static HomeActivity openNewTest(String phone) throws Exception {
        // The first-start path is taken, so no community is chosen yet and the user is logged out;
        // the steps below depend on both.
        HomeActivity home = firstStart();

        // 物业管家：还没选社区，先选一个
        tapTab(home, "物业管家");
        // The tab opens the community chooser because none has been chosen yet.
        ChoiceMallsActivity communities = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView communityList = (RecyclerView) communities.findViewById(R.id.recyclerView);
        waitFor(() -> findText(communityList, "翠苑社区便利店") != null);
        tapRow(communityList, "翠苑社区便利店");
        // The tab is tapped again after the choice, so the property page and its grid show.
        tapTab(home, "物业管家");

        // 更多：未登录先登录
        tapMore(home);
        // PASSWORD is used for every account, which matches how register and registerHouse create
        // them.
        logIn(startNext(LoginActivity.class), phone, PASSWORD);
        tapMore(home);
        waitFor(() -> top(home) instanceof NewTest);
        return home;
    }

    private static void tapMore(HomeActivity home) throws Exception {
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recy1);
        // The grid fills asynchronously, so the 更多 cell is polled for before it is tapped.
        waitFor(() -> findText(grid, "更多") != null);
        tapRow(grid, "更多");
        ShadowLooper.idleMainLooper();
    }

    private static void tapTab(HomeActivity home, String title) {
        tab(home, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 注册账号，并在服务端认证一处房产（物业模块要先有房产） */
    private static void registerHouse(String phone, String houseId) throws Exception {
        register(phone, PASSWORD);
        // Form-encoded parameters with the phone used as the name as well, sent with the token of
        // the just-registered account, so the house belongs to that account.
        call("POST", "api/property/check-owner/add", "houseId=" + houseId + "&name=" + phone
                + "&telNumber=" + phone + "&inhabitantStatus=INHABITANT", token(phone, PASSWORD));
    }
}
