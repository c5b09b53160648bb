/*
 * Drives the app end to end under Robolectric against a stub HTTP server that each test seeds
 * through its API and staff endpoints, then starts the launcher, logs in from the 我的 tab, taps
 * through fragments and checks both the screen and the records the server keeps. The helpers share
 * the `home`, `token` and `phone` fields, so `account` must run before `order` or `afterSaleOn`,
 * because those send the token, and `launchAndLogIn` must run before `top`, `pressBack` or any tap
 * on `home`. `state`, `records` and `user` read results on the server side, while `top`, `page`
 * and `inOrder` find the fragment or row to act on. A `BitmapFactory` shadow and a one-picture
 * content provider let the real photo picker find and accept a file written by the test.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.dialog.LogisticsCompanyDialog;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.activity.welcome.LaunchActivity;
import com.braveno.app.android.fragment.shop.home.customerService.ApplyAfterSaleDetailsFragment;
import com.braveno.app.android.fragment.shop.home.customerService.ApplyCustomerServiceFragment;
import com.braveno.app.android.fragment.shop.home.customerService.CustomerTypeFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleRightFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.testing.AppTestSupport;
import com.braveno.app.android.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import me.yokeyword.fragmentation.SupportFragment;
import server.StubServer;
import server.StubState;

import static com.braveno.app.android.testing.AppTestSupport.call;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.popup;
import static com.braveno.app.android.testing.AppTestSupport.records;
import static com.braveno.app.android.testing.AppTestSupport.register;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tap;
import static com.braveno.app.android.testing.AppTestSupport.token;
import static com.braveno.app.android.testing.AppTestSupport.user;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForIo;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static com.braveno.app.android.testing.AppTestSupport.text;
import static com.braveno.app.android.testing.AppTestSupport.findList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders by state, after-sale applications and records, HM coin recharge. Each test registers
 * its account and places its orders in the server stand-in, starts from the launcher with the city
 * and mall chosen (as the first start leaves them), logs in through 我的 and goes on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Started once for the whole class in `server()` and shared by every test; `state` resolves
     * records through it.
     */
    private static StubServer server;

    /**
     * Set by `launchAndLogIn`; `top`, `pressBack`, `tap(home.findViewById(...))` and the delivery
     * of the picker result all go through it, so none of them works before a launch.
     */
    private HomeActivity home;
    /**
     * Set by `account`; `order` and `afterSaleOn` send it with their requests, so each test calls
     * `account` before placing orders.
     */
    private String token;
    /**
     * Also set by `account`; `records(..., phone)` and `user(phone)` look up what belongs to this
     * test's account.
     */
    private String phone;

    @BeforeClass
    public static void server() throws Exception {
        // One server for all tests; each test keeps its data apart by registering a different
        // phone number.
        server = startServer();
    }

    /**
     * A shipped order shows its tracking and confirming receipt makes it a finished order;
     * an unpaid order is cancelled from the list, another goes from its detail to the payment
     * screen, where WeChat Pay answers not paid and the order stays unpaid.
     */
    @Test
    public void ordersByStateTrackingReceiptCancelAndPay() throws Exception {
        token = account("13800000019");
        // Three orders placed in this sequence, all awaiting payment; `toPay` is for two units so
        // its amount comes from the server rather than from the test.
        String shipped = order(101, 1), unpaid = order(201, 1), toPay = order(301, 2);
        // The staff endpoint moves this order to SENDED and attaches the express company and
        // number that the tracking screen later shows.
        http("POST", "/stub/staff/orders/" + shipped, null,
                "{\"orderStatus\":\"SENDED\",\"expressCompany\":\"顺丰速运\",\"expressNo\":\"SF1001\"}");
        launchAndLogIn("13800000019", R.id.order2_btn);

        HMMyOrderFragment orders = top(HMMyOrderFragment.class);
        // 我的 → 待收货打开已发货一栏：查看物流，返回后确认收货，订单到了已完成
        tap(inOrder(waitForText(page(orders), "订单号：" + shipped), shipped, "查看物流"));
        // `top` fails the test unless the tap really pushed the tracking fragment.
        OrderTrackingFragment tracking = top(OrderTrackingFragment.class);
        waitForText(tracking.getView(), "SF1001");
        assertEquals("顺丰速运", text(tracking, R.id.company_name));
        pressBack();
        // After going back, the order list is looked up again from the top of the stack before
        // searching, rather than reusing the earlier page view.
        tap(inOrder(findText(page(top(HMMyOrderFragment.class)), "订单号：" + shipped), shipped, "确认收货"));
        // The first confirm answers the question before receipt is confirmed; the second confirm
        // below closes the success message.
        confirmDialog();
        // Waits for the server to record SUCCESS before looking for the success dialog, so the
        // dialog check cannot pass on an older dialog.
        waitFor(() -> "SUCCESS".equals(state("orders", shipped, "orderStatus")));
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认收货成功！") != null);
        confirmDialog();
        // Once its only order is finished, the tab shows its empty-list message; the order must
        // then appear under 已完成.
        waitForText(page(orders), "您还没有相关订单");
        tap(findText(orders.getView(), "已完成"));
        waitForText(page(orders), "订单号：" + shipped);

        // 待付款：一个取消，另一个从详情去付款，微信支付没有付成，订单仍待付款
        tap(findText(orders.getView(), "待付款"));
        tap(inOrder(waitForText(page(orders), "订单号：" + unpaid), unpaid, "取消订单"));
        confirmDialog();
        waitFor(() -> "CANCEL".equals(state("orders", unpaid, "orderStatus")));
        // The order leaving the list shows the list was reloaded; the toast is read only after
        // that.
        waitFor(() -> findText(page(orders), "订单号：" + unpaid) == null);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Tapping the product row under the order, not the order header, opens
        // `OrderDetailFragment`.
        tap(inOrder(findText(page(orders), "订单号：" + toPay), toPay, "纯牛奶 250ml×12"));
        OrderDetailFragment detail = top(OrderDetailFragment.class);
        // The expected amount is read from the server's record, so the check holds for whatever
        // total the server worked out for two units.
        String amount = state("orders", toPay, "payAmount");
        waitForText(detail.getView(), "实付款：￥" + amount);
        assertEquals("待付款", text(detail, R.id.order_status));
        tap(detail.getView().findViewById(R.id.pay_btn));
        WXPayEntryActivity pay = startNext(WXPayEntryActivity.class);
        // The pay screen shows the same amount followed by 元, e.g. a payAmount of "24.00" would
        // read "24.00元".
        assertEquals(amount + "元", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        tap(pay.findViewById(R.id.btn_verify_pay));
        waitFor(() -> "无法打开微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Even though WeChat cannot be opened, the server has already stored the chosen pay type
        // while the status stays WAIT_PAY.
        assertEquals("WX_PAY", state("orders", toPay, "payType"));
        assertEquals("WAIT_PAY", state("orders", toPay, "orderStatus"));
    }

    /**
     * On a shipped order, 申请售后 → the item → the type 退货退款 → reason and a photo chosen in
     * the photo picker from this machine's pictures → submitted; the stand-in holds the request
     * with the uploaded photo, and 退款/售后 lists it as waiting for audit.
     */
    @Test
    @Config(shadows = ShadowBitmapFactoryWithType.class)
    public void applyForAfterSaleWithPhoto() throws Exception {
        token = account("13800000020");
        String shipped = order(102, 1);
        http("POST", "/stub/staff/orders/" + shipped, null, "{\"orderStatus\":\"SENDED\",\"expressCompany\":\"圆通速递\",\"expressNo\":\"YT2002\"}");
        // A real 8×8 PNG is written with desktop ImageIO, so the file starts with genuine PNG
        // bytes for `ShadowBitmapFactoryWithType` to sniff and for the upload check at the end.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/receipt.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // 系统相册（MediaStore）里有这张图
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo.getAbsolutePath()));
        // Granting storage and camera up front lets the app's permission checks pass without a
        // system prompt, which Robolectric would not answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        launchAndLogIn("13800000020", R.id.order2_btn);

        HMMyOrderFragment orders = top(HMMyOrderFragment.class);
        tap(findText(orders.getView(), "已发货"));
        tap(inOrder(waitForText(page(orders), "订单号：" + shipped), shipped, "申请售后"));
        HMApplyAfterSaleLeftFragment items = top(HMApplyAfterSaleLeftFragment.class);
        // Opens the type choice for the item listed on the after-sale screen.
        tap(waitForText(items.getView(), "申请售后"));
        CustomerTypeFragment types = top(CustomerTypeFragment.class);
        tap(waitForText(types.getView(), "退货退款"));
        ApplyCustomerServiceFragment apply = top(ApplyCustomerServiceFragment.class);
        ((EditText) apply.getView().findViewById(R.id.reason_edit)).setText("包装破损");
        RecyclerView photos = (RecyclerView) apply.getView().findViewById(R.id.snpl_moment_add_photos);
        // The add-photo grid starts with a single cell, the add button; after a picture is picked
        // it has two cells.
        waitFor(() -> photos.getChildCount() == 1);
        tap(photos.getChildAt(0));

        // 图片选择器：勾选这张图，点确定
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric only records started activities, so the captured intent is checked and the
        // picker is built by hand from it.
        assertEquals(BGAPhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(cn.bingoogolapple.photopicker.R.id.rv_photo_picker_content);
        // Waits until the grid's last cell holds a selection flag view; that flag is then clicked
        // to select the picture.
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1)
                .findViewById(cn.bingoogolapple.photopicker.R.id.iv_item_photo_picker_flag) != null);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(cn.bingoogolapple.photopicker.R.id.iv_item_photo_picker_flag).performClick();
        tap(picker.findViewById(cn.bingoogolapple.photopicker.R.id.tv_photo_picker_submit));
        // Submitting must finish the picker, or there would be no result to pass back.
        assertTrue(picker.isFinishing());
        // The picker's result is handed to `HomeActivity` with the same request intent, and the
        // main looper is idled so the fragment can add the picture before the grid is checked.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        waitFor(() -> photos.getChildCount() == 2);

        // `bottom_view` submits the application; the request is then read from the server by this
        // account's phone.
        tap(apply.getView().findViewById(R.id.bottom_view));
        waitFor(() -> !records("afterSales", phone).isEmpty());
        JsonObject request = records("afterSales", phone).get(0);
        assertEquals("RETURN", request.get("afterSaleType").getAsString());
        assertEquals("包装破损", request.get("reason").getAsString());
        // 只用现金付的订单：退款先退现金，不让选
        assertEquals("MONEY_FIRST", request.get("hmcoinPriorMoney").getAsString());
        assertEquals(shipped, request.get("orderId").getAsString());
        // The picture URL's last path segment is the id in the server's files table; for example,
        // `.../abc.png` gives `abc.png`. The file's Base64 data must decode to exactly the bytes
        // written to disk.
        String picture = request.getAsJsonArray("certificatePictureURL").get(0).getAsString();
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Base64.getDecoder().decode(state("files", picture.substring(picture.lastIndexOf('/') + 1), "data")));

        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交售后成功") != null);
        confirmDialog();
        HMApplyAfterSaleRightFragment records = top(HMApplyAfterSaleRightFragment.class);
        // The after-sale number shown in the records list comes from the request record the server
        // created.
        waitForText(records.getView(), request.get("afterSaleOrderNumber").getAsString());
        // The list labels the type 退款退货, with the words in a different order from the type chosen
        // on the type screen.
        assertNotNull(findText(records.getView(), "退款退货"));
        assertNotNull(findText(records.getView(), "等待审核"));
    }

    /**
     * 退款/售后 lists the request and opens its detail; once the shop approves it (staff
     * endpoint) the detail asks for the return parcel, whose logistics company is picked in
     * LogisticsCompanyDialog and whose number is typed; the stand-in then holds both.
     */
    @Test
    public void afterSaleRecordAndReturnShipped() throws Exception {
        // The application is sent through the API, so this test starts with the record already
        // waiting for audit.
        String afterSale = afterSaleOnShippedOrder("13800000021");
        // `order5_btn` opens the 退款/售后 records list straight after login.
        launchAndLogIn("13800000021", R.id.order5_btn);
        HMApplyAfterSaleRightFragment records = top(HMApplyAfterSaleRightFragment.class);
        String number = state("afterSales", afterSale, "afterSaleOrderNumber");
        waitForText(records.getView(), number);
        tap(findText(records.getView(), "纯牛奶 250ml×12"));
        ApplyAfterSaleDetailsFragment detail = top(ApplyAfterSaleDetailsFragment.class);
        waitForText(detail.getView(), "等待审核");
        assertEquals(number, text(detail, R.id.order_num));
        assertEquals("退货退款", text(detail, R.id.after_sale_type));
        assertEquals("不新鲜", text(detail, R.id.buyer_reason_text));
        // While the request waits for audit, the logistics form is hidden.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.logistics_LinearLayout).getVisibility());
        pressBack();

        // 商家审核通过，等买家寄回商品
        http("POST", "/stub/staff/afterSales/" + afterSale, null, "{\"afterSaleStatus\":\"WAIT_CONFIRM_RECEIPT\"}");
        // Opening the detail again makes it load the status the staff endpoint just set.
        tap(findText(top(HMApplyAfterSaleRightFragment.class).getView(), "纯牛奶 250ml×12"));
        ApplyAfterSaleDetailsFragment approved = top(ApplyAfterSaleDetailsFragment.class);
        // Waits for the return address; here it is the recipient address that every order in this
        // class is placed with.
        waitForText(approved.getView(), "杭州市西湖区文三路 1 号");
        assertEquals("等待寄回商品", text(approved, R.id.after_progress));
        assertEquals("杭州鲜丰食品有限公司", text(approved, R.id.supplierNameText));
        // Tapping the company name opens `LogisticsCompanyDialog`, which `pickLogistics` then
        // works.
        tap(approved.getView().findViewById(R.id.logistics_name));
        pickLogistics("顺丰速运");
        assertEquals("顺丰速运", text(approved, R.id.logistics_name));
        ((EditText) approved.getView().findViewById(R.id.logistics_number)).setText("SF7001");
        tap(approved.getView().findViewById(R.id.logistics_btn));
        waitFor(() -> "SF7001".equals(state("afterSales", afterSale, "expressNumber")));
        assertEquals("顺丰速运", state("afterSales", afterSale, "expressCompanyName"));
        // Along with the name, the server stores the company code sent for the chosen entry.
        assertEquals("SF", state("afterSales", afterSale, "expressCompanyCode"));
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "售后单快递信息输入成功") != null);
        confirmDialog();
        // Once the success dialog is closed, the progress text moves on to 等待卖家签收.
        waitFor(() -> "等待卖家签收".equals(text(approved, R.id.after_progress)));
    }

    /**
     * 慧币 → 充值 lists the stand-in's recharge items; choosing one makes a recharge order,
     * and paying it by WeChat Pay or Alipay answers not paid, so the balance stays.
     */
    @Test
    public void coinRechargeItemsAndUnpaidPayments() throws Exception {
        token = account("13800000022");
        // `rel_hm_currency_setting` opens the coin screen after login; a new account has a balance
        // of 0.
        launchAndLogIn("13800000022", R.id.rel_hm_currency_setting);
        HMCurrencyFragment coins = top(HMCurrencyFragment.class);
        // `getText` returns a CharSequence, hence `contentEquals` rather than `equals`.
        waitFor(() -> "0".contentEquals(((TextView) coins.getView().findViewById(R.id.hm_balance)).getText()));
        tap(coins.getView().findViewById(R.id.recharge_btn));
        HMCurrencyRechargeFragment recharge = top(HMCurrencyRechargeFragment.class);
        // The recharge items come from the server; the 500.0 item and a 赠送 gift line must both be
        // listed.
        waitForText(recharge.getView(), "500.0");
        assertNotNull(findText(recharge.getView(), "赠送：10.0"));
        tap(findText(recharge.getView(), "100.0"));

        // `waitForStart` waits for the pay activity to be started, because the recharge order is
        // created first over the network.
        WXPayEntryActivity pay = waitForStart(WXPayEntryActivity.class);
        JsonObject order = records("orders", phone).get(0);
        assertEquals("RECHARGE", order.get("orderType").getAsString());
        // The recharge order for the 100.0 item is stored with a returnCoin of 110.
        assertEquals("110", order.get("returnCoin").getAsString());
        tap(pay.findViewById(R.id.btn_verify_pay));
        waitFor(() -> "无法打开微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Selecting the Alipay option before paying again makes the server record ALI_PAY as the
        // pay type.
        tap(pay.findViewById(R.id.alipay_LinearLayout));
        tap(pay.findViewById(R.id.btn_verify_pay));
        waitFor(() -> "ALI_PAY".equals(state("orders", order.get("id").getAsString(), "payType")));
        // 支付宝（没有装）答未付款
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "付款失败，请查询后再尝试") != null);
        assertEquals("WAIT_PAY", state("orders", order.get("id").getAsString(), "orderStatus"));
        // No payment went through, so the account's coin balance is still 0.
        assertEquals(0, user(phone).get("hmcoin").getAsInt());
    }

    /**
     * The refusals these jobs rest on: a next page of orders that fails (the sign-in no longer
     * taken) ends the load-more, so a later pull gets that page; no tracking for community-shop
     * orders, no after-sale for door-service orders, an after-sale with no item chosen, and a
     * return shipped without a logistics company or without its number (nothing reaches the
     * stand-in).
     */
    @Test
    public void errorPaths() throws Exception {
        token = account("13800000029");
        // Eleven mall orders, plus one with an after-sale and the two below, make 14 in all; the
        // first page holds 10, so 4 wait on a second page.
        for (int i = 0; i < 11; i++) {
            order(101, 1);
        }
        String afterSale = afterSaleOn(order(301, 1));
        // 列表新的在前：这两个在屏幕上方
        String service = order(3, "SERVICE", 601, 1), community = order(3, "COMMUNITY_SHOP", 501, 1);
        // Both are marked shipped so they appear under 已发货, where the tracking and after-sale
        // refusals are tested.
        for (String shipped : new String[]{community, service}) {
            http("POST", "/stub/staff/orders/" + shipped, null, "{\"orderStatus\":\"SENDED\"}");
        }
        // Approving the after-sale makes its detail ask for the return parcel, which the last part
        // of the test uses.
        http("POST", "/stub/staff/afterSales/" + afterSale, null, "{\"afterSaleStatus\":\"WAIT_CONFIRM_RECEIPT\"}");
        launchAndLogIn("13800000029", R.id.see_order);

        // 全部订单：14 个，第二页先因登录失效失败，再拉一次取到
        HMMyOrderFragment orders = top(HMMyOrderFragment.class);
        View all = page(orders);
        ExpandableListView list = (ExpandableListView) all.findViewById(R.id.exListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 10);
        // The sign-in token is saved and overwritten, so the next-page request fails; it is put
        // back before the second pull.
        String signedIn = HttpConstant.GET_ACCESS_TOKEN;
        HttpConstant.GET_ACCESS_TOKEN = "expired";
        pullUp(all, list);
        // The failed request must finish and its result be handled before the token is restored;
        // otherwise that same request could go out with the good token and succeed.
        waitForIo();
        ShadowLooper.idleMainLooper();
        HttpConstant.GET_ACCESS_TOKEN = signedIn;
        pullUp(all, list);
        // The second pull must fetch page two again: 10 plus the 4 remaining gives 14 groups.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 14);

        tap(findText(orders.getView(), "已发货"));
        tap(inOrder(waitForText(page(orders), "订单号：" + community), community, "查看物流"));
        assertEquals("社区购订单不能查看物流信息", ShadowToast.getTextOfLatestToast());
        // A door-service order is refused an after-sale by toast, and no screen is pushed, so the
        // same page is still searched.
        tap(inOrder(findText(page(orders), "订单号：" + service), service, "申请售后"));
        assertEquals("上门服务订单暂不能发起售后", ShadowToast.getTextOfLatestToast());
        tap(inOrder(findText(page(orders), "订单号：" + community), community, "申请售后"));
        HMApplyAfterSaleLeftFragment items = top(HMApplyAfterSaleLeftFragment.class);
        // `right_text` is tapped before `check_btn`; after that, `check_btn` must reply that no
        // item is chosen.
        tap(items.getView().findViewById(R.id.right_text));
        tap(items.getView().findViewById(R.id.check_btn));
        assertEquals("请选择需要售后的商品", ShadowToast.getTextOfLatestToast());
        // Only the application made in setup exists, so the refused attempt sent nothing.
        assertTrue(records("afterSales", phone).size() == 1);
        pressBack();
        // Two backs return to 我的, where `order5_btn` is on the home view.
        pressBack();

        tap(home.findViewById(R.id.order5_btn));
        HMApplyAfterSaleRightFragment records = top(HMApplyAfterSaleRightFragment.class);
        tap(waitForText(records.getView(), "纯牛奶 250ml×12"));
        ApplyAfterSaleDetailsFragment detail = top(ApplyAfterSaleDetailsFragment.class);
        waitForText(detail.getView(), "杭州鲜丰食品有限公司");
        // Submitting with no company chosen is refused; after a company is picked, a missing
        // number is still refused, and the server keeps no express number.
        tap(detail.getView().findViewById(R.id.logistics_btn));
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        tap(detail.getView().findViewById(R.id.logistics_name));
        pickLogistics("中通快递");
        tap(detail.getView().findViewById(R.id.logistics_btn));
        assertEquals("请填写物流编号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, state("afterSales", afterSale, "expressNumber"));
    }

    // ---------------------------------------------------------------- app steps

    /** From the launcher (city and mall chosen) to 我的, taps the entry, logs in and taps it again. */
    private void launchAndLogIn(String phone, int entry) throws Exception {
        // These preferences are set as a finished first start leaves them, so the launcher goes
        // straight on without a first-launch or city and mall choice.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "firstloadapp", false);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_hm_city22", "杭州市");
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "select_malls_id22", 1);
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "home_mall_id22", 1);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Advances the main looper by two seconds, so anything the launcher posts with a delay
        // runs before `HomeActivity` is taken.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home = startNext(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        tap(findText(home.findViewById(R.id.bottom_navigation_bar), "我的"));
        // Not logged in yet, this first tap starts `LoginActivity`; after login the same entry is
        // tapped again to reach its screen.
        tap(home.findViewById(entry));
        // The password matches the one `account` registers with.
        logIn(startNext(LoginActivity.class), phone, "secret1");
        tap(home.findViewById(entry));
    }

    private void pressBack() {
        home.onBackPressed();
        // Idling lets the fragment pop finish before the next `top` call.
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the order list to its end and pulls it up (加载更多). */
    private static void pullUp(View page, ExpandableListView list) {
        // Selecting the last row scrolls the list to its end before the refresh layout is pulled
        // up.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        AppTestSupport.pullUp(page.findViewById(R.id.refreshLayout));
    }

    /** Presses the confirm button of the SweetAlert dialog on top. */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is already closed, rather than clicking a stale
        // dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The fragment on top of the activity's fragment stack, as the given type. */
    private <T extends Fragment> T top(Class<T> type) {
        Fragment last = AppTestSupport.top(home);
        // The message names the fragment actually on top, which helps when a tap led somewhere
        // else.
        assertTrue("top is " + last, type.isInstance(last));
        return type.cast(last);
    }

    /** In the logistics company picker (a popup) taps the company. */
    private static void pickLogistics(String company) throws Exception {
        PopupWindow popup = popup();
        // The current popup must be the logistics company dialog and be showing.
        assertTrue(popup instanceof LogisticsCompanyDialog && popup.isShowing());
        ListView list = findList(popup.getContentView());
        // Waits until the company list has been filled before searching it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (company.equals(list.getAdapter().getItem(i))) {
                // A fresh row from the adapter is passed, because the wanted row may not be laid
                // out on screen; the position also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no adapter item equals the name, e.g. a company the server does not list.
        throw new AssertionError(company + " not offered");
    }

    /** In the order list that holds the given view, the view showing the text under the order of the given id. */
    private static View inOrder(View inList, String orderId, String text) {
        View v = inList;
        // `inList` must sit inside an `ExpandableListView`; the walk climbs parents until it
        // reaches one.
        while (!(v instanceof ExpandableListView)) {
            v = (View) v.getParent();
        }
        ExpandableListView ex = (ExpandableListView) v;
        boolean inside = false;
        // Scans only the rows on screen, top down. A row holding `order_number` is a group header
        // and sets whether the following rows belong to the wanted order; other rows are searched
        // only while that is true. For rows `[header A, row, header B, row with 确认收货]`, asking for
        // B and 确认收货 skips A's row and returns from the last one.
        for (int i = 0; i < ex.getChildCount(); i++) {
            View row = ex.getChildAt(i);
            if (row.findViewById(R.id.order_number) != null) {
                inside = findText(row, "订单号：" + orderId) != null;
            } else if (inside && findText(row, text) != null) {
                return findText(row, text);
            }
        }
        throw new AssertionError(text + " not under order " + orderId);
    }

    /** The view of the page that a pager screen shows now. */
    private static View page(Fragment pager) {
        // The first child page that reports itself visible is the one shown; a pager with no
        // visible page fails the test.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) return f.getView();
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Returns the found view, so callers can pass it straight to `tap` or `inOrder`.
     */
    private static View waitForText(View root, String text) throws Exception {
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    // ---------------------------------------------------------------- the stand-in

    /**
     * Android tells a decoded file's image type (outMimeType), which the photo picker needs to
     * take a file for a picture; Robolectric's legacy graphics (the native ones have no Linux Arm
     * build) leave it unset, so this reads it from the file's first bytes.
     */
    @Implements(BitmapFactory.class)
    public static class ShadowBitmapFactoryWithType extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            // The inherited decode runs first and its bitmap is returned unchanged; only
            // `outMimeType` is filled in afterwards.
            Bitmap bitmap = ShadowBitmapFactory.decodeFile(pathName, options);
            if (options != null && pathName != null && new File(pathName).exists()) {
                // `guessContentTypeFromStream` needs a stream that supports mark and reset, which
                // the buffered wrapper provides. It yields null for bytes it does not recognise,
                // and a read error also leaves the type null.
                try (InputStream in = new BufferedInputStream(new FileInputStream(pathName))) {
                    options.outMimeType = URLConnection.guessContentTypeFromStream(in);
                } catch (Exception e) {
                    options.outMimeType = null;
                }
            }
            return bitmap;
        }
    }

    /** The phone's picture store (MediaStore) as the photo picker asks it: one picture. */
    static class Gallery extends ContentProvider {
        /**
         * Absolute path of the single picture reported as stored on the phone.
         */
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, gets a one-row cursor with
            // only the DATA column holding `path`.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PNG type, matching the picture the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are refused: nothing is inserted, and delete and update below report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the phone with the SMS code the stand-in sends, and signs in: the token. */
    private String account(String phone) throws Exception {
        // Also records the phone in `phone`, so the record and user lookups made afterwards find
        // this account.
        this.phone = phone;
        register(phone, "secret1");
        return token(phone, "secret1");
    }

    /**
     * A new account with a shipped order of 纯牛奶 and a return (退货退款) applied for on it, as the
     * app sends it: the after-sale id.
     */
    private String afterSaleOnShippedOrder(String phone) throws Exception {
        token = account(phone);
        return afterSaleOn(order(301, 1));
    }

    private String afterSaleOn(String order) throws Exception {
        // The order is marked shipped first, so the after-sale request is made on a shipped order.
        // The request names item 301, so the order passed in should contain SKU 301, as both
        // callers' orders do. The response's `data` is the after-sale id.
        http("POST", "/stub/staff/orders/" + order, null, "{\"orderStatus\":\"SENDED\"}");
        return http("POST", "/api/order/afterOrders", token, "{\"orderId\":\"" + order + "\",\"afterSaleType\":\"RETURN\","
                + "\"reason\":\"不新鲜\",\"hmcoinPriorMoney\":\"MONEY_FIRST\",\"orderItems\":[{\"itemId\":301,\"quantity\":1}]}")
                .getAsJsonObject().get("data").getAsString();
    }

    /** Places an order of one SKU as the app does, awaiting payment: its id. */
    private String order(int sku, int quantity) throws Exception {
        // Uses supplier 1 and module HM_MALL; `errorPaths` calls the longer form for the
        // community-shop and door-service orders.
        return order(1, "HM_MALL", sku, quantity);
    }

    private String order(int supplier, String module, int sku, int quantity) throws Exception {
        // The body is a JSON array holding one order, and the id is the first element of the
        // response's `data` array.
        JsonObject r = http("POST", "/api/order/orders", token, "[{\"supplierId\":" + supplier + ",\"serviceModuleStr\":\"" + module + "\","
                + "\"recipientName\":\"张三\",\"recipientPhoneNumber\":\"13800000000\",\"recipientAddress\":\"杭州市西湖区文三路 1 号\","
                + "\"orderItems\":[{\"itemId\":" + sku + ",\"quantity\":" + quantity + "}]}]").getAsJsonObject();
        return r.getAsJsonArray("data").get(0).getAsString();
    }

    /** A field of a record the stand-in holds. */
    private static String state(String table, String id, String field) {
        // Finds the record whose `id` column equals `id`, then reads one field; `errorPaths`
        // expects null for a field that has not been set.
        return StubState.field(server, server.record(table, "id", id), field);
    }

    static JsonElement http(String method, String path, String token, String json) throws Exception {
        // The leading slash is removed before calling `call`; an empty body becomes an empty
        // `JsonObject`, so callers that ignore the reply still get a value.
        String text = call(method, path.substring(1), json, token);
        return text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
    }
}
