/*
 * Drives the shop home screen through Robolectric the way a user would, against a stub server, and
 * checks both what the screens show and what the server stored. Each test starts with shopHome,
 * which runs the first-launch city and mall choice and then builds HomeActivity from the intent
 * that flow started. Small static helpers tap views, type into fields, press back, confirm dialogs
 * and read toasts, and waitFor polls until asynchronous replies have reached the UI. The server
 * and homeController are static and shared by every test. homeController lets the search test
 * destroy the home screen and launch the app again.
 */
package com.braveno.app.android.fragment.shop.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.welcome.LaunchActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.entity.HistorySearchDaoDao;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.shop.HMShopTabMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ForgetPaymentPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMForgetPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSettingFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMVerifyingSMSFragment;
import com.braveno.app.android.fragment.shop.home.huigou.PaymentPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitOrderFragment;
import com.braveno.app.android.testing.AppTestSupport;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import server.StubState;

import static com.braveno.app.android.testing.AppTestSupport.chooseCityAndFirstMall;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.server;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 从启动页进入商城首页（如第一次启动），再像用户一样点：我的及其入口、支付密码、城市首页、慧购商城、搜索。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Runs once before any test in the class, so all tests share one stub server; each test that
     * adds a user uses its own phone number.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /**
     * 我的及其入口：登录后显示昵称；足迹和关注列出看过、关注的商品，取消关注后关注列表变空；
     * 充值卡充值后慧币余额和账单；收货地址新增、编辑设为默认、删除；编辑资料存到服务器并再次显示；
     * 我的订单各栏；设置里修改登录密码（新密码能登录）和退出登录。
     */
    @Test
    public void mineAndItsShortcuts() throws Exception {
        // This phone number is used only by this test, so its follows, addresses and fields on the
        // shared server are its own.
        final String phone = "13800000071";
        // The fourth argument matches the coin balance checked later, which is zero here before
        // the card recharge.
        StubState.addUser(server, phone, "abc123", "小慧", 0, null);
        final HomeActivity home = shopHome();
        tab(home, "我的");
        // The tap is made while logged out, and logIn then completes the sign-in it leads to.
        tap(home.findViewById(R.id.rel_footprint_icon));
        logIn(phone, "abc123");
        final TextView nickname = (TextView) home.findViewById(R.id.nice_name);
        // The nickname arrives with an asynchronous reply, so the check polls instead of reading
        // the text once.
        waitFor(() -> "小慧".contentEquals(nickname.getText()));
        assertEquals(View.GONE, home.findViewById(R.id.login_btn).getVisibility());

        // 在城市首页看一件商品并关注它
        tab(home, "城市首页");
        // Position 1 is used because position 0 of this grid is its header, as the advert test
        // also shows.
        tap(item((RecyclerView) home.findViewById(R.id.recycleView), 1));
        HMProductDetailFragment detail = waitTop(home, HMProductDetailFragment.class);
        waitFor(() -> findText(detail.getView(), "每日坚果 750g") != null);
        tap(detail.getView().findViewById(R.id.follow_btn));
        // Success is judged by the server's follow records for this phone, not by the button's
        // look.
        waitFor(() -> StubState.mine(server, "follows", phone).size() == 1);
        back(home);

        // 我的足迹
        tab(home, "我的");
        // The footprint list should hold the product viewed at the start of this test.
        tap(home.findViewById(R.id.rel_footprint_icon));
        HMMyTracksFragment tracks = waitTop(home, HMMyTracksFragment.class);
        waitFor(() -> findText(tracks.getView(), "每日坚果 750g") != null);
        back(home);

        // 我的关注：点商品到详情里取消关注，回来刷新后列表为空
        tap(home.findViewById(R.id.rel_follow_setting));
        final HMMyFollowFragment follows = waitTop(home, HMMyFollowFragment.class);
        final RecyclerView followList = (RecyclerView) follows.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(followList, "每日坚果 750g") != null);
        // The follow list has no header, so the first product sits at position 0.
        tap(item(followList, 0));
        final HMProductDetailFragment followed = waitTop(home, HMProductDetailFragment.class);
        waitFor(() -> findText(followed.getView(), "每日坚果 750g") != null);
        // Tapping the same follow button on a followed product removes the follow, so the server
        // list becomes empty.
        tap(followed.getView().findViewById(R.id.follow_btn));
        waitFor(() -> StubState.mine(server, "follows", phone).isEmpty());
        back(home);
        ((RefreshLayout) follows.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> findText(follows.getView(), "您还没有关注商品") != null);
        back(home);

        // 慧币：充值卡充值后余额和账单
        tap(home.findViewById(R.id.rel_hm_currency_setting));
        final HMCurrencyFragment coins = waitTop(home, HMCurrencyFragment.class);
        final TextView balance = (TextView) coins.getView().findViewById(R.id.hm_balance);
        // The balance must read 0 first, so that the later 200 can only come from this recharge.
        waitFor(() -> "0".contentEquals(balance.getText()));
        type(coins.getView(), R.id.card_number_edit, "8800000001");
        type(coins.getView(), R.id.card_password_edit, "123456");
        tap(coins.getView().findViewById(R.id.card_recharge_btn));
        // The recharge is accepted only if the balance text, the bill line and the server field
        // all show the credited amount.
        waitFor(() -> "200".contentEquals(balance.getText()));
        waitFor(() -> findText(coins.getView(), "+200") != null);
        // The server keeps the coin field as a string, so it is compared with "200" rather than a
        // number.
        assertEquals("200", StubState.field(server, phone, "hmcoin"));
        back(home);

        // 收货地址：新增，编辑并设为默认，删除
        tap(home.findViewById(R.id.address_line));
        final AddressListFragment addresses = waitTop(home, AddressListFragment.class);
        waitFor(() -> findText(addresses.getView(), "您还没有收货地址") != null);
        tap(addresses.getView().findViewById(R.id.add_address));
        // The form fields belong to the dialog's window, so they are looked up under its decor
        // view and not under the fragment.
        View form = dialogView();
        type(form, R.id.recipient_name_edit, "王小慧");
        type(form, R.id.recipient_phone_edit, "13900000001");
        type(form, R.id.province_edit, "浙江省");
        type(form, R.id.city_edit, "杭州市");
        type(form, R.id.county_edit, "西湖区");
        type(form, R.id.address_edit, "文三路 1 号");
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        final RecyclerView addressList = (RecyclerView) addresses.getView().findViewById(R.id.recyclerView);
        // The list line joins province, city, county and street with no separator, so the expected
        // text is the four typed values in that order.
        waitFor(() -> findText(addressList, "浙江省杭州市西湖区文三路 1 号") != null);
        // A new address is not the default: its default marker is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, addressList.getChildAt(0).findViewById(R.id.address_normal).getVisibility());
        tap(addressList.getChildAt(0).findViewById(R.id.edit_address));
        form = dialogView();
        type(form, R.id.address_edit, "文三路 2 号");
        // The default checkbox starts unchecked for this address, so one click turns it on.
        form.findViewById(R.id.defaulted_check).performClick();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> findText(addressList, "浙江省杭州市西湖区文三路 2 号") != null);
        assertEquals(View.VISIBLE, addressList.getChildAt(0).findViewById(R.id.address_normal).getVisibility());
        // Only one address exists for this phone at this point, so index 0 is the edited one.
        JsonObject stored = StubState.mine(server, "addresses", phone).get(0);
        assertEquals("文三路 2 号", stored.get("address").getAsString());
        assertTrue(stored.get("defaulted").getAsBoolean());
        tap(addressList.getChildAt(0).findViewById(R.id.delete_address));
        // Deleting asks for confirmation in a SweetAlert box, and the address is removed only
        // after its confirm button is tapped.
        confirmDialog();
        waitFor(() -> findText(addresses.getView(), "您还没有收货地址") != null);
        assertTrue(StubState.mine(server, "addresses", phone).isEmpty());
        back(home);

        // 编辑资料：存到服务器，我的和再次打开的资料页都显示新的
        tap(home.findViewById(R.id.information_linearLayout));
        HMInformationFragment info = waitTop(home, HMInformationFragment.class);
        // The profile page starts filled with the nickname the user was created with.
        assertEquals("小慧", ((EditText) info.getView().findViewById(R.id.nickname_edit)).getText().toString());
        type(info.getView(), R.id.nickname_edit, "慧慧");
        type(info.getView(), R.id.email_edit, "hui@example.com");
        tap(info.getView().findViewById(R.id.save_btn));
        // Saving updates the nickname on the mine tab too, which this poll waits for.
        waitFor(() -> "慧慧".contentEquals(nickname.getText()));
        assertEquals("慧慧", StubState.field(server, phone, "nickname"));
        // The page is opened again so the test sees values loaded back, not the ones just typed.
        tap(home.findViewById(R.id.information_linearLayout));
        info = waitTop(home, HMInformationFragment.class);
        assertEquals("慧慧", ((EditText) info.getView().findViewById(R.id.nickname_edit)).getText().toString());
        assertEquals("hui@example.com", ((EditText) info.getView().findViewById(R.id.email_edit)).getText().toString());
        back(home);

        // 我的订单：各栏，待付款入口打开第二栏
        tap(home.findViewById(R.id.order1_btn));
        HMMyOrderFragment orders = waitTop(home, HMMyOrderFragment.class);
        for (String title : new String[]{"全部", "待付款", "已发货", "待发货", "已完成"}) {
            // The title is passed as the assertion message, so a failure names the missing tab.
            assertNotNull(title, findText(orders.getView().findViewById(R.id.tabLayout), title));
        }
        assertEquals(1, ((ViewPager) orders.getView().findViewById(R.id.viewPager)).getCurrentItem());
        back(home);

        // 设置：修改登录密码（短信验证码），之后要用新密码登录
        tap(home.findViewById(R.id.lin_setting));
        HMSettingFragment setting = waitTop(home, HMSettingFragment.class);
        tap(setting.getView().findViewById(R.id.change_password));
        // The password change uses HMForgetPasswordFragment, which shows the logged-in phone
        // number.
        HMForgetPasswordFragment change = waitTop(home, HMForgetPasswordFragment.class);
        assertNotNull(findText(change.getView(), phone));
        tap(change.getView().findViewById(R.id.verification_code));
        // Requesting a code ends with a SweetAlert notice, which must be confirmed before typing
        // the code.
        confirmDialog();
        // The stub server reports the code it sent to this phone, so the test types exactly that
        // code.
        type(change.getView(), R.id.verification_code_num, server.smsCode(phone));
        type(change.getView(), R.id.new_password, "xyz789");
        tap(change.getView().findViewById(R.id.submit_btn));
        // The success notice is confirmed before the server field is read.
        confirmDialog();
        assertEquals("xyz789", StubState.field(server, phone, "password"));
        // Signing in again with the new password shows the server accepts it; the profile edited
        // above must come back with it.
        logIn(phone, "xyz789");
        waitFor(() -> "慧慧".contentEquals(nickname.getText()));

        // 设置：退出登录
        tap(home.findViewById(R.id.lin_setting));
        setting = waitTop(home, HMSettingFragment.class);
        tap(setting.getView().findViewById(R.id.logout_btn));
        // isShown also checks the parents, so the login button has to be really visible, not just
        // flagged VISIBLE.
        waitFor(() -> home.findViewById(R.id.login_btn).isShown());
        assertTrue(!App.getInstances().getLogin());
    }

    /**
     * 第一次用慧币付款时设置支付密码；在设置里凭短信验证码重设；付款时认的是新密码。
     */
    @Test
    public void payPasswordSetAtTheFirstCoinPaymentAndResetBySms() throws Exception {
        final String phone = "13800000081";
        // The user object is kept because orders are looked up by user, and the address below is
        // attached to it; the balance starts at 500.
        JsonObject user = StubState.addUser(server, phone, "abc123", "小付", 500, null);
        StubState.addAddress(server, user, "小付", phone, "浙江省", "杭州市", "西湖区", "文三路 8 号");
        final HomeActivity home = shopHome();

        // 买一件商品（未登录时先登录），付款时打开慧币：没有支付密码，先设置
        SubmitOrderFragment order = buyFromCityHome(home, phone, 2);   // 两件满 99 包邮，慧币付清
        // With no pay password yet, switching on coin payment opens the password setup page
        // instead of a password popup.
        tap(order.getView().findViewById(R.id.switch_linearLayout));
        PaymentPasswordFragment setPassword = waitTop(home, PaymentPasswordFragment.class);
        type(setPassword.getView(), R.id.pay_password, "135790");
        // After six digits the page posts a change to its confirm step, so the looper is idled
        // before the new prompt is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(setPassword.getView(), "再次确认慧盟币支付密码，完成设置"));
        type(setPassword.getView(), R.id.pay_password, "135790");
        // The setup ends with a SweetAlert notice, and the server holds the password only after it
        // is confirmed.
        confirmDialog();
        assertEquals("135790", StubState.field(server, phone, "payPassword"));
        // The order page is looked up again once it is back on top, and its coin switch must
        // already be on.
        order = waitTop(home, SubmitOrderFragment.class);
        assertCoinsUsed(order);
        // 刚设置的密码算作已输入：选收货地址，提交订单，慧币付清（不去付款页）
        tap(order.getView().findViewById(R.id.address_no));
        final View addresses = waitTop(home, AddressListFragment.class).getView();
        waitFor(() -> findText(addresses, "小付") != null);
        // The address is chosen by tapping the recipient's name in the list.
        tapText(addresses, "小付");
        tap(waitTop(home, SubmitOrderFragment.class).getView().findViewById(R.id.submit_order_order));
        // The non-empty check comes first so get(0) cannot fail, and WAIT_SEND means the order
        // needed no further payment.
        waitFor(() -> !StubState.mine(server, "orders", user).isEmpty()
                && "WAIT_SEND".equals(StubState.mine(server, "orders", user).get(0).get("orderStatus").getAsString()));
        while (!(top(home) instanceof HMShopTabMainFragment)) back(home);

        // 设置 → 重置支付密码：短信验证码，再填新密码
        tab(home, "我的");
        tap(home.findViewById(R.id.lin_setting));
        HMSettingFragment setting = waitTop(home, HMSettingFragment.class);
        tapText(setting.getView(), "重置支付密码");
        HMVerifyingSMSFragment sms = waitTop(home, HMVerifyingSMSFragment.class);
        assertNotNull(findText(sms.getView(), phone));
        tap(sms.getView().findViewById(R.id.verification_code));
        confirmDialog();
        // The reset needs the code the stub actually sent to this phone.
        type(sms.getView(), R.id.verification_code_num, server.smsCode(phone));
        tap(sms.getView().findViewById(R.id.submit_btn));
        ForgetPaymentPasswordFragment reset = waitTop(home, ForgetPaymentPasswordFragment.class);
        type(reset.getView(), R.id.new_password, "246810");
        tap(reset.getView().findViewById(R.id.submit_btn));
        // A successful reset returns to the settings page, and only then is the server field
        // compared.
        waitTop(home, HMSettingFragment.class);
        assertEquals("246810", StubState.field(server, phone, "payPassword"));
        back(home);

        // 再次付款时打开慧币：输入新密码后可用慧币
        tab(home, "城市首页");
        // Passing null skips logging in, since this user is still signed in; one item is enough
        // here.
        order = buyFromCityHome(home, null, 1);
        tap(order.getView().findViewById(R.id.switch_linearLayout));
        // Now that a pay password exists, switching on coins asks for it in a popup.
        View pop = popupView();
        type(pop, R.id.pay_password, "246810");
        // The lambda needs an effectively final reference, and order was reassigned above.
        final SubmitOrderFragment paying = order;
        waitFor(() -> ((CompoundButton) paying.getView().findViewById(R.id.switch_btn)).isChecked());
        // The server keeps payChecked as the string "true" after a correct password.
        assertTrue(StubState.field(server, phone, "payChecked").equals("true"));
        assertCoinsUsed(order);
    }

    /** 城市首页的广告来自服务器，点广告打开它的商品或商品列表 */
    @Test
    public void cityHomeShowsAdvertsThatOpenTheirProducts() throws Exception {
        HomeActivity home = shopHome();
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycleView);
        final MyFlyBanner banner = (MyFlyBanner) home.findViewById(R.id.banner);
        final ViewGroup strip = (ViewGroup) home.findViewById(R.id.LinearLayout_ad);
        // 轮播图、图片广告条和广告格子各按自己的广告位取服务器的广告（格子另有一个头部）
        waitFor(() -> banner.hasAnyImage() && strip.getChildCount() == 1 && grid.getAdapter().getItemCount() == 2);
        // 滚动的新闻条（几条新闻写在代码里）
        assertNotNull(findText(home.findViewById(R.id.viewfinder_view), "227斤的胖MM，掀起上衣后，美爆全场！"));

        // 广告格子里的商品广告打开商品详情
        tap(item(grid, 1));
        HMProductDetailFragment detail = waitTop(home, HMProductDetailFragment.class);
        waitFor(() -> findText(detail.getView(), "每日坚果 750g") != null);
        back(home);

        // 轮播图的商品列表广告打开它的商品
        tap(((ViewPager) banner.getChildAt(0)).getChildAt(0));
        HMShopListByCategoryFragment products = waitTop(home, HMShopListByCategoryFragment.class);
        // The second name is checked directly, since both products come in the same list reply.
        waitFor(() -> findText(products.getView(), "纯牛奶 250ml×12") != null);
        assertNotNull(findText(products.getView(), "黄油曲奇饼干 400g"));
    }

    /**
     * 慧购商城：推荐分类、品牌、秒杀和直降；秒杀专场的各时段；分类页的一级、二级分类；
     * 一个分类的商品按价格排序、翻页；列表里一键加入购物车。
     */
    @Test
    public void huiGouMallByCategoryBrandPromotionAndFlashSale() throws Exception {
        final HomeActivity home = shopHome();
        tab(home, "慧购商城");
        // Tab pages are child fragments of the top fragment, found by tags made from their class
        // names.
        final View mall = tabPage(home, HMShopHuiGouFragment.class).getView();
        // All four mall sections load on their own, so the poll waits until each has data; the
        // brand image gets its listener once brands have loaded.
        waitFor(() -> findText(mall.findViewById(R.id.recy1), "休闲零食") != null
                && findText(mall.findViewById(R.id.recycle_seckill), "黄油曲奇饼干 400g") != null
                && ((RecyclerView) mall.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 2
                && mall.findViewById(R.id.brand_image1).hasOnClickListeners());
        // Position 0 of this list is a header, so the first promoted product is at position 1.
        assertNotNull(findText(item((RecyclerView) mall.findViewById(R.id.recycleView), 1), "纯牛奶 250ml×12"));

        // 品牌：好味的商品
        tap(mall.findViewById(R.id.brand_image1));
        HMShopListByCategoryFragment brand = waitTop(home, HMShopListByCategoryFragment.class);
        waitFor(() -> productNames(brand).size() == 2);
        // The brand list must hold exactly these two products, in the order the server returned
        // them.
        assertEquals(Arrays.asList("黄油曲奇饼干 400g", "每日坚果 750g"), productNames(brand));
        back(home);

        // 秒杀专场：两个时段，各有自己的商品
        tap(mall.findViewById(R.id.seckill_LinearLayout));
        HMSeckillFragment seckill = waitTop(home, HMSeckillFragment.class);
        final ViewPager slots = (ViewPager) seckill.getView().findViewById(R.id.viewPager);
        // The pager has no adapter until the flash-sale slots load, so both are checked before the
        // count.
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 2);
        waitFor(() -> findText(seckill.getView(), "黄油曲奇饼干 400g") != null);
        // Switching to the second slot must show that slot's product, not the first one's.
        slots.setCurrentItem(1);
        waitFor(() -> findText(seckill.getView(), "每日坚果 750g") != null);
        back(home);

        // 分类：食品 → 饮品 → 牛奶
        tap(mall.findViewById(R.id.menu_icon));
        final HMCommunityShopFragment categories = waitTop(home, HMCommunityShopFragment.class);
        waitFor(() -> findText(categories.getView(), "饮品") != null && findText(categories.getView(), "牛奶") != null);
        tapText(categories.getView(), "牛奶");
        HMShopListByCategoryFragment milk = waitTop(home, HMShopListByCategoryFragment.class);
        waitFor(() -> productNames(milk).size() == 1);
        assertEquals("纯牛奶 250ml×12", productNames(milk).get(0));
        back(home);
        // Two back presses close the milk list and then the category page, returning to the mall
        // tab.
        back(home);

        // 推荐分类“休闲零食”：一页 10 件，上拉再取一页；按价格升序、再点降序
        tapText(mall.findViewById(R.id.recy1), "休闲零食");
        final HMShopListByCategoryFragment snacks = waitTop(home, HMShopListByCategoryFragment.class);
        // The first page holds 10 products; after the pull-up the list holds 13, so the second
        // page added 3.
        waitFor(() -> productNames(snacks).size() == 10);
        pullUp(snacks.getView(), (RecyclerView) snacks.getView().findViewById(R.id.recy));
        waitFor(() -> productNames(snacks).size() == 13);
        // The first tap on the price tab sorts one way and the second reverses it, which changes
        // the first product.
        tapText(snacks.getView().findViewById(R.id.tl_6), "价格");
        waitFor(() -> "水果硬糖 1 号".equals(productNames(snacks).get(0)));
        tapText(snacks.getView().findViewById(R.id.tl_6), "价格");
        waitFor(() -> "每日坚果 750g".equals(productNames(snacks).get(0)));

        // 一键加入购物车（未登录，按本机的匿名号）
        tap(item((RecyclerView) snacks.getView().findViewById(R.id.recy), 0).findViewById(R.id.cart_btn));
        waitFor(() -> "已加入购物车".equals(toast()));
        // The first cart record the server kept is the line just added.
        JsonObject line = server.records("cart").get(0);
        assertEquals("201", line.get("skuProductId").getAsString());
        // 匿名的购物车按本机的 time_stamp 记
        assertEquals("a" + SharedPrefsUtil.getValue(home, "time_stamp", ""), line.get("owner").getAsString());
    }

    /**
     * 搜索：热门搜索词来自服务器，输入的词列出名称相符的商品，词记在历史（greenDAO）里，
     * 重新启动后还在；清空历史后没有了。
     */
    @Test
    public void searchKeepsItsHistoryAfterARestart() throws Exception {
        HomeActivity home = shopHome();
        tap(home.findViewById(R.id.search_LinearLayout));
        final HMSearchFragment search = waitTop(home, HMSearchFragment.class);
        // Hot words load asynchronously, so one is awaited and the others are checked right away.
        waitFor(() -> findText(search.getView().findViewById(R.id.id_flowlayout), "苹果") != null);
        for (String hot : new String[]{"牛奶", "饼干", "坚果", "洗衣液"}) {
            assertNotNull(hot, findText(search.getView().findViewById(R.id.id_flowlayout), hot));
        }
        // The history block is hidden while there is no search history.
        assertEquals(View.GONE, search.getView().findViewById(R.id.history_LinearLayout).getVisibility());
        EditText box = (EditText) search.getView().findViewById(R.id.search_editText);
        box.setText("饼干");
        // Firing the search action on the field runs the search as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final HMShopListByCategoryFragment found = waitTop(home, HMShopListByCategoryFragment.class);
        waitFor(() -> productNames(found).size() == 1);
        assertEquals("黄油曲奇饼干 400g", productNames(found).get(0));
        // History is read straight from the app's greenDAO session, so the check does not depend
        // on any screen.
        HistorySearchDaoDao history = App.getInstances().getDaoSession().getHistorySearchDaoDao();
        assertEquals("饼干", history.loadAll().get(0).getKeyWord());

        // 重新启动（退出商城首页，再从启动页进）：历史里还有这个词
        homeController.pause().stop().destroy();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The main looper is idled over two seconds of clock time, so work posted by
        // LaunchActivity can run and start the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // startHome picks up the activity that the launch started and fails unless it is
        // HomeActivity.
        home = startHome();
        tap(home.findViewById(R.id.search_LinearLayout));
        final HMSearchFragment again = waitTop(home, HMSearchFragment.class);
        View historyBlock = again.getView().findViewById(R.id.history_LinearLayout);
        assertEquals(View.VISIBLE, historyBlock.getVisibility());
        // After the restart, the history list shows the saved word at position 0 and the clear
        // button at position 1.
        assertNotNull(findText(item((RecyclerView) again.getView().findViewById(R.id.recycleView), 0), "饼干"));

        // 清空历史记录
        tapText(item((RecyclerView) again.getView().findViewById(R.id.recycleView), 1), "清空历史记录");
        assertEquals(View.GONE, historyBlock.getVisibility());
        // Clearing removes the rows from the database too, not only from the screen.
        assertTrue(history.loadAll().isEmpty());
    }

    /**
     * 这几项工作所依靠的出错处理：充值卡号空或错、收货地址不完整或手机号不对、昵称为空、
     * 两次支付密码不同、短信验证码错误、新支付密码不足 6 位、付款时支付密码错误。
     */
    @Test
    public void refusedInputsOfMineAndThePayPassword() throws Exception {
        final String phone = "13800000099";
        StubState.addUser(server, phone, "abc123", "小错", 0, null);
        final HomeActivity home = shopHome();
        tab(home, "我的");
        // The first tap happens while logged out and only leads to sign-in, so the entry is tapped
        // again afterwards to open the page.
        tap(home.findViewById(R.id.rel_hm_currency_setting));
        logIn(phone, "abc123");

        // 慧币：卡号密码为空、卡号密码不对
        tap(home.findViewById(R.id.rel_hm_currency_setting));
        HMCurrencyFragment coins = waitTop(home, HMCurrencyFragment.class);
        tap(coins.getView().findViewById(R.id.card_recharge_btn));
        // With empty fields the toast is checked without waiting, so this check is made before any
        // request.
        assertEquals("请输入卡号和密码", toast());
        type(coins.getView(), R.id.card_number_edit, "8800000002");
        type(coins.getView(), R.id.card_password_edit, "000000");
        tap(coins.getView().findViewById(R.id.card_recharge_btn));
        // A wrong card is refused by the server, so the toast is awaited and the balance must stay
        // 0.
        waitFor(() -> "充值卡号或密码错误".equals(toast()));
        assertEquals("0", StubState.field(server, phone, "hmcoin"));
        // 密码对了才充上（后面付款要用）
        type(coins.getView(), R.id.card_password_edit, "234567");
        tap(coins.getView().findViewById(R.id.card_recharge_btn));
        // The recharge must succeed here, because the payment at the end of this test needs coins.
        waitFor(() -> "500".equals(StubState.field(server, phone, "hmcoin")));
        back(home);

        // 收货地址：没填完、手机号不对，对话框不关，服务器没有地址
        tap(home.findViewById(R.id.address_line));
        AddressListFragment addresses = waitTop(home, AddressListFragment.class);
        tap(addresses.getView().findViewById(R.id.add_address));
        View form = dialogView();
        // The dialog is kept so the test can check that failed validation leaves it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(form, R.id.recipient_name_edit, "王小错");
        type(form, R.id.recipient_phone_edit, "12345");
        // Province, city, county and street are still empty, so the completeness check fails
        // before the phone number is looked at.
        tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请填写完整的收货信息", toast());
        type(form, R.id.province_edit, "浙江省");
        type(form, R.id.city_edit, "杭州市");
        type(form, R.id.county_edit, "西湖区");
        type(form, R.id.address_edit, "文三路 3 号");
        tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        // With every field filled, the short phone number is what is refused.
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(dialog.isShowing());
        assertTrue(StubState.mine(server, "addresses", phone).isEmpty());
        // The failed dialog is closed by hand, since validation kept it open.
        dialog.dismiss();
        back(home);

        // 编辑资料：昵称为空不保存
        tap(home.findViewById(R.id.information_linearLayout));
        HMInformationFragment info = waitTop(home, HMInformationFragment.class);
        type(info.getView(), R.id.nickname_edit, "");
        tap(info.getView().findViewById(R.id.save_btn));
        assertEquals("昵称不能为空", toast());
        // An empty nickname is refused on the page, and the server keeps the original one.
        assertEquals("小错", StubState.field(server, phone, "nickname"));
        back(home);

        // 设置支付密码：两次不同时从头再来，相同才设置
        tap(home.findViewById(R.id.lin_setting));
        // The settings page offers to set a pay password because this user has none yet.
        tapText(waitTop(home, HMSettingFragment.class).getView(), "设置支付密码");
        PaymentPasswordFragment setPassword = waitTop(home, PaymentPasswordFragment.class);
        type(setPassword.getView(), R.id.pay_password, "111111");
        ShadowLooper.idleMainLooper();
        type(setPassword.getView(), R.id.pay_password, "222222");
        // A second entry that differs from the first is refused with this toast.
        assertEquals("两次密码输入不同", toast());
        ShadowLooper.idleMainLooper();
        // After a mismatch the page goes back to the first prompt, and nothing is stored on the
        // server.
        assertNotNull(findText(setPassword.getView(), "设置慧盟币支付密码"));
        assertEquals(null, StubState.field(server, phone, "payPassword"));
        type(setPassword.getView(), R.id.pay_password, "111111");
        ShadowLooper.idleMainLooper();
        type(setPassword.getView(), R.id.pay_password, "111111");
        confirmDialog();
        // A matching second entry plus confirming the notice stores the password and returns to
        // settings.
        HMSettingFragment setting = waitTop(home, HMSettingFragment.class);
        assertEquals("111111", StubState.field(server, phone, "payPassword"));

        // 重置支付密码：验证码错误不往下走；新密码不是 6 位不提交
        tapText(setting.getView(), "重置支付密码");
        HMVerifyingSMSFragment sms = waitTop(home, HMVerifyingSMSFragment.class);
        tap(sms.getView().findViewById(R.id.verification_code));
        confirmDialog();
        String code = server.smsCode(phone);
        // The typed code always differs from the real one: if the real code is "12345" the test
        // types "54321", otherwise "12345".
        type(sms.getView(), R.id.verification_code_num, code.equals("12345") ? "54321" : "12345");
        tap(sms.getView().findViewById(R.id.submit_btn));
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the SMS page on top.
        assertTrue(top(home) instanceof HMVerifyingSMSFragment);
        type(sms.getView(), R.id.verification_code_num, code);
        tap(sms.getView().findViewById(R.id.submit_btn));
        ForgetPaymentPasswordFragment reset = waitTop(home, ForgetPaymentPasswordFragment.class);
        // Three digits are refused by the six-digit rule, so the stored password stays the same.
        type(reset.getView(), R.id.new_password, "123");
        tap(reset.getView().findViewById(R.id.submit_btn));
        assertEquals("请输入6位数字支付密码", toast());
        assertEquals("111111", StubState.field(server, phone, "payPassword"));
        // The back presses unwind the pages opened from settings and then settings itself.
        back(home);
        back(home);
        back(home);

        // 付款时支付密码错误：提示重输，慧币不用
        tab(home, "城市首页");
        SubmitOrderFragment order = buyFromCityHome(home, null, 1);
        // The looper is idled so the order page settles before its coin switch is tapped.
        ShadowLooper.idleMainLooper();
        tap(order.getView().findViewById(R.id.switch_linearLayout));
        final View pop = popupView();
        type(pop, R.id.pay_password, "999999");
        // A wrong password shows the popup's error line once the server replies.
        waitFor(() -> pop.findViewById(R.id.password_error).getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误", toast());
        // The switch stays off, so no coins are applied to the order.
        assertTrue(!((CompoundButton) order.getView().findViewById(R.id.switch_btn)).isChecked());
    }

    // ------------------------------------------------------------------ 用户的操作

    /** 如第一次启动：引导页 → 选城市（杭州市）→ 选第一个商城 → 商城首页 */
    static HomeActivity shopHome() throws Exception {
        // The city and mall choice ends by starting HomeActivity, and startHome picks up that
        // intent.
        chooseCityAndFirstMall();
        return startHome();
    }

    /**
     * Set by each startHome call and kept so a test can shut the home screen down before a
     * restart.
     */
    static ActivityController<HomeActivity> homeController;

    /** 如 Android 一样启动应用要打开的商城首页，留下它的控制器以便退出 */
    static HomeActivity startHome() {
        // getNextStartedActivity takes the next intent the app asked to start, so a wrong or
        // missing launch fails right here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, with the launch intent as its
        // intent.
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The looper is idled so work posted during startup runs before the activity is returned.
        ShadowLooper.idleMainLooper();
        return homeController.get();
    }

    /** 点底栏的一栏 */
    static void tab(HomeActivity home, String name) {
        // AppTestSupport.tab finds the bottom-bar view with this name, and tapping it switches
        // tabs.
        tap(AppTestSupport.tab(home, name));
    }

    /** 点页面上已显示的这段文字（点在它所在的可点的那一层上） */
    static void tapText(View root, String text) {
        // The text itself is the assertion message, so a failure names the missing text.
        View found = findText(root, text);
        assertNotNull(text, found);
        tap(found);
    }

    /** 列表的第 position 项（先滚到它） */
    static View item(final RecyclerView list, final int position) throws Exception {
        // A holder exists only for a row that has been laid out, so the list scrolls there and
        // waits until the row is bound.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 城市首页的商品广告 → 商品详情 → 立即购买 quantity 件（phone 不为空时先登录）→ 提交订单页 */
    static SubmitOrderFragment buyFromCityHome(HomeActivity home, String phone, int quantity) throws Exception {
        tap(item((RecyclerView) home.findViewById(R.id.recycleView), 1));
        final HMProductDetailFragment detail = waitTop(home, HMProductDetailFragment.class);
        waitFor(() -> findText(detail.getView(), "每日坚果 750g") != null);
        // When a phone is given, the first buy tap only brings up sign-in with password abc123;
        // both callers create their users with that password.
        if (phone != null) {
            tap(detail.getView().findViewById(R.id.buy_now));
            logIn(phone, "abc123");
        }
        // This tap, made after any sign-in, opens the purchase popup.
        tap(detail.getView().findViewById(R.id.buy_now));
        // Quantity starts at 1 in the popup, so quantity 2 taps increase once, and 1 or less taps
        // it never.
        for (int i = 1; i < quantity; i++) tap(popupView().findViewById(R.id.btnIncrease));
        tap(popupView().findViewById(R.id.submit_btn));
        return waitTop(home, SubmitOrderFragment.class);
    }

    /** 提交订单页用上了慧币：开关打开，抵扣的慧币不为 0 */
    static void assertCoinsUsed(SubmitOrderFragment order) {
        assertTrue(((CompoundButton) order.getView().findViewById(R.id.switch_btn)).isChecked());
        String used = ((TextView) order.getView().findViewById(R.id.huimeng_money)).getText().toString();
        // The amount must start with "- " and not be "- 0", so "- 12" passes while "- 0" and "12"
        // fail.
        assertTrue(used, used.startsWith("- ") && !used.equals("- 0"));
    }

    /** 最近弹出的弹窗里的视图 */
    static View popupView() throws Exception {
        // The popup must exist and be showing, since one from an earlier step may still be the
        // latest.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** 底栏一栏的页面 */
    static SupportFragment tabPage(HomeActivity home, Class<? extends SupportFragment> type) {
        // top(home) is the fragment that holds the bottom tabs, and each tab page is a child
        // tagged with its class name.
        return (SupportFragment) top(home).getChildFragmentManager().findFragmentByTag(type.getName());
    }

    /** 商品列表页显示的商品名 */
    @SuppressWarnings("unchecked")
    static List<String> productNames(HMShopListByCategoryFragment list) {
        List<String> names = new ArrayList<>();
        RecyclerView recy = (RecyclerView) list.getView().findViewById(R.id.recy);
        // Names are read from the adapter's data in list order, so they include rows not on screen
        // and pages added by loading more.
        for (ListGoodsResponse.ListBean bean : ((BaseQuickAdapter<ListGoodsResponse.ListBean, ?>) recy.getAdapter()).getData()) {
            names.add(bean.getProductName());
        }
        return names;
    }

    /** 滑到列表底再往上拉（加载更多） */
    static void pullUp(View page, RecyclerView list) throws Exception {
        // Scrolling to the last row lets loading more start; an empty list gives position -1,
        // which never gets a holder.
        item(list, list.getAdapter().getItemCount() - 1);
        AppTestSupport.pullUp(page.findViewById(R.id.refreshLayout));
    }

    /** 返回键 */
    static void back(FragmentActivity activity) {
        activity.onBackPressed();
        // The looper is idled so the fragment pop finishes before the next view lookup.
        ShadowLooper.idleMainLooper();
    }

    /** 最近弹出的对话框里的视图 */
    static View dialogView() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The decor view holds the whole dialog, custom form fields included.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Sets text without a keyboard; text watchers still run, which moves the pay password page on
     * after six digits.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** 点最近弹出的提示框（SweetAlertDialog）的确认按钮 */
    static void confirmDialog() throws Exception {
        // 请求进行中时最近的是进度框，等到提示框出来
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null);
        // The dialog is fetched again now that it is known to be the notice with a confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    /**
     * Returns the newest toast's text, so a check must follow an action that shows a toast or it
     * sees an older one.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
