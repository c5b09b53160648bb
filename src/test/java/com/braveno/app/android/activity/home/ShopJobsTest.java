/*
 * Robolectric end-to-end tests of the mall, cart, ordering, community store, door service and
 * property features. Each test adds its own user and data to a shared stub server, starts the app
 * as on first launch, drives real views by tapping and typing, and then checks both the screens
 * and the records the server stored. The server is started once for the class and shared by all
 * tests, so each test that logs in uses its own account to keep its carts, orders, follows and
 * tasks apart. Requests go over HTTP, so checks poll through waitFor and waitForIo, and the static
 * helpers at the end walk view trees and read server records.
 */
package com.braveno.app.android.activity.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.WebActivity;
import com.braveno.app.android.fragment.property.RepairFragment;
import com.braveno.app.android.fragment.shop.HMShopTabMainFragment;
import com.braveno.app.android.fragment.shop.home.HMShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.DoorServiceFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ForgetPaymentPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.fragment.shop.home.huigou.OrderDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitOrderFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StubServer;
import server.StubState;

import static com.braveno.app.android.activity.home.ShopJobs.*;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForIo;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static com.braveno.app.android.testing.AppTestSupport.waitTop;
import static com.braveno.app.android.testing.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商城的各项工作，从启动页像第一次启动那样进到商城首页，点真实的控件，经 HTTP 到服务器替身。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Shared by every test. Records stay on the server across tests in the run, so checks filter
     * by owner or by user.
     */
    static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test in the class runs.
        server = startServer();
    }

    /** 看商品大图，选规格改变价格和库存，未登录和登录后加入购物车，收藏与取消；之后它在我的足迹和我的关注里 */
    @Test
    public void productSkuCartFollow() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000012", "secret12", null, 0, null);
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        View page = productPage(home, "日用百货", "薰衣草洗衣液 2kg", "￥39.9—69.9");

        // 点商品图看大图
        tap(firstClickable(page.findViewById(R.id.banner)));
        BigImagePagerActivity big = startNext(BigImagePagerActivity.class);
        // Expects exactly one image page for this product.
        assertEquals(1, ((ViewPager) big.findViewById(R.id.pager)).getAdapter().getCount());

        // 未登录加入购物车：按启动时记下的 time_stamp 记在匿名购物车里
        page.findViewById(R.id.add_cart).performClick();
        View pop = popup();
        // Choosing the 2kg×2 spec shows 69.9 with stock 10, and going back to 2kg shows 39.9 with
        // stock 20. These are the two ends of the price range shown on the page.
        tap(findText(pop, "2kg×2"));
        assertEquals("￥69.9", text(pop, R.id.price_hm));
        assertEquals("（库存 10 件）", text(pop, R.id.stock_num));
        tap(findText(pop, "2kg"));
        assertEquals("￥39.9", text(pop, R.id.price_hm));
        assertEquals("（库存 20 件）", text(pop, R.id.stock_num));
        pop.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> "已加入购物车".equals(toast()));
        String stamp = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "time_stamp", "");
        // Anonymous cart lines are owned by "a" plus the stored stamp, and logged-in lines by "u"
        // plus the user id. Sku 401 is the 2kg spec chosen last before this submit.
        assertTrue(hasCartLine("a" + stamp, "401"));

        // 收藏要先登录；登录后重开商品页（记下足迹），登录状态加入购物车，收藏、取消、再收藏
        page.findViewById(R.id.follow_btn).performClick();
        logIn("13900000012", "secret12");
        // Back closes the product page, so the product can be tapped again from the list
        // underneath.
        home.onBackPressed();
        tapText(decor, "薰衣草洗衣液 2kg");
        View page2 = waitTop(home, HMProductDetailFragment.class).getView();
        waitFor(() -> "￥39.9—69.9".equals(text(page2, R.id.price_hm)));
        page2.findViewById(R.id.add_cart).performClick();
        View pop2 = popup();
        tap(findText(pop2, "2kg×2"));
        pop2.findViewById(R.id.submit_btn).performClick();
        // After login the 2kg×2 spec is added, which the server stores as sku 402 under the user's
        // own owner key.
        waitFor(() -> hasCartLine("u" + user.get("id").getAsString(), "402"));
        page2.findViewById(R.id.follow_btn).performClick();
        // The follow button's top drawable shows the state: start_true when followed and
        // start_false when not. Each toggle is checked both on screen and in the server's follow
        // records.
        waitFor(() -> followIcon(page2) == R.drawable.start_true);
        assertEquals(1, follows(user).size());
        page2.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> followIcon(page2) == R.drawable.start_false);
        assertTrue(follows(user).isEmpty());
        page2.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> followIcon(page2) == R.drawable.start_true);
        assertEquals(1, follows(user).size());
        assertEquals("PRODUCT", follows(user).get(0).get("favoriteType").getAsString());

        // 我的 → 我的足迹、我的关注
        home.onBackPressed();
        home.onBackPressed();
        tab(home, "我的");
        decor.findViewById(R.id.rel_footprint_icon).performClick();
        View tracks = waitTop(home, HMMyTracksFragment.class).getView();
        // The product opened after login appears in the footprint list.
        waitFor(() -> findText(tracks, "薰衣草洗衣液 2kg") != null);
        home.onBackPressed();
        decor.findViewById(R.id.rel_follow_setting).performClick();
        View followed = waitTop(home, HMMyFollowFragment.class).getView();
        waitFor(() -> findText(followed, "薰衣草洗衣液 2kg") != null);
    }

    /** 进店铺，看店铺首页和全部宝贝，关注店铺；之后它在我的关注的店铺里 */
    @Test
    public void shopHomeGoodsFollow() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000013", "secret13", null, 0, null);
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        logInFromMine(home, "13900000013", "secret13");
        tab(home, "慧购商城");
        tapText(decor, "黄油曲奇饼干 400g");
        View page = waitTop(home, HMProductDetailFragment.class).getView();
        waitFor(() -> "黄油曲奇饼干 400g".equals(text(page, R.id.product_name)));
        // 先收藏这件商品（它的 id 与店铺的相同），店铺仍是未关注
        page.findViewById(R.id.follow_btn).performClick();
        // The product follow counts as one record, so the shop follow made next brings the total
        // to 2.
        waitFor(() -> follows(user).size() == 1);
        page.findViewById(R.id.shop_btn).performClick();
        View shop = waitTop(home, ShopInfoFragment.class).getView();
        waitFor(() -> findText(shop, "鲜丰食品旗舰店") != null);
        View tabs = shop.findViewById(R.id.viewPager);
        // The shop home tab lists one of the shop's products.
        waitFor(() -> findText(tabs, "每日坚果 750g") != null);   // 店铺首页
        tap(findText(shop, "全部宝贝"));
        ViewPager pager = (ViewPager) tabs;
        // Tapping the 全部宝贝 tab moves the pager to its second page, index 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView all = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        waitFor(() -> findText(all, "每日坚果 750g") != null);
        assertEquals(3, all.getAdapter().getItemCount());   // 店家的三样商品
        shop.findViewById(R.id.choice_follow).performClick();
        waitFor(() -> follows(user).size() == 2);
        // These assertions rely on mine listing the newest record first, so the shop follow made
        // second is at index 0.
        assertEquals("SHOP", follows(user).get(0).get("favoriteType").getAsString());
        // The shop's follower count rises to 1.
        waitFor(() -> "1".equals(text(shop, R.id.attention_degree)));
        home.onBackPressed();
        home.onBackPressed();
        tab(home, "我的");
        decor.findViewById(R.id.rel_follow_setting).performClick();
        View followed = waitTop(home, HMMyFollowFragment.class).getView();
        // The follow list has a separate 店铺 tab, and the followed shop is listed there.
        tap(findText(followed, "店铺"));
        waitFor(() -> findText(followed, "鲜丰食品旗舰店") != null);
    }

    /** 慧购和社区购的购物车：改数量、删商品、满减明细，合计按商品算 */
    @Test
    public void carts() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000014", "secret14", null, 0, null);
        StubState.addCartLine(server, user, "201", 1);   // 每日坚果 89.0，鲜丰（满100减10）
        StubState.addCartLine(server, user, "401", 1);   // 洗衣液 39.9，洁净日化
        StubState.addCartLine(server, user, "501", 2);   // 社区购的苹果 25.0
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        logInFromMine(home, "13900000014", "secret14");
        chooseCommunity(home);
        tab(home, "慧购商城");
        // Several views may carry cart_btn, so the visible one is tapped.
        tap(firstShown(decor, R.id.cart_btn));
        View cart = waitTop(home, HMShopFragment.class).getView();
        // The cart page holds a main_LinearLayout for each cart tab, and firstShown picks the
        // visible one: the mall cart here and the community cart later.
        View mall = firstShown(cart, R.id.main_LinearLayout);
        waitFor(() -> findText(mall, "薰衣草洗衣液 2kg") != null);
        waitForIo();   // 登录后初次显示的购物车页读两次：初次加载和登录要求的刷新
        mall.findViewById(R.id.all_chekbox).performClick();
        // Selecting all adds 89.0 + 39.9 = 128.9 over two lines. The apple line is in the
        // community tab and is not counted here.
        assertEquals("￥128.9", text(mall, R.id.price_total));
        assertEquals("结算(2)", text(mall, R.id.tv_go_to_pay));
        // 每日坚果加到 2 件：鲜丰的满减商品满 100，减 10
        row(mall, "每日坚果 750g").findViewById(R.id.cart_goods_increase).performClick();
        waitFor(() -> "2".equals(text(row(mall, "每日坚果 750g"), R.id.cart_goods_count)));
        assertEquals(2, cartQuantity(user, "201"));
        // Two nuts at 89.0 make 178.0, plus 39.9 gives 217.9. Less 10 off, because the shop's
        // items now reach 100, that leaves 207.9.
        assertEquals("￥207.9", text(mall, R.id.price_total));
        assertEquals("(满减10.0)", text(mall, R.id.ull_cut_text));
        mall.findViewById(R.id.ull_cut_text).performClick();
        View details = popup();
        waitFor(() -> findText(details, "鲜丰食品旗舰店") != null);
        assertNotNull(findText(details, "减10"));
        latestPopup().dismiss();   // 返回键关掉弹框
        // 删去洗衣液
        row(mall, "薰衣草洗衣液 2kg").findViewById(R.id.cart_goods_delete).performClick();
        waitFor(() -> findText(mall, "薰衣草洗衣液 2kg") == null);
        // A result of -1 from cartQuantity means the server has no line left for that sku.
        assertEquals(-1, cartQuantity(user, "401"));
        // The two nuts at 178.0 less the 10 off leave 168.0.
        assertEquals("￥168.0", text(mall, R.id.price_total));
        // 社区购的购物车
        tap(findText(cart, "社区购"));
        View community = firstShown(cart, R.id.main_LinearLayout);
        waitFor(() -> findText(community, "红富士苹果 5 斤") != null);
        waitForIo();   // 登录后初次显示的购物车页读两次：初次加载和登录要求的刷新
        community.findViewById(R.id.all_chekbox).performClick();
        // Two apples at 25.0 make 50.0. One more tap makes 3 on the server and 75.0 on screen.
        assertEquals("￥50.0", text(community, R.id.price_total));
        row(community, "红富士苹果 5 斤").findViewById(R.id.cart_goods_increase).performClick();
        waitFor(() -> cartQuantity(user, "501") == 3);
        waitFor(() -> "￥75.0".equals(text(community, R.id.price_total)));
    }

    /** 从立即购买下单，选地址、开发票，用慧盟币经支付密码付清，余额减去订单金额；从购物车下单用微信付，替身答未付，订单仍待付款 */
    @Test
    public void submitOrdersAndPay() throws Exception {
        // The fifth argument is the coin balance and the last is the pay password. After 168 is
        // paid in coins, the balance check expects 500 - 168 = 332.
        JsonObject user = StubState.addUser(server, "13900000015", "secret15", null, 500, "123456");
        StubState.addAddress(server, user, "张三", "13900000015", "浙江省", "杭州市", "西湖区", "文三路 100 号");
        StubState.addCartLine(server, user, "301", 1);
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        logInFromMine(home, "13900000015", "secret15");
        View page = productPage(home, "休闲零食", "每日坚果 750g", "￥89.0");
        page.findViewById(R.id.buy_now).performClick();
        View pop = popup();
        // Raises the quantity to 2 before buying.
        pop.findViewById(R.id.btnIncrease).performClick();
        pop.findViewById(R.id.submit_btn).performClick();
        View order = waitTop(home, SubmitOrderFragment.class).getView();
        // 两件 178.0，满 99 包邮，满 100 减 10
        waitFor(() -> "￥168.0".equals(text(order, R.id.price_total)));
        // Tapping the empty address row opens the address list. Picking an entry returns to the
        // order page, which then shows the chosen name.
        order.findViewById(R.id.address_no).performClick();
        View addresses = waitTop(home, AddressListFragment.class).getView();
        tapText(addresses, "张三");
        waitTop(home, SubmitOrderFragment.class);
        assertEquals("张三", text(order, R.id.address_name));
        // 发票
        tap(firstShown(order, R.id.invoice_LinearLayout));
        View invoice = popup();
        invoice.findViewById(R.id.sb_button_2).performClick();
        ((EditText) invoice.findViewById(R.id.invoice_title)).setText("杭州慧盟科技");
        invoice.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> findText(order, "杭州慧盟科技") != null);
        // 慧盟币抵扣：输入支付密码
        order.findViewById(R.id.switch_linearLayout).performClick();
        View pay = popup();
        ((EditText) pay.findViewById(R.id.pay_password)).setText("123456");
        // Typing the right password applies coins to the whole 168.0, leaving 0.0 to pay.
        waitFor(() -> "￥0.0".equals(text(order, R.id.price_total)));
        order.findViewById(R.id.submit_order_order).performClick();
        View detail = waitTop(home, OrderDetailFragment.class).getView();
        // The newest order is first, which here is the only one.
        JsonObject placed = StubState.mine(server, "orders", user).get(0);
        assertEquals("WAIT_SEND", placed.get("orderStatus").getAsString());
        assertEquals(168, placed.get("coinAmount").getAsInt());
        assertEquals("杭州慧盟科技", placed.get("invoiceTitle").getAsString());
        // user is read after the order, so it reflects the server's deduction: 500 - 168 = 332.
        assertEquals(332, user.get("hmcoin").getAsInt());
        waitFor(() -> findText(detail, "每日坚果 750g") != null);
        assertEquals("待发货", text(detail, R.id.order_status));

        // 从购物车下单，用微信付：替身答未付，订单仍待付款
        while (!(top(home) instanceof HMShopTabMainFragment)) home.onBackPressed();
        tap(firstShown(decor, R.id.cart_btn));
        View cart = waitTop(home, HMShopFragment.class).getView();
        View mall = firstShown(cart, R.id.main_LinearLayout);
        waitFor(() -> findText(mall, "纯牛奶 250ml×12") != null);
        waitForIo();   // 登录后初次显示的购物车页读两次：初次加载和登录要求的刷新
        mall.findViewById(R.id.all_chekbox).performClick();
        mall.findViewById(R.id.tv_go_to_pay).performClick();
        View order2 = waitTop(home, SubmitOrderFragment.class).getView();
        waitFor(() -> "￥47.9".equals(text(order2, R.id.price_total)));   // 直降价 39.90 加运费 8.0
        WXPayEntryActivity wx = submitAndPay(home, order2, "张三", R.id.lin_weixinpay);
        JsonObject unpaid = StubState.mine(server, "orders", user).get(0);
        // payType appears only after the pay request reaches the server, so the check waits for
        // it.
        waitFor(() -> unpaid.has("payType"));
        assertEquals("WX_PAY", unpaid.get("payType").getAsString());
        assertEquals("WAIT_PAY", unpaid.get("orderStatus").getAsString());
        // The balance is unchanged because the WeChat order used no coins.
        assertEquals(332, user.get("hmcoin").getAsInt());
        // Closes the pay activity so that the fragment stack can be walked back.
        wx.finish();
        while (!(top(home) instanceof HMShopTabMainFragment)) home.onBackPressed();
        tab(home, "我的");
        // order1_btn opens the order list page.
        decor.findViewById(R.id.order1_btn).performClick();
        View waitPay = waitTop(home, HMMyOrderFragment.class).getView();
        waitFor(() -> findText(waitPay, "纯牛奶 250ml×12") != null);
        // In the order list adapter, 去付款 appears only for WAIT_PAY orders, so finding it confirms
        // the unpaid status on screen.
        assertNotNull(findText(waitPay, "去付款"));
    }

    /** 社区便利一栏：所选社区的分类、商品和广告，合作方的格子打开网页 */
    @Test
    public void communityStore() throws Exception {
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        chooseCommunity(home);
        tab(home, "社区便利");
        // The top-left button shows the community store chosen earlier.
        assertEquals("翠苑社区便利店", ((TextView) firstShown(decor, R.id.left_btn)).getText().toString());
        // 广告：所选社区的商品
        View banner = firstShown(decor, R.id.banner);
        waitFor(() -> firstClickable(banner) != null);
        // Tapping the first banner item opens the advertised product of the chosen community.
        tap(firstClickable(banner));
        View page = waitTop(home, HMProductDetailFragment.class).getView();
        waitFor(() -> "红富士苹果 5 斤".equals(text(page, R.id.product_name)));
        home.onBackPressed();
        // 推荐分类
        tapText(decor, "水果");
        View list = waitTop(home, HMShopListByCategoryFragment.class).getView();
        waitFor(() -> findText(list, "红富士苹果 5 斤") != null);
        home.onBackPressed();
        // 家政（上门服务的分类）列出上门服务商的服务，不按所选社区找
        tapText(decor, "家政");
        View services = waitTop(home, HMShopListByCategoryFragment.class).getView();
        waitFor(() -> findText(services, "日常保洁 2 小时") != null);
        home.onBackPressed();
        // 合作方
        tapText(decor, "农牧人");
        WebActivity web = startNext(WebActivity.class);
        // The web page gets its address through the "url" extra and shows the partner name as its
        // toolbar title.
        assertEquals("http://h5.nongmuren.com/", web.getIntent().getStringExtra("url"));
        assertEquals("农牧人", text(web.getWindow().getDecorView(), R.id.toolbar_title));
    }

    /** 上门服务：城市首页的上门服务打开它，广告、选服务商（选择页 type 3）、服务列表，预约一项（上门时间、地址） */
    @Test
    public void doorService() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000017", "secret17", null, 0, null);
        StubState.addAddress(server, user, "王五", "13900000017", "浙江省", "杭州市", "西湖区", "翠苑一区 5 幢 101");
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        // More than one view may carry door_service, so the visible one is used.
        firstShown(decor, R.id.door_service).performClick();
        View door = waitTop(home, DoorServiceFragment.class).getView();
        waitFor(() -> firstClickable(door.findViewById(R.id.banner)) != null);
        door.findViewById(R.id.door_service_name).performClick();
        ChoiceMallsActivity malls =
                waitForStart(ChoiceMallsActivity.class);
        tapText(malls.findViewById(R.id.recyclerView), "翠苑上门服务");
        waitFor(malls::isFinishing);
        // The test closes and reopens the door service page before checking the provider name.
        home.onBackPressed();
        firstShown(decor, R.id.door_service).performClick();
        View door2 = waitTop(home, DoorServiceFragment.class).getView();
        assertEquals("翠苑上门服务", text(door2, R.id.door_service_name));
        // 家政一格打开服务列表：分类（家政 → 保洁）→ 日常保洁
        door2.findViewById(R.id.housekeeping_linearLayout).performClick();
        View services = waitTop(home, HMCommunityShopFragment.class).getView();
        waitFor(() -> findText(services, "家政") != null && findText(services, "日常保洁") != null);
        View cell = findText(services, "日常保洁");
        // The cell's parent is an AdapterView, so performItemClick with the cell's index simulates
        // choosing it. A plain click on the cell would not reach the item listener.
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        View list = waitTop(home, HMShopListByCategoryFragment.class).getView();
        tapText(list, "日常保洁 2 小时");
        View page = waitTop(home, HMProductDetailFragment.class).getView();
        waitFor(() -> "日常保洁 2 小时".equals(text(page, R.id.product_name)));
        // For a service product, the buy button reads 立即预约.
        assertEquals("立即预约", text(page, R.id.buy_now));
        // 预约：先登录，选上门时间和地址，下单后付款页用微信付，替身答未付
        page.findViewById(R.id.buy_now).performClick();
        logIn("13900000017", "secret17");
        page.findViewById(R.id.buy_now).performClick();
        popup().findViewById(R.id.submit_btn).performClick();
        View order = waitTop(home, SubmitOrderFragment.class).getView();
        waitFor(() -> "￥80.0".equals(text(order, R.id.price_total)));
        order.findViewById(R.id.service_time).performClick();
        // The date picker is a Dialog, not a PopupWindow, so it is found through ShadowDialog.
        View date = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(findText(date, "确定"));
        assertTrue(text(order, R.id.service_time_text).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}"));   // 选定的年月日时
        submitAndPay(home, order, "王五", R.id.lin_weixinpay);
        JsonObject booked = StubState.mine(server, "orders", user).get(0);
        waitFor(() -> booked.has("payType"));
        assertEquals("SERVICE", booked.get("serviceModule").getAsString());
        assertEquals("WAIT_PAY", booked.get("orderStatus").getAsString());
        assertEquals("王五", booked.get("recipientName").getAsString());
    }

    /** 物业管家一栏：广告和新闻（点新闻打开网页）；报修申请和投诉打开 RepairFragment，提交的由服务器存下 */
    @Test
    public void propertyTab() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000018", "secret18", null, 0, null);
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        chooseCommunity(home);
        tab(home, "物业管家");
        View property = firstShown(decor, R.id.recycleView);
        waitFor(() -> firstClickable(firstShown(property, R.id.banner)) != null);
        // 新闻
        assertEquals(1 + 5, ((RecyclerView) property).getAdapter().getItemCount());   // 头部和五条新闻
        ((RecyclerView) property).scrollToPosition(5);
        tapText(property, "苏州一小区物业为阻止电动车进电梯在电梯里加装栏杆");
        WebActivity web = startNext(WebActivity.class);
        assertEquals("http://news.2500sz.com/doc/2017/11/07/176348.shtml", web.getIntent().getStringExtra("url"));
        ((RecyclerView) property).scrollToPosition(0);
        // 报修申请：先登录
        tapText(property, "报修申请");
        // Tapping while logged out leads to login. The second tap then opens the form.
        logIn("13900000018", "secret18");
        tapText(property, "报修申请");
        View repair = waitTop(home, RepairFragment.class).getView();
        ((EditText) repair.findViewById(R.id.address_text)).setText("翠苑一区 3 幢 201");
        ((EditText) repair.findViewById(R.id.content_text)).setText("厨房水管漏水");
        repair.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> StubState.mine(server, "tasks", user).size() == 1);
        JsonObject task = StubState.mine(server, "tasks", user).get(0);
        assertEquals("REPAIR", task.get("categoryType").getAsString());
        assertEquals("厨房水管漏水", task.get("content").getAsString());
        // rzoonName carries the community chosen earlier in this test.
        assertEquals("翠苑社区便利店", task.get("rzoonName").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "报修已提交!") != null);
        // Closing the success dialog also leaves the repair page, as the next wait confirms.
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭"));
        waitFor(() -> !(top(home) instanceof RepairFragment));
        // 投诉
        tapText(property, "投诉");
        View complaint = waitTop(home, RepairFragment.class).getView();
        ((EditText) complaint.findViewById(R.id.address_text)).setText("翠苑一区 3 幢");
        ((EditText) complaint.findViewById(R.id.content_text)).setText("夜间施工噪音");
        complaint.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> StubState.mine(server, "tasks", user).size() == 2);
        // The complaint, made second, is listed first.
        assertEquals("COMPLAINT", StubState.mine(server, "tasks", user).get(0).get("categoryType").getAsString());
    }

    /** 付款的错误路径：没选地址不能下单，支付密码错被拒，忘记密码去重设 */
    @Test
    public void paymentErrorPaths() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000019", "secret19", null, 100, "123456");
        StubState.addAddress(server, user, "李四", "13900000019", "浙江省", "杭州市", "西湖区", "文二路 9 号");
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        logInFromMine(home, "13900000019", "secret19");
        tab(home, "慧购商城");
        tapText(decor, "黄油曲奇饼干 400g");
        View page = waitTop(home, HMProductDetailFragment.class).getView();
        waitFor(() -> "黄油曲奇饼干 400g".equals(text(page, R.id.product_name)));
        page.findViewById(R.id.buy_now).performClick();
        View pop = popup();
        pop.findViewById(R.id.submit_btn).performClick();
        // Submitting before a spec is picked is refused with a toast, and the popup stays open so
        // that a spec can be chosen.
        assertEquals("请选择商品规格", toast());
        tap(findText(pop, "原味"));
        pop.findViewById(R.id.submit_btn).performClick();
        View order = waitTop(home, SubmitOrderFragment.class).getView();
        waitFor(() -> "￥27.9".equals(text(order, R.id.price_total)));   // 秒杀价 19.90 加运费 8.0
        // 没选收货地址
        order.findViewById(R.id.submit_order_order).performClick();
        assertEquals("请选择收货地址", toast());
        // The missing address stops the order before anything reaches the server.
        assertTrue(StubState.mine(server, "orders", user).isEmpty());
        // 支付密码错
        order.findViewById(R.id.switch_linearLayout).performClick();
        View pay = popup();
        ((EditText) pay.findViewById(R.id.pay_password)).setText("654321");
        // A wrong password shows the error view and clears the field. The amount to pay stays
        // unchanged.
        waitFor(() -> pay.findViewById(R.id.password_error).getVisibility() == View.VISIBLE);
        assertEquals("", text(pay, R.id.pay_password));
        assertEquals("￥27.9", text(order, R.id.price_total));
        // 忘记密码：去重设支付密码
        pay.findViewById(R.id.forget_pay_password).performClick();
        // The forgot-password link opens the reset page.
        View reset = waitTop(home, ForgetPaymentPasswordFragment.class).getView();
        assertNotNull(findText(reset, "重置支付密码"));
    }

    /** 其余错误路径：慧盟币为零不能抵扣；报修缺地址或内容不提交 */
    @Test
    public void coinAndFieldErrorPaths() throws Exception {
        JsonObject user = StubState.addUser(server, "13900000020", "secret20", null, 0, "123456");
        HomeActivity home = firstStart();
        View decor = home.getWindow().getDecorView();
        chooseCommunity(home);
        logInFromMine(home, "13900000020", "secret20");
        // 慧盟币余额为零
        View page = productPage(home, "休闲零食", "每日坚果 750g", "￥89.0");
        page.findViewById(R.id.buy_now).performClick();
        popup().findViewById(R.id.submit_btn).performClick();
        View order = waitTop(home, SubmitOrderFragment.class).getView();
        waitFor(() -> "￥97.0".equals(text(order, R.id.price_total)));   // 89.0 加运费 8.0
        order.findViewById(R.id.switch_linearLayout).performClick();
        // With a zero balance, the coin switch only shows a toast and leaves the total as it was.
        assertEquals("慧盟币余额不足", toast());
        assertEquals("￥97.0", text(order, R.id.price_total));
        while (!(top(home) instanceof HMShopTabMainFragment)) home.onBackPressed();
        // 报修：地址、内容必填
        tab(home, "物业管家");
        View property = firstShown(decor, R.id.recycleView);
        tapText(property, "报修申请");
        View repair = waitTop(home, RepairFragment.class).getView();
        // Required fields are checked in order, address first and then content. Neither failure
        // reaches the server.
        repair.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写地址", toast());
        ((EditText) repair.findViewById(R.id.address_text)).setText("翠苑一区 3 幢 201");
        repair.findViewById(R.id.submit_btn).performClick();
        assertEquals("请描述报修内容", toast());
        assertTrue(StubState.mine(server, "tasks", user).isEmpty());
    }

    /** 商品页收藏按钮显示的图标 */
    static int followIcon(View page) {
        // Reads the top compound drawable, index 1 of left, top, right and bottom, and asks
        // Robolectric which resource id it was created from.
        return shadowOf(((TextView) page.findViewById(R.id.follow_btn)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    static View firstClickable(View v) {
        // Depth-first search in child order that returns the view itself if it is clickable,
        // otherwise the first clickable descendant, or null. Unlike firstShown, it does not check
        // visibility.
        if (v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = firstClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** 显示着的第一个这个 id 的控件 */
    static View firstShown(View v, int id) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = firstShown(((ViewGroup) v).getChildAt(i), id);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** 购物车里写着这个商品名的一行 */
    static View row(View list, String name) {
        View v = findText(list, name);
        while (v.findViewById(R.id.cart_goods_increase) == null) v = (View) v.getParent();
        return v;
    }

    /** 服务器上账户购物车里这个规格的件数，没有时 -1 */
    static int cartQuantity(JsonObject user, String sku) {
        String owner = "u" + user.get("id").getAsString();
        // Scans every cart record, including those of other tests, and matches on both owner and
        // sku.
        for (JsonObject line : server.records("cart")) {
            if (owner.equals(line.get("owner").getAsString()) && sku.equals(line.get("skuProductId").getAsString())) {
                return line.get("quantity").getAsInt();
            }
        }
        return -1;
    }

    /** 等到弹框显示，它的内容 */
    static View popup() throws Exception {
        // Polls until the newest PopupWindow known to Robolectric is showing, then returns its
        // content view.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static boolean hasCartLine(String owner, String sku) {
        // Uses the same matching as cartQuantity, but takes the whole owner string, so anonymous
        // "a" owners can be checked as well.
        for (JsonObject line : server.records("cart")) {
            if (owner.equals(line.get("owner").getAsString()) && sku.equals(line.get("skuProductId").getAsString())) return true;
        }
        return false;
    }

    static List<JsonObject> follows(JsonObject user) {
        // The server's follow records for this user, in the order mine returns them.
        return StubState.mine(server, "follows", user);
    }
}
