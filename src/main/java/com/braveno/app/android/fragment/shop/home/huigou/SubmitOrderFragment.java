/*
 * Shows the orders passed in as fragment arguments in an expandable list, with a header for the
 * delivery address, pickup point or service time and a footer for coin use and price totals, then
 * submits the orders and sends them on to payment. onLazyInitView reads the arguments, sums the
 * totals, builds the list and picks a shop mode from the first order's service module; that mode
 * decides whether a default address or a pickup point is loaded and which coin ratio applies.
 * Turning on the coin switch needs a positive balance and a set and verified payment password,
 * after which onUserHMMoney spreads the balance over the orders and recomputes the amount due.
 * Submitting copies the chosen recipient into every order and places them; the result is paid
 * fully with coins when nothing is left to pay, or otherwise handed to the pay entry activity.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.kyleduo.switchbutton.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.InvoicePop;
import com.braveno.app.android.dialog.PayPassWordPop;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.AddressBean;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest.OrderVMListBean;
import com.braveno.app.android.entityM.PayPassWordResponse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.adapter.OrderExpandableListViewAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/*
 * 订单确认 填写订单
 */
public class SubmitOrderFragment extends BaseMainFragment
{
    private ExpandableListView exListView;
    /**
     * Holds the working order list; onClick reads the orders back from it, and invoice and coin
     * changes push the list back into it before the groups are redrawn.
     */
    private OrderExpandableListViewAdapter selva;
    private TextView price_total, discount_total, price_driver, goods_total;
    private LinearLayout hm_LinearLayout, self_lifting_site_LinearLayout, address_yes, address_no;
    private TextView address_name, address_phone, address_details, address_normal, own_community, own_community_address, service_time_text,
            hm_money, huimeng_money, order_total, remarks_text;
    private LinearLayout switch_linearLayout, service_time;
    private View headView, footView, line1;
    /**
     * HMMoney is the coin balance; onUserHMMoney lowers it to what is left after deductions, and
     * the footer shows it. HMPay is the number of coins applied across all orders, shown as a
     * negative amount.
     */
    private int HMMoney, HMPay = 0;
    private double fullCatPrice;
    /**
     * Set once the payment password is verified, or once the password screen (request 1000)
     * returns OK. While it is set, the switch turns on without asking for the password again.
     */
    private boolean isWritePassword = false;
    /**
     * totalRMB is the sum of each order's payAmount and is recomputed after every coin change.
     * placeOrder reads it to choose between a coin-only payment and the pay activity.
     */
    private double totalRMB, totalOrderPrice, totalDriver, totalGoodsPrice;
    private SwitchButton switchBtn;
    /**
     * Starts as the list passed in the arguments; onClick replaces it with the adapter's list just
     * before placing the order.
     */
    private List<OrderVMListBean> orderVMList;
    /**
     * Recipient copied into every order on submit. It is filled either by AddressBack or, for self
     * pickup, from the first pickup point, and a null address blocks submission in onClick.
     */
    private AddressBean addressBean;
    /**
     * Caller-supplied order source. A value of 2 or 3 raises the matching cart-refresh flag after
     * an order is placed, and 1 selects event code 1 and pay mode 1 after payment.
     */
    private int type;
    /**
     * Chosen in onLazyInitView: 4 home mall, 2 community self pickup, 1 HM_MALL delivery, 3 home
     * service. It stays 0 when no case matches. It picks the address city filter and the coin
     * ratio, and it is passed to the address list.
     */
    private int shopMode;
    private SubscriberOnNextListener getTopMovieOnNext, getSelfLiftingSiteNext, getAccountOnNext, VerificationPassWordListner, getHMPayNext, getAddAddressListNext;

    /**
     * Kept as fields so onDestroy can unsubscribe the account request (subscriber) and the coin
     * payment request (subscriber2); the other requests are not kept.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;

    private PayPassWordPop payPassWordPop;
    private InvoicePop invoicePop;
    //标记是首页商城下的订单
    private Boolean homeMall = false;

    /**
     * This overload stores no homeMall entry, so getBoolean in onLazyInitView falls back to false
     * and the mode is chosen from the orders' service module.
     */
    public static SubmitOrderFragment newInstance(List<OrderVMListBean> orderVMList, int type)
    {
        SubmitOrderFragment fragment = new SubmitOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderVMList", (Serializable) orderVMList);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The orders go into the Bundle as Serializable, so the list passed in must be a serializable
     * implementation.
     */
    public static SubmitOrderFragment newInstance(List<OrderVMListBean> orderVMList, int type, Boolean homeMall)
    {
        SubmitOrderFragment fragment = new SubmitOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderVMList", (Serializable) orderVMList);
        args.putInt("type", type);
        args.putBoolean("homeMall", homeMall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void setUpView()
    {
        // Routes taps on the submit button to onClick.
        initClickListener(R.id.submit_order_order);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState)
    {
        super.onLazyInitView(savedInstanceState);

        // Starts from the app-wide cached coin balance; GetAuCoins at the end of this method
        // replaces it if the server reports a different value.
        HMMoney = App.getInstances().getHMMoney();
        addressBean = new AddressBean();
        type = getArguments().getInt("type");
        homeMall = getArguments().getBoolean("homeMall");
        orderVMList = (List<OrderVMListBean>) getArguments().getSerializable("orderVMList");

        setTitle("填写订单", true);
        exListView = $(R.id.exListView);
        price_total = $(R.id.price_total);

        // The totals have to be computed before initEvents, because setHeadFootView writes
        // fullCatPrice, totalOrderPrice, totalDriver and totalGoodsPrice into the footer text when
        // it builds the footer.
        subRMB(orderVMList);
        subOrderPrice(orderVMList);
        subFullCatPrice(orderVMList);
        subOrderDriver(orderVMList);
        subOrderGoodsPrice();

        price_total.setText("￥" + totalRMB);

        // Must run before the mode checks below: setHeadFootView, called from initEvents, is what
        // assigns self_lifting_site_LinearLayout, address_yes, address_no, service_time and line1.
        initEvents();

        // The checks run in order, so homeMall wins over the service module of the orders. If none
        // of them matches, shopMode stays 0 and neither an address nor a pickup point is loaded.
        if (homeMall)
        {  //首页商城
            shopMode = 4;
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
            getDefaultAddresses();
        }
        else if (1 == orderVMList.size() && "COMMUNITY_SHOP".equals(orderVMList.get(0).getServiceModuleStr()))
        {  //慧邻购自提
            shopMode = 2;
            self_lifting_site_LinearLayout.setVisibility(View.VISIBLE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.GONE);
            // Loads the first community pickup point, shows it in the header and uses it as the
            // recipient, which satisfies the pickup check in onClick.
            SelfLiftingSite(2);
        }
        else if ("HM_MALL".equals(orderVMList.get(0).getServiceModuleStr()))
        {
            shopMode = 1;
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
            getDefaultAddresses();
        }
        else if ("SERVICE".equals(orderVMList.get(0).getServiceModuleStr()))
        {//慧邻购上门
            shopMode = 3;
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
            // Home service also shows the time picker row and its separator, and it still needs a
            // delivery address.
            service_time.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            getDefaultAddresses();
            // Mode 5 only stores the community coin ratio, which onUserHMMoney reads for shop
            // modes other than 1 and 4.
            SelfLiftingSite(5);
        }
        // Refreshes the balance and the password flag from the server in every mode.
        GetAuCoins();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results without RESULT_OK, such as the user backing out, leave the current address and
        // switch state unchanged.
        if (resultCode == RESULT_OK && data != null)
        {
            // Request 2000 comes from either address row opening the address list.
            if (2000 == requestCode)
            {  //选择地址返回
                String name = data.getString("name");
                String phone = data.getString("phone");
                String address = data.getString("address");
                boolean defaulted = data.getBoolean("defaulted");
                AddressBack(name, phone, address, defaulted);
                Log.e("Mettre:", "111111" + defaulted);
            }
            else if (1000 == requestCode)
            {  //设置支付密码返回
                switchBtn.setChecked(true);
                isWritePassword = true;
            }
        }
    }

    /**
     * 算总付款金额
     */
    private void subRMB(List<OrderVMListBean> orderVMList)
    {
        // Sums payAmount, which onUserHMMoney sets to totalAmount minus the coins applied. For
        // example, two orders paying 20.5 and 9.5 give 30.0.
        totalRMB = 0.00;
        for (OrderVMListBean o : orderVMList)
        {
            totalRMB = DecimalUtils.DecimalAdd(totalRMB, o.getPayAmount());
        }
    }

    /**
     * 算总订单金额
     */
    private void subOrderPrice(List<OrderVMListBean> orderVMList)
    {
        totalOrderPrice = 0.00;
        for (OrderVMListBean o : orderVMList)
        {
            totalOrderPrice = DecimalUtils.DecimalAdd(totalOrderPrice, o.getOrderAmount());
        }
    }

    /**
     * 算总满减优惠
     */
    private void subFullCatPrice(List<OrderVMListBean> orderVMList)
    {
        // Orders without a full-reduction bean add nothing. A cat value that is not numeric makes
        // Double.parseDouble throw NumberFormatException.
        fullCatPrice = 0.00;
        for (OrderVMListBean o : orderVMList)
        {
            if (null != o.getFullCatBean())
            {
                fullCatPrice = DecimalUtils.DecimalAdd(fullCatPrice, Double.parseDouble(o.getFullCatBean().getCat()));
            }
        }
    }

    /**
     * 算总运费
     */
    private void subOrderDriver(List<OrderVMListBean> orderVMList)
    {
        totalDriver = 0.00;
        for (OrderVMListBean o : orderVMList)
        {
            totalDriver = DecimalUtils.DecimalAdd(totalDriver, o.getPostage());
        }
    }

    /**
     * 算总商品金额
     */
    private void subOrderGoodsPrice()
    {
        // Unlike the other sums, this one does not reset its total first. It relies on the field
        // starting at 0 and on being called once, from onLazyInitView.
        for (OrderVMListBean o : orderVMList)
        {
            totalGoodsPrice = DecimalUtils.DecimalAdd(totalGoodsPrice, o.getGoodsTotal());
        }
    }

    /**
     * 慧盟余额支付请求
     */
    private void payHMRequest(final String payTypeStr, final ArrayList<Integer> orderIds)
    {
        // On success it refreshes login-dependent state through StartEventLogin, closes this
        // screen, and posts the paid order ids with code 1 when type is 1 or code 2 otherwise.
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>()
        {
            @Override
            public void onNext(HttpResult3 response)
            {
                EventBus.getDefault().post(new StartEventLogin(true));
                ToastUtils.showCenterToast("支付成功！", 200);
                pop();
                if (1 == type)
                {
                    EventBus.getDefault().post(new StartEventPaySuccess(1, orderIds));
                }
                else
                {
                    EventBus.getDefault().post(new StartEventPaySuccess(2, orderIds));
                }
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError()
            {
            }

            @Override
            public void onSocketTimeout()
            {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException()
            {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };

        // Stored in subscriber2 so that onDestroy can cancel the payment request if the fragment
        // goes away first.
        subscriber2 = new ProgressSubscriber<HttpResult3>(getHMPayNext, _mActivity);
        HttpMethods3.getInstance().setHMPay(subscriber2, payTypeStr, orderIds);
    }

    /**
     * 下单
     */
    private void placeOrder(List<OrderVMListBean> orderList)
    {
        // The response data is the list of created order ids. An empty or missing list, or a false
        // result, shows the server's error code instead.
        getTopMovieOnNext = new SubscriberOnNextListener<OrderInfoResponse>()
        {
            @Override
            public void onNext(OrderInfoResponse response)
            {
                if (response.isResult() && null != response.getData() && 0 != response.getData().size())
                {
                    // Marks the originating cart for reload, since its items have now been
                    // ordered.
                    if (2 == type)
                    {
                        App.getInstances().setShopCartRefreshHM(true);
                    }
                    else if (3 == type)
                    {
                        App.getInstances().setShopCartRefreshCommunity(true);
                    }
                    // totalRMB drops to 0 or below only when coin deductions cover every order. In
                    // that case the new ids are paid entirely with coins and no pay screen is
                    // opened.
                    if (0 >= totalRMB)
                    {  //使用慧盟余额付款 全额抵扣
                        payHMRequest("HMCOIN_PAY", response.getData());
                    }
                    else
                    {
                        // The last argument is the pay mode: 1 only for a single order when type
                        // is 1, and 2 in every other case, including any multi-order result. The
                        // amount sent is totalRMB after coin deductions.
                        if (1 == response.getData().size())
                        {
                            if (1 == type)
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 1);
                            else
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 2);
                            pop();
                        }
                        else
                        {
                            WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 2);
                            pop();
                        }
                    }
                }
                else
                {
                    ToastUtils.showShortToast(response.getErrCode());
                }
            }

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError()
            {
                ToastUtils.showShortToast("服务器错误");
            }

            @Override
            public void onSocketTimeout()
            {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException()
            {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        // Placing the order is not stored in a field, so onDestroy does not cancel it.
        HttpMethods3.getInstance().getPlaceOrderInfo(new ProgressSubscriber<>(getTopMovieOnNext, _mActivity), orderList);
    }

    private void setHeadFootView(ExpandableListView exListView)
    {
        // Inflated with no parent because the views are attached later as list header and footer.
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_headview, null);
        footView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_footview, null);

        address_yes = (LinearLayout) headView.findViewById(R.id.address_yes);
        address_no = (LinearLayout) headView.findViewById(R.id.address_no);
        service_time = (LinearLayout) headView.findViewById(R.id.service_time);
        line1 = headView.findViewById(R.id.line1);
        service_time_text = (TextView) headView.findViewById(R.id.service_time_text);

        //慧邻购自提
        self_lifting_site_LinearLayout = (LinearLayout) headView.findViewById(R.id.self_lifting_site_LinearLayout);
        own_community = (TextView) headView.findViewById(R.id.own_community);
        own_community_address = (TextView) headView.findViewById(R.id.own_community_address);

        address_name = (TextView) headView.findViewById(R.id.address_name);
        address_phone = (TextView) headView.findViewById(R.id.address_phone);
        address_normal = (TextView) headView.findViewById(R.id.address_normal);
        remarks_text = (TextView) headView.findViewById(R.id.remarks_text);
        address_details = (TextView) headView.findViewById(R.id.address_details);

        //footView - 优惠方式
        switch_linearLayout = (LinearLayout) footView.findViewById(R.id.switch_linearLayout);
        switchBtn = (SwitchButton) footView.findViewById(R.id.switch_btn);
        hm_money = (TextView) footView.findViewById(R.id.hm_money);
        huimeng_money = (TextView) footView.findViewById(R.id.huimeng_money);
        //footView - 费用合计
        order_total = (TextView) footView.findViewById(R.id.order_total);
        discount_total = (TextView) footView.findViewById(R.id.discount_total);
        price_driver = (TextView) footView.findViewById(R.id.price_driver);
        goods_total = (TextView) footView.findViewById(R.id.goods_total);
        hm_LinearLayout = (LinearLayout) footView.findViewById(R.id.hm_LinearLayout);

        // HMPay is still 0 at this point, so the footer starts with no coin deduction.
        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        discount_total.setText("- " + fullCatPrice);
        order_total.setText(totalOrderPrice + "");
        price_driver.setText(totalDriver + "");
        goods_total.setText("￥" + totalGoodsPrice);

        // Called from initEvents after setAdapter; the same header and footer are detached and
        // re-attached later to refresh them.
        exListView.addHeaderView(headView);
        exListView.addFooterView(footView);

        //选择地址
        address_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both address rows open the same picker with request 2000. shopMode is passed
                // along, and the chosen address comes back through onFragmentResult.
                startForResult(AddressListFragment.newInstance(true, shopMode), 2000);
            }
        });
        //选择地址
        address_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startForResult(AddressListFragment.newInstance(true, shopMode), 2000);
            }
        });
        //选择时间 免费上门
        service_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The year limit is 1 and the type picks year, month, day and hour, matching the
                // hour-level pattern used when the choice is confirmed.
                DatePickDialog dialog = new DatePickDialog(_mActivity);
                //设置上下年分限制
                dialog.setYearLimt(1);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMDH);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener()
                {
                    @Override
                    public void onSure(Date date)
                    {
                        // Formats to hour precision, for example a pick of 14:00 on the 3rd of a
                        // month gives "yyyy-MM-dd 14" with that date. The text is only written to
                        // service_time_text here.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                        String str = sdf.format(date);
                        service_time_text.setText(str);
                    }
                });
                dialog.show();
            }
        });
        //慧盟币开关
        switch_linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Turning the coin switch off needs no checks; the change listener restores the
                // full amounts.
                if (switchBtn.isChecked())
                {
                    switchBtn.setChecked(false);
                }
                else
                {
                    // Reads the app-wide balance, not HMMoney, because HMMoney may already have
                    // been reduced by an earlier deduction.
                    if (App.getInstances().getHMMoney()<=0) //慧盟币余额
                    {
                        ToastUtils.showCenterToast("慧盟币余额不足", 200);//判断慧盟币余额
                        return;
                    }
                    // With no password, case 3 of SelfLiftingSite stores the mall coin ratio and
                    // then opens the password setup screen with request 1000.
                    if (!App.getInstances().getHasPassword())
                    {  //暂无支付密码
                        SelfLiftingSite(3);  //获取数据，点击事件跳转至设置支付密码界面
                    }
                    else
                    {
                        // After one successful verification the switch turns on directly;
                        // otherwise case 4 stores the ratio and shows the password popup.
                        if (isWritePassword)
                        {
                            switchBtn.setChecked(true);
                        }
                        else
                        {
                            SelfLiftingSite(4);  //获取数据，点击事件跳转至验证支付密码界面
                        }
                    }
                }
            }
        });
        // Every change of checked state, whether from a tap, a password result or verification,
        // recomputes the coin split through onUserHMMoney.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                onUserHMMoney(isChecked);
            }
        });
    }

    private void showPayPassWord()
    {
        // Entered passwords are checked on the server by VerificationPayPassWord. Forgetting the
        // password closes the popup and opens the reset flow with request 1000, whose OK result
        // turns the switch on.
        payPassWordPop = new PayPassWordPop(_mActivity, new PayPassWordPop.PayPassWordClick()
        {
            @Override
            public void onInputPassWord(String psd)
            {  //密码验证
                VerificationPayPassWord(psd);
            }

            @Override
            public void onForgetPassWord()
            {  //忘记密码
                payPassWordPop.dismiss();
                startForResult(ForgetPaymentPasswordFragment.newInstance(2), 1000);
            }
        });
        // Anchored to the activity's view with id main at the bottom center. The background is
        // dimmed after showing and restored on dismiss.
        payPassWordPop.showAtLocation(_mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        payPassWordPop.setOnDismissListener(new BasePopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                hideSoftInput();
                backgroundAlpha(1.0f);
            }
        });
        backgroundAlpha(0.4f);
    }

    /**
     * 获取账户信息
     */
    private void GetAuCoins()
    {
        // Only a change in balance updates the app-wide balance, the has-password flag and the
        // footer. An equal balance leaves the password flag as it was.
        getAccountOnNext = new SubscriberOnNextListener<AccountInformationResponse>()
        {
            @Override
            public void onNext(AccountInformationResponse response)
            {
                if (null != response)
                {
                    if (HMMoney != response.getHmcoinAccountBalance())
                    {
                        HMMoney = response.getHmcoinAccountBalance();
                        App.getInstances().setHMMoney(response.getHmcoinAccountBalance());
                        // An empty payPassword from the server means no password has been set,
                        // which makes the switch go through the password setup path.
                        App.getInstances().setHasPassword(!StringUtils.isEmpty(response.getPayPassword()));
                        RefreshAccount();
                    }
                }
            }

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError()
            {

            }

            @Override
            public void onSocketTimeout()
            {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException()
            {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };

        // Stored in subscriber so that onDestroy can cancel it.
        subscriber = new ProgressSubscriber<HttpResult3>(getAccountOnNext, _mActivity);
        HttpMethods3.getInstance().GetAuCoins(subscriber);
    }

    /**
     * 验证支付密码
     */
    private void VerificationPayPassWord(String password)
    {
        // Success closes the popup, hides the keyboard, turns the switch on, which applies the
        // coins, and records verification for later toggles. A server error marks the popup input
        // as wrong and keeps it open.
        VerificationPassWordListner = new SubscriberOnNextListener<PayPassWordResponse>()
        {
            @Override
            public void onNext(PayPassWordResponse brandResponse)
            {
                hideSoftInput();
                payPassWordPop.dismiss();
                switchBtn.setChecked(true);
                isWritePassword = true;
            }

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError()
            {
                payPassWordPop.PassWordError();
            }

            @Override
            public void onSocketTimeout()
            {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException()
            {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HttpMethods3.getInstance().VerificationPayPassWord(new ProgressSubscriber<>(VerificationPassWordListner, _mActivity), password);
    }

    private void getDefaultAddresses()
    {
        // Takes the first address that is both the default and optional, fills the header through
        // AddressBack and stops. If none matches, the "no address" row stays visible and onClick
        // will ask for an address.
        getAddAddressListNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>()
        {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> response)
            {
                for (HMAddressListResponse.ListBean listBean : response)
                {
                    if (listBean.isDefaulted() && listBean.getOptional())
                    {  //默认地址
                        String name = listBean.getRecipientName();
                        String phone = listBean.getRecipientPhoneNumber();
                        String address = listBean.getProvince() + listBean.getCity() + listBean.getCounty() + listBean.getAddress();
                        boolean defaulted = listBean.isDefaulted();
                        AddressBack(name, phone, address, defaulted);
                        break;
                    }
                }
            }

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError()
            {

            }

            @Override
            public void onSocketTimeout()
            {

            }

            @Override
            public void onConnectException()
            {

            }
        };
        // The address list is filtered by the city saved for the current shop mode. Modes 2 and 3
        // share the community key, and with no saved value the filter is an empty string.
        String selectMallsCity = "";
        if (shopMode == 1)
        {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_malls_city22", "");
        }
        else if (shopMode == 2)
        {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_Community_malls_city22", "");
        }
        else if (shopMode == 3)
        {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_Community_malls_city22", "");
        }
        else if (shopMode == 4)
        {
            // The home mall mode reads its area from the cached home mall object. A missing cache
            // leaves the filter empty.
            MallsListResponse.ListBean bean = (MallsListResponse.ListBean) ACacheUtils.getCacheObject(_mActivity, "home_mall22");
            if (bean != null)
            {
                selectMallsCity = bean.getArea();
            }
        }
        // Errors and timeouts are ignored here, which leaves the header in its no-address state.
        HttpMethods4.getInstance().getSatisfyAddressListInfo(new ProgressSubscriber<>(getAddAddressListNext, _mActivity), selectMallsCity);
    }

    /**
     * 获取自提点列表
     */
    private void SelfLiftingSite(final int shopMode)
    {
        // The parameter shadows the shopMode field and selects what to do with the first mall in
        // the response; its values are 2 to 5 as used by callers, not the screen's shop mode.
        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>()
        {
            @Override
            public void onNext(MallsListResponse response)
            {
                // An empty or null list does nothing. For cases 3 and 4 that means neither the
                // password screen nor the popup appears, and the switch stays off.
                if (response.getList() != null && response.getList().size() > 0)
                {
                    switch (shopMode)
                    {
                        // The pickup point's mall name and station become the recipient name and
                        // address, and the phone number is the one saved under username, so the
                        // pickup check in onClick passes.
                        case 2: //慧邻购-自提
                            own_community.setText("自提点：" + response.getList().get(0).getMallName());
                            remarks_text.setText("自提时间:" + response.getList().get(0).getDescription());
                            own_community_address.setText(response.getList().get(0).getStationName());
                            String phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
                            addressBean.setRecipientName(response.getList().get(0).getMallName());
                            addressBean.setRecipientPhoneNumber(phoneNum);
                            addressBean.setRecipientAddress(response.getList().get(0).getStationName());
                            // Stores the community coin ratio as a float; onUserHMMoney reads it
                            // back for modes 2 and 3.
                            SharedPrefsUtil.putValue(_mActivity, "community_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            break;
                        // Stores the mall coin ratio before setting a password, so onUserHMMoney
                        // has it when request 1000 turns the switch on.
                        case 3:
                            SharedPrefsUtil.putValue(_mActivity, "hm_malls_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            //跳转至设置支付密码界面
                            startForResult(PaymentPasswordFragment.newInstance(2), 1000);
                            break;
                        case 4:  //跳转至验证支付密码界面
                            SharedPrefsUtil.putValue(_mActivity, "hm_malls_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            showPayPassWord();
                            break;
                        // Home service needs no pickup display; only the community coin ratio is
                        // kept.
                        case 5: //上门服务的时候 获取自提点的值
                            SharedPrefsUtil.putValue(_mActivity, "community_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            break;
                    }
                }
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError()
            {
            }

            @Override
            public void onSocketTimeout()
            {

            }

            @Override
            public void onConnectException()
            {

            }
        };
        int mallId;
        // Modes 2 and 5 query community shops by the saved community purchase id, and the other
        // modes query HM_MALL by the saved mall id. A missing id is sent as "-1". Up to 100
        // entries are requested, but only the first is used.
        if (shopMode == 2 || shopMode == 5)
        {
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity), "COMMUNITY_SHOP", "",
                    String.valueOf(page), String.valueOf(100), String.valueOf(mallId), false);
        }
        else
        {
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity), "HM_MALL", "",
                    String.valueOf(page), String.valueOf(100), String.valueOf(mallId), false);
        }
    }

    /**
     * 选择地址返回刷新数据
     */
    private void AddressBack(String name, String phone, String address, boolean defaulted)
    {
        // The header is detached while its texts and visibility change and attached again
        // afterwards, so the list lays it out again with the address row now showing.
        exListView.removeHeaderView(headView);

        address_name.setText(name);
        address_phone.setText(phone);
        address_details.setText(address);
        // The default tag is shown only for the default address.
        if (defaulted)
        {
            address_normal.setVisibility(View.VISIBLE);
        }
        else
        {
            address_normal.setVisibility(View.GONE);
        }

        Log.e("Mettre:", "222222" + defaulted);

        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);

        exListView.addHeaderView(headView);
        Log.e("Mettre:", "33333" + defaulted);
        // These recipient fields are what onClick copies into every order and checks for null.
        addressBean.setRecipientName(name);
        addressBean.setRecipientPhoneNumber(phone);
        addressBean.setRecipientAddress(address);
    }

    private void initEvents()
    {
        // The invoice click reports a group position, which showInvoicePop uses to find the order
        // to update.
        selva = new OrderExpandableListViewAdapter(orderVMList, _mActivity);
        selva.setInvoiceClickListener(new OrderExpandableListViewAdapter.InvoiceClickListener()
        {
            @Override
            public void onInvoiceClick(int groupPosition)
            {
                showInvoicePop(groupPosition);
            }
        });
        // The adapter is set before setHeadFootView adds the header and footer to the list.
        exListView.setAdapter(selva);
        setHeadFootView(exListView);
        // Expands every order group so that all items show without tapping.
        for (int i = 0; i < selva.getGroupCount(); i++)
        {
            exListView.expandGroup(i);
        }
    }

    private void showInvoicePop(final int groupPosition)
    {
        invoicePop = new InvoicePop(_mActivity, new InvoicePop.InvoiceListener()
        {
            @Override
            public void SubmitOnClick(String invoiceTitle)
            {
                // Writes the invoice title into the order at that position and hands the list back
                // to the adapter. Collapsing and re-expanding that group redraws its rows with the
                // new title.
                orderVMList.get(groupPosition).setInvoiceTitle(invoiceTitle);
                selva.setOrderVMList(orderVMList);
                exListView.collapseGroup(groupPosition);
                exListView.expandGroup(groupPosition);
            }
        });
        invoicePop.setOnDismissListener(new BasePopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backgroundAlpha(1.0f);
            }
        });
        // Anchored to the activity's view with id bottom_view. The dimming set next is undone by
        // the dismiss listener.
        invoicePop.showAtLocation(_mActivity.findViewById(R.id.bottom_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.4f);
    }

    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 means fully opaque and clears the window dim flag; any other value, such as
        // 0.4, sets the flag so the alpha dims the screen behind the popups.
        if (bgAlpha == 1)
        {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else
        {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 刷新列表
     *
     * @param orderVMList
     */
    private void listRefresh(List<OrderVMListBean> orderVMList)
    {
        // Collapses and re-expands each group so changed coin and pay amounts are redrawn.
        for (int i = 0; i < orderVMList.size(); i++)
        {
            exListView.collapseGroup(i);
            exListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.submit_order_order:
                // For delivery and home service, the visible "no address" row together with no
                // recipient address blocks submission. The message depends on whether the service
                // time row is shown.
                if (addressBean.getRecipientAddress() == null && address_no.getVisibility() == View.VISIBLE)
                {
                    ToastUtils.showCenterToast(service_time.getVisibility() == View.VISIBLE ? "请选择上门服务地址" : "请选择收货地址", 200);
                }
                else
                {
                    // For self pickup, the recipient comes from the pickup point, so a failed
                    // pickup load blocks submission here.
                    if (addressBean.getRecipientAddress() == null && self_lifting_site_LinearLayout.getVisibility() == View.VISIBLE)
                    {
                        ToastUtils.showCenterToast("请选择自提点", 200);
                    }
                    else
                    {
                        // Uses the adapter's list so that invoice titles and coin amounts set
                        // earlier are part of the request.
                        orderVMList = selva.getOrderVMList();
                        for (int i = 0; i < orderVMList.size(); i++)
                        {
                            orderVMList.get(i).setRecipientName(addressBean.getRecipientName());
                            orderVMList.get(i).setRecipientPhoneNumber(addressBean.getRecipientPhoneNumber());
                            orderVMList.get(i).setRecipientAddress(addressBean.getRecipientAddress());
                            orderVMList.get(i).setPayAmount(orderVMList.get(i).getPayAmount());
                            for (OrderVMListBean.OrderItemsBean bean : orderVMList.get(i).getOrderItems())
                            {
                                // Clears pricrUrl on every item before sending, so those values
                                // are not part of the order request.
                                bean.setPricrUrl(null);
                            }
                        }
                        // The same recipient is set on every order, including several orders
                        // submitted together.
                        placeOrder(orderVMList);
                    }
                }
                break;
        }
    }

    /**
     * 使用慧盟币
     */
    public void onUserHMMoney(boolean use)
    {
        // Restarts from the full app-wide balance on each call, so turning the switch off and on
        // again does not deduct twice.
        HMMoney = App.getInstances().getHMMoney();
        double discount = 1.00;
        if (shopMode == 1)
        {
            // The stored float is converted through its string form, so 0.1f becomes 0.1 rather
            // than the widened 0.10000000149011612. The default of 1 lets coins cover the full
            // goods price when no ratio was saved.
            discount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "hm_malls_proportion22", 1f)));
        }
        else if (shopMode == 4)
        {
            // The home mall mode takes its ratio from the cached home mall object and keeps 1 if
            // there is no cache.
            MallsListResponse.ListBean bean = (MallsListResponse.ListBean) ACacheUtils.getCacheObject(_mActivity, "home_mall22");
            if (bean != null)
            {
                discount = bean.getHmcoinProportion();
            }
        }
        else
        {
            discount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "community_proportion22", 1f)));
        }
        HMPay = 0;
        if (use) //使用慧盟币
        {
            for (int i = 0; i < orderVMList.size(); i++)
            {
                // Postage is excluded from the coin-eligible amount. For example, totalAmount 30
                // with postage 5 gives 25.
                double goodsPrice = DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), Double.valueOf(orderVMList.get(i).getPostage()));
                // The ratio times the goods price, rounded down to whole coins. For example, ratio
                // 0.5 on 25 gives 12.5, so 12 coins at most.
                int hmPayThis = (int) Math.floor(DecimalUtils.DecimalMultiplication(Double.valueOf(discount), Double.valueOf(goodsPrice)));   //本单最多可使用慧盟币
                // Orders are served in list order. With a balance of 20 and two orders capped at
                // 12 each, the first takes 12, leaving 8, and the second takes the remaining 8 and
                // reaches 0.
                if (HMMoney >= hmPayThis)
                {
                    orderVMList.get(i).setCoinAmount(hmPayThis);
                    // One coin is taken off as one unit of currency, so the first order above pays
                    // 30 minus 12, which is 18.
                    orderVMList.get(i).setPayAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), hmPayThis));
                    HMMoney -= hmPayThis;
                    HMPay += hmPayThis;
                }
                else
                {
                    orderVMList.get(i).setCoinAmount(HMMoney);
                    orderVMList.get(i).setPayAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), HMMoney));
                    HMPay += HMMoney;
                    HMMoney = 0;
                }
            }
        }
        else
        {
            // Turning the switch off removes every deduction and sets each pay amount back to the
            // order's totalAmount.
            for (int i = 0; i < orderVMList.size(); i++)
            {
                orderVMList.get(i).setCoinAmount(0);
                orderVMList.get(i).setPayAmount(orderVMList.get(i).getTotalAmount());
            }
            HMPay = 0;
        }

        selva.setOrderVMList(orderVMList);
        listRefresh(orderVMList);

        // Recomputes totalRMB from the new pay amounts, so the header price and the coin-only
        // check in placeOrder reflect the deduction.
        subRMB(orderVMList);

        price_total.setText("￥" + totalRMB);
        selva.notifyDataSetChanged();

        // The footer is detached and re-attached around the text updates, so the list shows the
        // remaining balance and the coins used.
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        exListView.addFooterView(footView);
    }

    private void RefreshAccount()
    {
        // Called after GetAuCoins finds a different balance; it updates the footer balance without
        // changing any deductions.
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        exListView.addFooterView(footView);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only the account request and the coin payment request are cancelled here; the other
        // requests create their subscribers inline.
        if (subscriber != null && !subscriber.isUnsubscribed())
        {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed())
        {
            subscriber2.unsubscribe();
        }
    }
}
