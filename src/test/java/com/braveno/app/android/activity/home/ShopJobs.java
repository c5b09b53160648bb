/*
 * Shared Robolectric steps for the shop tests. Each step taps through the app's screens and waits
 * for the expected screen or text before returning. tapText waits for a text under a root and taps
 * it. productPage uses tapText to go from the shop tab to a product detail page. submitAndPay goes
 * from the order page through address choice to the payment screen. Every step expects the
 * HomeActivity the caller started.
 */
package com.braveno.app.android.activity.home;

import android.app.Activity;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitOrderFragment;
import com.braveno.app.android.testing.AppTestSupport;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static com.braveno.app.android.testing.AppTestSupport.waitTop;
import static com.braveno.app.android.testing.AppTestSupport.text;

/**
 * 商城各项工作的测试共用的步骤：切换底部栏、登录、找页面上的控件。
 */
class ShopJobs {

    /** 选社区的路径：点社区便利，在打开的选择页里选社区（翠苑社区便利店） */
    static void chooseCommunity(HomeActivity home) throws Exception {
        // The tab opens ChoiceMallsActivity. Waiting for isFinishing makes sure the choice has
        // closed that page before the caller goes on.
        tab(home, "社区便利");
        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        View list = malls.findViewById(R.id.recyclerView);
        tapText(list, "翠苑社区便利店");
        waitFor(malls::isFinishing);
    }

    /** 点底部栏的一栏 */
    static void tab(Activity home, String title) {
        tap(AppTestSupport.tab(home, title));
    }

    /** 等到文字出现后点它 */
    static void tapText(View root, String text) throws Exception {
        // Waits until the text appears anywhere under root, then looks it up again for the tap.
        waitFor(() -> findText(root, text) != null);
        tap(findText(root, text));
    }

    /** 慧购商城 → 分类 → 商品的详情页，等到价格显示 */
    static View productPage(HomeActivity home, String category, String product, String price) throws Exception {
        // Texts are searched from the decor view, so category and product names are found in
        // whichever fragment is showing.
        View decor = home.getWindow().getDecorView();
        tab(home, "慧购商城");
        tapText(decor, category);
        tapText(decor, product);
        View page = waitTop(home, HMProductDetailFragment.class).getView();
        // The price text must match exactly; for example, "99.00" will not match "99". This
        // ensures the detail page has loaded before it is returned.
        waitFor(() -> price.equals(text(page, R.id.price_hm)));
        return page;
    }

    /** 提交订单页：选收货人，提交，在支付页点一种第三方支付（微信或支付宝一栏）并确认支付 */
    static WXPayEntryActivity submitAndPay(HomeActivity home, View order, String recipient, int payRow) throws Exception {
        // address_no opens the address list. After the recipient tap, waiting for
        // SubmitOrderFragment on top means the choice has returned to the order page before
        // submitting.
        order.findViewById(R.id.address_no).performClick();
        tapText(waitTop(home, AddressListFragment.class).getView(), recipient);
        waitTop(home, SubmitOrderFragment.class);
        order.findViewById(R.id.submit_order_order).performClick();
        WXPayEntryActivity wx = waitForStart(WXPayEntryActivity.class);
        // payRow is a view id in WXPayEntryActivity's layout; the row is picked before the confirm
        // button is pressed.
        wx.findViewById(payRow).performClick();
        wx.findViewById(R.id.btn_verify_pay).performClick();
        return wx;
    }

    /** 未登录时从 我的 → 我的关注 去登录页登录 */
    static void logInFromMine(Activity home, String phone, String password) throws Exception {
        // The tab must show 我的 first so the rel_follow_setting row is on screen for the click.
        tab(home, "我的");
        home.findViewById(R.id.rel_follow_setting).performClick();
        logIn(phone, password);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
