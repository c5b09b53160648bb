package com.braveno.app.android.fragment.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.activity.welcome.LaunchActivity;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.MyCustomerServiceActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34, J35: the property module (NewTest), opened from the 物业管家 tab's 更多 by a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyModuleTest {

    private static final String PHONE = "13900001111";
    private static final String PASSWORD = "secret12";

    @BeforeClass
    public static void server() throws Exception {
        startServer();
        register(PHONE, PASSWORD);
    }

    @Test
    public void registersAHouseFamilyMembersAndCars() throws Exception {
        final HomeActivity home = openNewTest();
        System.out.println("TIMING newtest " + System.currentTimeMillis());

        // 住户管理：还没有房产，先认证（户籍认证）
        tap(home, R.id.house_adm);
        PopupWindow auth = popup();
        assertTrue(auth.isShowing());
        auth.getContentView().findViewById(R.id.household_text).performClick();
        AddHouseFragment add = (AddHouseFragment) waitForTop(home, AddHouseFragment.class);
        View form = add.getView();
        ((EditText) form.findViewById(R.id.name_text)).setText("王小明");
        ((EditText) form.findViewById(R.id.phone_text)).setText("13900001111");
        form.findViewById(R.id.relationship_text).performClick();
        confirmWheel(popup());
        // 城市：浙江省 / 杭州市
        form.findViewById(R.id.house_city_text).performClick();
        pickArea(popup(), "浙江省");
        pickArea(popup(), "杭州市");
        // 小区，再依次是类型、楼幢、单元、门牌（每一项都取第一项）
        PopupWindow last = popup();
        form.findViewById(R.id.house_community_text).performClick();
        for (int i = 0; i < 5; i++) {
            last = nextPopup(last);
            confirmWheel(last);
        }
        assertEquals("101", ((TextView) form.findViewById(R.id.house_doorplate_text)).getText().toString());
        form.findViewById(R.id.save_btn).performClick();
        confirmDialog("添加房产成功!");
        waitFor(() -> top(home) instanceof NewTest);
        JsonObject house = server.records("houses").get(0);
        assertEquals("H1101", house.get("houseId").getAsString());
        assertEquals("王小明", house.get("name").getAsString());

        // 人员认证：房产列表，详情，再选定当前房产
        tap(home, R.id.house_adm);
        popup().getContentView().findViewById(R.id.staff_text).performClick();
        HouseListFragment houses = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        final RecyclerView houseList = (RecyclerView) houses.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(houseList, "翠苑一区") != null);
        tapRow(houseList, "翠苑一区");
        HousePropertyDetailFragment detail = (HousePropertyDetailFragment) waitForTop(home, HousePropertyDetailFragment.class);
        assertEquals("住宅", text(detail, R.id.house_type_text));
        assertEquals("王小明", text(detail, R.id.name_text));
        detail.pop();
        ShadowLooper.idleMainLooper();
        houses.getView().findViewById(R.id.choice_house).performClick();
        HouseListFragment picker = (HouseListFragment) waitForTop(home, HouseListFragment.class);
        final RecyclerView pickList = (RecyclerView) picker.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(pickList, "翠苑一区") != null);
        tapRow(pickList, "翠苑一区");
        assertEquals("翠苑一区(H1101)", text(houses, R.id.choice_house));
        houses.pop();
        ShadowLooper.idleMainLooper();

        System.out.println("TIMING members " + System.currentTimeMillis());
        // 家庭成员：添加、修改、删除
        tap(home, R.id.member_family);
        MemberFamilyListFragment members = (MemberFamilyListFragment) waitForTop(home, MemberFamilyListFragment.class);
        members.getView().findViewById(R.id.right_text).performClick();
        AddMemberFamilyFragment member = (AddMemberFamilyFragment) waitForTop(home, AddMemberFamilyFragment.class);
        assertEquals("翠苑一区", text(member, R.id.choice_house));
        ((EditText) member.getView().findViewById(R.id.name_text)).setText("王小红");
        ((EditText) member.getView().findViewById(R.id.phone_text)).setText("13900002222");
        member.getView().findViewById(R.id.relationship_text).performClick();
        PopupWindow relation = popup();
        findText(relation.getContentView(), "家人").performClick();
        confirmWheel(relation);
        member.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("添加成员成功,稍后将已短信通知该用户");
        final RecyclerView memberList = (RecyclerView) members.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(memberList, "王小红") != null);
        assertEquals("FOLK", server.records("members").get(0).get("status").getAsString());

        tapRow(memberList, "王小红");
        member = (AddMemberFamilyFragment) waitForTop(home, AddMemberFamilyFragment.class);
        ((EditText) member.getView().findViewById(R.id.name_text)).setText("王小兰");
        member.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("修改成员成功!");
        waitFor(() -> findText(memberList, "王小兰") != null);
        assertEquals(1, server.records("members").size());
        assertEquals("王小兰", server.records("members").get(0).get("name").getAsString());

        rowOf(memberList, "王小兰").performLongClick();
        confirmDialog("删除成员");
        waitFor(() -> server.records("members").isEmpty());
        waitFor(() -> findText(memberList, "王小兰") == null);
        members.pop();
        ShadowLooper.idleMainLooper();

        // 我的车辆：房产下的车位，添加一辆车
        tap(home, R.id.my_car);
        MyCarListFragment cars = (MyCarListFragment) waitForTop(home, MyCarListFragment.class);
        final TextView parking = (TextView) cars.getView().findViewById(R.id.parking_num_text);
        waitFor(() -> parking.getText().toString().contains("1 个车位"));
        parking.performClick();
        PopupWindow places = popup();
        assertEquals("B1-018", findList(places.getContentView()).getAdapter().getItem(0));
        places.getContentView().findViewById(R.id.confirm_btn).performClick();
        cars.getView().findViewById(R.id.right_text).performClick();
        AddCarFragment car = (AddCarFragment) waitForTop(home, AddCarFragment.class);
        ((EditText) car.getView().findViewById(R.id.carId_text)).setText("浙A12345");
        car.getView().findViewById(R.id.save_btn).performClick();
        confirmDialog("添加车辆成功!");
        final RecyclerView carList = (RecyclerView) cars.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(carList, "浙A12345") != null);
        assertEquals("浙A12345", server.records("cars").get(0).get("licensePlateNumber").getAsString());
        cars.pop();
        ShadowLooper.idleMainLooper();

        // 服务提醒：服务端记着的未缴账单
        tap(home, R.id.server_text);
        ServiceRemindingFragment remind = (ServiceRemindingFragment) waitForTop(home, ServiceRemindingFragment.class);
        final View bills = remind.getView().findViewById(R.id.exListView);
        waitFor(() -> findText(bills, "翠苑一区") != null);
        remind.pop();
        ShadowLooper.idleMainLooper();

        // 在线客服：拨打客服电话
        tap(home, R.id.customer_service);
        MyCustomerServiceActivity service = startNext(MyCustomerServiceActivity.class);
        service.findViewById(R.id.call_btn).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + service.getString(R.string.customer_service_phone), dial.getData().toString());
    }

    // ------------------------------------------------------------ taps

    private static void tap(HomeActivity home, int id) {
        top(home).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** 底部滚轮选择框：按确定，选中滚轮当前的一项 */
    private static void confirmWheel(PopupWindow pop) throws Exception {
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 城市选择框里点一项 */
    private static void pickArea(PopupWindow pop, String name) {
        ListView list = findList(pop.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** 等下一个弹出的选择框 */
    private static PopupWindow nextPopup(final PopupWindow previous) throws Exception {
        waitFor(() -> popup() != previous && popup().isShowing());
        return popup();
    }

    /** 等提示框出现，看它的标题，再按确定 */
    private static void confirmDialog(final String title) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Fragment waitForTop(final HomeActivity home, final Class<?> type) throws Exception {
        waitFor(() -> type.isInstance(top(home)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return top(home);
    }

    static View rowOf(RecyclerView list, String text) {
        View v = findText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    // ------------------------------------------------------------ the way there

    /** 从启动页（J1 的路）到商城首页，再点物业管家、选社区、登录，点更多进入 NewTest */
    static HomeActivity openNewTest() throws Exception {
        System.out.println("TIMING start " + System.currentTimeMillis());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager pager = (ViewPager) launch.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        launch.findViewById(R.id.guide_ib_start).performClick();
        LocationActivity location = startNext(LocationActivity.class);
        final RecyclerView cities = (RecyclerView) location.findViewById(R.id.recyclerView);
        waitFor(() -> findText(cities, "杭州市") != null);
        findText(cities, "杭州市").performClick();
        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        waitFor(() -> mallList.getChildCount() > 0);
        mallList.getChildAt(0).performClick();
        HomeActivity home = startNext(HomeActivity.class);
        ShadowLooper.idleMainLooper();

        System.out.println("TIMING home " + System.currentTimeMillis());
        // 物业管家：还没选社区，先选一个
        tapTab(home, "物业管家");
        ChoiceMallsActivity communities = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView communityList = (RecyclerView) communities.findViewById(R.id.recyclerView);
        waitFor(() -> findText(communityList, "翠苑社区便利店") != null);
        tapRow(communityList, "翠苑社区便利店");
        tapTab(home, "物业管家");

        System.out.println("TIMING login " + System.currentTimeMillis());
        // 更多：未登录先登录
        tapMore(home);
        LoginActivity login = startNext(LoginActivity.class);
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.phone_num_edit)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password_edit)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        tapMore(home);
        waitFor(() -> top(home) instanceof NewTest);
        return home;
    }

    private static void tapMore(HomeActivity home) throws Exception {
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recy1);
        waitFor(() -> findText(grid, "更多") != null);
        tapRow(grid, "更多");
        ShadowLooper.idleMainLooper();
    }

    private static void tapTab(HomeActivity home, String title) {
        BottomNavigationBar bar = (BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar);
        View v = findText(bar, title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 点列表里含这段文字的那一行 */
    static void tapRow(RecyclerView list, String text) {
        rowOf(list, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 活动里最上面一个显示着的页面 */
    static Fragment top(Activity activity) {
        List<Fragment> all = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        Fragment top = null;
        for (Fragment f : all) {
            if (f != null && f.isAdded() && !f.isHidden()) top = f;
        }
        return top;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static <T extends Activity> T waitForStart(Class<T> type) throws Exception {
        final Object[] started = new Object[1];
        waitFor(() -> {
            try {
                started[0] = startNext(type);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return type.cast(started[0]);
    }

    /** 在服务端注册账号：取注册验证码，再带验证码注册 */
    private static void register(String phone, String password) throws Exception {
        call("GET", "api/permission/sms/sendVerifyCodeForRegister/" + phone, null);
        call("POST", "api/customer/register", "login=" + phone + "&identifyingCode=" + server.smsCode(phone) + "&password=" + password);
    }

    private static void call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertTrue(path + " " + c.getResponseCode(), c.getResponseCode() < 300);
        c.disconnect();
    }
}
