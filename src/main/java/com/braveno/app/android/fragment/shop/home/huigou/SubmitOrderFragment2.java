/*
 * Builds and submits the order-confirmation screen for a list of order beans passed in the
 * fragment arguments, shows their totals in an expandable list with an address header and a
 * payment footer, then places the orders and starts payment. onLazyInitView computes the money
 * totals first, because setHeadFootView (called from initEvents) writes them into the footer when
 * it inflates it. It then picks a delivery mode from homeMall or the first order's service module,
 * which decides whether a default address, a pickup site or a service time is shown. Turning the
 * coin switch on walks a chain of balance, password-exists and password-verified checks, and ends
 * in onUserHMMoney, which splits the coin balance across the orders and recalculates totalRMB. On
 * submit the recipient is copied into every order and placeOrder runs; totalRMB then chooses
 * between a coin-only payment request and the WX payment activity.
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
import com.braveno.app.android.entityM.OrderRequest;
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

/**
 * Relies on BaseMainFragment for _mActivity, $, setTitle, startForResult, pop, hideSoftInput, the
 * page field and the routing of registered clicks to onClick.
 */
public class SubmitOrderFragment2 extends BaseMainFragment {
    private ExpandableListView exListView;
    private View headView, footView;
    private TextView address_name, address_details, address_phone, address_normal;
    /**
     * Header and footer text views, found in setHeadFootView; any access before initEvents runs
     * sees null.
     */
    private TextView hm_money, huimeng_money, order_total, discount_total, price_driver, remarks_text, goods_total, own_community, own_community_address, service_time_text, price_total;
    private SwitchButton switchBtn;
    private LinearLayout service_time, address_yes, address_no, self_lifting_site_LinearLayout, switch_linearLayout;
    /**
     * HMMoney is a working copy of the coin balance that onUserHMMoney decreases as it assigns
     * coins, so after the switch turns on the footer shows what is left; HMPay is the sum of coins
     * assigned across all orders.
     */
    private int HMPay = 0, HMMoney;
    private View line1;

    private PayPassWordPop payPassWordPop;
    /**
     * Set after the pay password is verified or after returning from a password screen with
     * request 1000; once true, the switch turns on without asking for the password again.
     */
    private boolean isWritePassword = false;//用户输入密码
    /**
     * 1 = HM_MALL delivery, 2 = COMMUNITY_SHOP pickup, 3 = SERVICE, 4 = homeMall branch; 0 if no
     * branch matched. It selects the preference keys used for the address city and the coin
     * proportion.
     */
    private int shopMode;//app是慧门，惠购，还是服务模块
    private Boolean homeMall = false;

    private InvoicePop invoicePop;
    private double totalRMB;            //订单app支付总价
    private double totalOrderPrice;     //订单总金额
    private double fullCatPrice;      //满减总金额
    private double totalDriver;   //订单总运费
    private double totalGoodsPrice;   //商品总价格
    //地址类
    private AddressBean addressBean;

    /**
     * Starts as the list from the arguments; onUserHMMoney changes its coin and pay amounts in
     * place, and onClick replaces it with the adapter's list before uploading.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private OrderExpandableListViewAdapter selva;

    /**
     * Caller-supplied flag: 2 and 3 mark the HM or community shop cart for refresh after ordering,
     * and 1 selects mode 1 in the payment event and payment activity.
     */
    private int type;

    /**
     * The list is cast to Serializable, so callers must pass a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static SubmitOrderFragment2 newInstance(List<OrderRequest.OrderVMListBean> orderVMList, int type) {
        SubmitOrderFragment2 fragment = new SubmitOrderFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderVMList", (Serializable) orderVMList);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument factory, with an extra homeMall boolean stored in the bundle.
     */
    public static SubmitOrderFragment2 newInstance(List<OrderRequest.OrderVMListBean> orderVMList, int type, Boolean homeMall) {
        SubmitOrderFragment2 fragment = new SubmitOrderFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderVMList", (Serializable) orderVMList);
        bundle.putInt("type", type);
        bundle.putBoolean("homeMall", homeMall);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void setUpView() {
        // The submit button's clicks arrive in onClick under R.id.submit_order_order.
        initClickListener(R.id.submit_order_order);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Starting value from the app-wide balance; GetAuCoins may replace it later once the
        // account request answers.
        HMMoney = App.getInstances().getHMMoney();
        addressBean = new AddressBean();

        // Defaults to 0 when the caller gave no type, which matches none of the values 1, 2 or 3
        // checked later.
        type = getArguments().getInt("type", 0);
        orderVMList = (List<OrderRequest.OrderVMListBean>) getArguments().getSerializable("orderVMList");

        setTitle("填写订单", true);
        exListView = $(R.id.exListView);
        price_total = $(R.id.price_total);

        // All five totals must exist before initEvents, since setHeadFootView copies them into the
        // footer text once at inflation.
        subRMB(orderVMList);
        subOrderPrice(orderVMList);
        subFullCatPrice(orderVMList);
        subOrderDriver(orderVMList);
        subOrderGoodsPrice();

        price_total.setText("￥" + totalRMB);
        // Must come before the mode branch below: the header views it inflates (address_yes,
        // service_time, line1 and the others) would otherwise still be null there.
        initEvents();

        // Example: a single COMMUNITY_SHOP order gives pickup mode 2. Two orders whose first is
        // COMMUNITY_SHOP skip the first test and also match neither later test, so shopMode stays
        // 0 and no address or site is loaded.
        if (homeMall) {
            shopMode = 4;
            self_lifting_site_LinearLayout.setVisibility(View.GONE);
            address_yes.setVisibility(View.GONE);
            address_no.setVisibility(View.VISIBLE);
            getDefaultAddresses();
        } else {
            if (orderVMList.size() == 1 && "COMMUNITY_SHOP".equals(orderVMList.get(0).getServiceModuleStr())) {
                shopMode = 2;
                self_lifting_site_LinearLayout.setVisibility(View.VISIBLE);
                address_yes.setVisibility(View.GONE);
                address_no.setVisibility(View.GONE);
                // Loads the pickup site, which also fills addressBean, so submission can pass
                // without an address being chosen.
                SelfLiftingSite(2);
            } else if ("HM_MALL".equals(orderVMList.get(0).getServiceModuleStr())) {
                shopMode = 1;
                self_lifting_site_LinearLayout.setVisibility(View.GONE);
                address_yes.setVisibility(View.GONE);
                address_no.setVisibility(View.VISIBLE);
                getDefaultAddresses();
            } else if ("SERVICE".equals(orderVMList.get(0).getServiceModuleStr())) {
                shopMode = 3;
                self_lifting_site_LinearLayout.setVisibility(View.GONE);
                address_yes.setVisibility(View.GONE);
                address_no.setVisibility(View.VISIBLE);
                service_time.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                getDefaultAddresses();
                // Mode 5 only stores the community coin proportion; it changes no header view.
                SelfLiftingSite(5);
            }
        }
        //获取app的华甬币
        GetAuCoins();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 2000 is the address list picked from the header; 1000 comes back from the set-password
        // or forgot-password screen. Checking the switch there fires onCheckedChanged and so
        // recalculates the coin split.
        if (resultCode == RESULT_OK && data != null) {
            if (2000 == requestCode) {
                String name = data.getString("name");
                String phone = data.getString("phone");
                String address = data.getString("address");
                boolean defaulted = data.getBoolean("defaulted");
                AddressBack(name, phone, address, defaulted);
                Log.e("Mettre:", "111111" + defaulted);
            }
            if (1000 == requestCode) {
                switchBtn.setChecked(true);
                isWritePassword = true;
            }
        }
    }

    /**
     * Reset to zero first because onUserHMMoney calls this again after changing pay amounts.
     * Example: pay amounts 12.5 and 3.2 give 15.7 through DecimalUtils.DecimalAdd.
     */
    private void subRMB(List<OrderRequest.OrderVMListBean> orderVMList) {
        totalRMB = 0;
        for (OrderRequest.OrderVMListBean o : orderVMList) {
            totalRMB = DecimalUtils.DecimalAdd(totalRMB, o.getPayAmount());
        }
    }

    private void subOrderPrice(List<OrderRequest.OrderVMListBean> orderVMList) {
        totalOrderPrice = 0;
        for (OrderRequest.OrderVMListBean o : orderVMList) {
            totalOrderPrice = DecimalUtils.DecimalAdd(totalOrderPrice, o.getOrderAmount());
        }
    }

    /**
     * Orders without a full-cut bean add nothing; a cat string that is not numeric makes
     * Double.parseDouble throw NumberFormatException.
     */
    private void subFullCatPrice(List<OrderRequest.OrderVMListBean> orderVMList) {
        fullCatPrice = 0;
        for (OrderRequest.OrderVMListBean o : orderVMList) {
            if (o.getFullCatBean() != null) {
                fullCatPrice = DecimalUtils.DecimalAdd(fullCatPrice, Double.parseDouble(o.getFullCatBean().getCat()));
            }
        }
    }

    private void subOrderDriver(List<OrderRequest.OrderVMListBean> orderVMList) {
        totalDriver = 0;
        for (OrderRequest.OrderVMListBean o : orderVMList) {
            totalDriver = DecimalUtils.DecimalAdd(totalDriver, o.getPostage());
        }
    }

    /**
     * Adds onto the current field value without resetting it; it is called only from
     * onLazyInitView.
     */
    private void subOrderGoodsPrice() {
        for (OrderRequest.OrderVMListBean o : orderVMList) {
            totalGoodsPrice = DecimalUtils.DecimalAdd(totalGoodsPrice, o.getGoodsTotal());
        }
    }

    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getHMPayNext;

    /**
     * Used when coins cover the whole amount (totalRMB <= 0). On success it posts the
     * login-refresh event, closes this screen and posts a pay-success event with 1 for type 1 and
     * 2 otherwise. The subscriber is kept so onDestroy can unsubscribe it.
     */
    private void payHMRequest(String payTypeStr, final ArrayList<Integer> orderIds) {
        getHMPayNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                EventBus.getDefault().post(new StartEventLogin(true));
                ToastUtils.showCenterToast("支付成功！", 200);
                pop();
                if (type == 1) {
                    EventBus.getDefault().post(new StartEventPaySuccess(1, orderIds));
                } else {
                    EventBus.getDefault().post(new StartEventPaySuccess(2, orderIds));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        subscriber2 = new ProgressSubscriber<>(getHMPayNext, _mActivity);
        HttpMethods3.getInstance().setHMPay(subscriber2, payTypeStr, orderIds);
    }

    private SubscriberOnNextListener getTopMovieOnNext;

    /**
     * The response data is the list of created order ids, which is passed on to payment. A false
     * result or an empty id list only shows the error code, and the screen stays open.
     */
    private void placeOrder(final List<OrderRequest.OrderVMListBean> orderList) {
        getTopMovieOnNext = new SubscriberOnNextListener<OrderInfoResponse>() {
            @Override
            public void onNext(OrderInfoResponse response) {
                if (response.isResult() && response.getData() != null && response.getData().size() != 0) {

                    if (2 == type) {
                        App.getInstances().setShopCartRefreshHM(true);
                    } else if (3 == type) {
                        App.getInstances().setShopCartRefreshCommunity(true);
                    }
                    // totalRMB already includes any coin deduction from onUserHMMoney, so a fully
                    // coin-covered order skips the WX payment screen.
                    if (totalRMB <= 0) {
                        payHMRequest("HMCOIN_PAY", response.getData());
                    } else {
                        // Only a single order with type 1 is paid in mode 1; every other case,
                        // including several orders, uses mode 2.
                        if (response.getData().size() == 1) {
                            if (type == 1) {
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 1);
                            } else {
                                WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 2);
                            }
                            pop();
                        } else {
                            WXPayEntryActivity.startActivity(_mActivity, totalRMB, 1, response.getData(), 2);
                            pop();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(response.getErrCode());
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                ToastUtils.showShortToast("服务器错误");
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HttpMethods3.getInstance().getPlaceOrderInfo(new ProgressSubscriber<>(getTopMovieOnNext, _mActivity), orderList);
    }

    private SubscriberOnNextListener VerificationPassWordListner;

    /**
     * On success the keyboard and password pop are closed and the switch is checked, which
     * triggers onUserHMMoney(true). It needs payPassWordPop to exist, so it is reached only
     * through showPayPassWord.
     */
    private void VerificationPayPassWord(String password) {
        VerificationPassWordListner = new SubscriberOnNextListener<PayPassWordResponse>() {
            @Override
            public void onNext(PayPassWordResponse brandResponse) {
                hideSoftInput();
                payPassWordPop.dismiss();
                switchBtn.setChecked(true);
                isWritePassword = true;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                payPassWordPop.PassWordError();
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HttpMethods3.getInstance().VerificationPayPassWord(new ProgressSubscriber<>(VerificationPassWordListner, _mActivity), password);
    }

    private SubscriberOnNextListener getAddAddressListNext;

    /**
     * Asks for addresses that suit the current city and shows the first one that is both defaulted
     * and optional. If none qualifies the header keeps showing address_no, and submit asks for an
     * address. shopMode must be set before the call, because it picks the city key.
     */
    private void getDefaultAddresses() {
        getAddAddressListNext = new SubscriberOnNextListener<List<HMAddressListResponse.ListBean>>() {
            @Override
            public void onNext(List<HMAddressListResponse.ListBean> response) {
                for (HMAddressListResponse.ListBean listBean : response) {
                    if (listBean.isDefaulted()) {
                        if (listBean.getOptional()) {
                            String name = listBean.getRecipientName();
                            String phone = listBean.getRecipientPhoneNumber();
                            String address = listBean.getProvince() + listBean.getCity() + listBean.getCounty() + listBean.getAddress();
                            boolean defaulted = listBean.isDefaulted();
                            AddressBack(name, phone, address, defaulted);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        };
        // Stays empty when the preference is missing, or in mode 4 when no home mall is cached.
        String selectMallsCity = "";
        if (shopMode == 1) {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_malls_city22", "");
        } else if (shopMode == 2) {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_Community_malls_city22", "");
        } else if (shopMode == 3) {
            selectMallsCity = SharedPrefsUtil.getValue(_mActivity, "select_Community_malls_city22", "");
        } else if (shopMode == 4) {
            MallsListResponse.ListBean listBean = (MallsListResponse.ListBean) ACacheUtils.getCacheObject(_mActivity, "home_mall22");
            if (listBean != null) {
                selectMallsCity = listBean.getArea();
            }
        }
        HttpMethods4.getInstance().getSatisfyAddressListInfo(new ProgressSubscriber<>(getAddAddressListNext, _mActivity), selectMallsCity);
    }

    private SubscriberOnNextListener getSelfLiftingSiteNext;

    /**
     * The parameter shadows the shopMode field and says what to do with the first mall returned. 2
     * fills the pickup header and addressBean; 3 stores the proportion and opens the set-password
     * screen; 4 stores it and asks for the password; 5 only stores the community proportion. An
     * empty mall list does nothing, so the switch flow in cases 3 and 4 stops without a message.
     */
    private void SelfLiftingSite(final int shopMode) {
        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse response) {
                if (response.getList() != null && response.getList().size() > 0) {
                    switch (shopMode) {
                        case 2:
                            own_community.setText("自提点：" + response.getList().get(0).getMallName());
                            remarks_text.setText("自提时间:" + response.getList().get(0).getDescription());
                            own_community_address.setText(response.getList().get(0).getStationName());
                            // The pickup recipient's phone is the logged-in username stored in
                            // preferences; the name is the mall name.
                            String phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
                            addressBean.setRecipientName(response.getList().get(0).getMallName());
                            addressBean.setRecipientPhoneNumber(phoneNum);
                            addressBean.setRecipientAddress(response.getList().get(0).getStationName());
                            SharedPrefsUtil.putValue(_mActivity, "community_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            break;
                        case 3:
                            SharedPrefsUtil.putValue(_mActivity, "hm_malls_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            startForResult(PaymentPasswordFragment.newInstance(2), 1000);
                            break;
                        case 4:
                            SharedPrefsUtil.putValue(_mActivity, "hm_malls_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            showPayPassWord();
                            break;
                        case 5:
                            SharedPrefsUtil.putValue(_mActivity, "community_proportion22", (float) response.getList().get(0).getHmcoinProportion());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        };
        int mallId;
        // Modes 2 and 5 query the selected community shop, all other modes the selected HM mall.
        // The id defaults to -1 when not stored, and the page size is 100 starting at the
        // inherited page field.
        if (shopMode == 2 || shopMode == 5) {
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity), "COMMUNITY_SHOP", "", page + "", 100 + "", mallId + "", false);
        } else {
            mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
            HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber<>(getSelfLiftingSiteNext, _mActivity), "HM_MALL", "", page + "", 100 + "", mallId + "", false);
        }
    }

    /**
     * Removes the header and adds it back so the list redraws it with the new text; addressBean is
     * filled too, so the address check in onClick passes.
     */
    private void AddressBack(String name, String phone, String address, boolean defaulted) {
        exListView.removeHeaderView(headView);
        address_name.setText(name);
        address_phone.setText(phone);
        address_details.setText(address);
        if (defaulted) {
            address_normal.setVisibility(View.VISIBLE);
        } else {
            address_normal.setVisibility(View.GONE);
        }
        address_yes.setVisibility(View.VISIBLE);
        address_no.setVisibility(View.GONE);
        exListView.addHeaderView(headView);
        addressBean.setRecipientName(name);
        addressBean.setRecipientPhoneNumber(phone);
        addressBean.setRecipientAddress(address);
    }

    /**
     * Views are inflated with a null parent; the footer texts get their starting values here and
     * are refreshed later only by onUserHMMoney and RefreshAccount.
     */
    private void setHeadFootView(ExpandableListView exListView) {
        headView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_headview, null);
        footView = LayoutInflater.from(_mActivity).inflate(R.layout.place_order_footview, null);
        address_yes = (LinearLayout) headView.findViewById(R.id.address_yes);
        address_no = (LinearLayout) headView.findViewById(R.id.address_no);
        service_time = (LinearLayout) headView.findViewById(R.id.service_time);
        line1 = headView.findViewById(R.id.line1);
        service_time_text = (TextView) headView.findViewById(R.id.service_time_text);
        self_lifting_site_LinearLayout = (LinearLayout) headView.findViewById(R.id.self_lifting_site_LinearLayout);
        own_community = (TextView) headView.findViewById(R.id.own_community);
        own_community_address = (TextView) headView.findViewById(R.id.own_community_address);
        address_name = (TextView) headView.findViewById(R.id.address_name);
        address_phone = (TextView) headView.findViewById(R.id.address_phone);
        address_normal = (TextView) headView.findViewById(R.id.address_normal);
        remarks_text = (TextView) headView.findViewById(R.id.remarks_text);
        address_details = (TextView) headView.findViewById(R.id.address_details);

        switch_linearLayout = (LinearLayout) footView.findViewById(R.id.switch_linearLayout);
        switchBtn = (SwitchButton) footView.findViewById(R.id.switch_btn);
        hm_money = (TextView) footView.findViewById(R.id.hm_money);
        huimeng_money = (TextView) footView.findViewById(R.id.huimeng_money);
        order_total = (TextView) footView.findViewById(R.id.order_total);
        discount_total = (TextView) footView.findViewById(R.id.discount_total);
        price_driver = (TextView) footView.findViewById(R.id.price_driver);
        goods_total = (TextView) footView.findViewById(R.id.goods_total);

        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        discount_total.setText("- " + fullCatPrice);
        order_total.setText("" + totalOrderPrice);
        price_driver.setText("" + totalDriver);
        goods_total.setText("￥" + totalGoodsPrice);

        exListView.addHeaderView(headView);
        exListView.addFooterView(footView);
        // The filled and the empty address rows both open the address list with request code 2000
        // and the current shopMode.
        address_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(AddressListFragment.newInstance(true, shopMode), 2000);
            }
        });
        address_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(AddressListFragment.newInstance(true, shopMode), 2000);
            }
        });
        service_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen time is shown only in service_time_text, formatted to the hour, for
                // example 2-digit hour after the date.
                DatePickDialog dialog = new DatePickDialog(_mActivity);
                //设置上下年分限制
                dialog.setYearLimt(1);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMDH);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH");
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");//注意大小写，否则不是想要的格式
                        String str = sdf.format(date);
                        service_time_text.setText(str);
                    }
                });
                dialog.show();
            }
        });
        // Clicking the row, not the switch itself, decides whether the switch may turn on: zero
        // balance shows a toast, no password yet goes through SelfLiftingSite(3), an unverified
        // password through SelfLiftingSite(4), and a verified one checks it at once.
        switch_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchBtn.isChecked()) {
                    switchBtn.setChecked(false);
                } else {
                    if (App.getInstances().getHMMoney() <= 0) {
                        ToastUtils.showCenterToast("慧盟币余额不足", 200);
                    } else {
                        if (!App.getInstances().getHasPassword()) {
                            SelfLiftingSite(3);//设置支付密码
                        } else {
                            if (!isWritePassword) {
                                SelfLiftingSite(4);//输入支付密码
                            } else {
                                switchBtn.setChecked(true);
                            }
                        }
                    }
                }
            }
        });
        // Fires for programmatic changes too, so every setChecked call elsewhere recalculates the
        // coin split.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUserHMMoney(isChecked);
            }
        });
    }

    /**
     * Dims the activity window to 0.4 while the pop is open; the dismiss listener restores full
     * alpha and hides the keyboard.
     */
    private void showPayPassWord() {
        payPassWordPop = new PayPassWordPop(_mActivity, new PayPassWordPop.PayPassWordClick() {
            @Override
            public void onInputPassWord(String psd) {
                VerificationPayPassWord(psd);
            }

            @Override
            public void onForgetPassWord() {
                // Forgetting the password leads to the reset screen with request 1000, and its OK
                // result checks the switch in onFragmentResult.
                payPassWordPop.dismiss();
                startForResult(ForgetPaymentPasswordFragment.newInstance(2), 1000);
            }
        });
        // Anchored to the activity's R.id.main view at bottom centre.
        payPassWordPop.showAtLocation(_mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        payPassWordPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInput();
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.4f);
    }

    private SubscriberOnNextListener getAccountOnNext;
    private Subscriber<HttpResult3> subscriber;

    /**
     * The account is applied only when its balance differs from HMMoney; in that case hasPassword
     * is also updated from whether the pay password string is empty, and the footer balance is
     * redrawn.
     */
    private void GetAuCoins() {
        getAccountOnNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse response) {
                if (response != null && HMMoney != response.getHmcoinAccountBalance()) {
                    HMMoney = response.getHmcoinAccountBalance();
                    App.getInstances().setHMMoney(response.getHmcoinAccountBalance());
                    App.getInstances().setHasPassword(!StringUtils.isEmpty(response.getPayPassword()));
                    RefreshAccount();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        subscriber = new ProgressSubscriber<HttpResult3>(getAccountOnNext, _mActivity);
        HttpMethods3.getInstance().GetAuCoins(subscriber);
    }

    /**
     * An address is required while address_no is visible, with the wording depending on whether
     * the service-time row is shown; a pickup site is required while the pickup row is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_order_order:
                if (addressBean.getRecipientAddress() == null && address_no.getVisibility() == View.VISIBLE) {
                    ToastUtils.showCenterToast(service_time.getVisibility() == View.VISIBLE ? "请选择上门服务地址" : "请选择收货地址", 200);
                    return;
                }
                if (addressBean.getRecipientAddress() == null && self_lifting_site_LinearLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.showCenterToast("请选择自提点", 200);
                    return;
                }
                // Takes the adapter's list so any changes made through the adapter and by
                // onUserHMMoney are what gets uploaded.
                orderVMList = selva.getOrderVMList();
                for (int i = 0; i < orderVMList.size(); i++) {
                    orderVMList.get(i).setRecipientName(addressBean.getRecipientName());
                    orderVMList.get(i).setRecipientPhoneNumber(addressBean.getRecipientPhoneNumber());
                    orderVMList.get(i).setRecipientAddress(addressBean.getRecipientAddress());
                    orderVMList.get(i).setPayAmount(orderVMList.get(i).getPayAmount());
                    // Blanks each item's pricrUrl before the list is sent.
                    for (OrderRequest.OrderVMListBean.OrderItemsBean bean : orderVMList.get(i).getOrderItems()) {
                        bean.setPricrUrl(null);
                    }
                }
                placeOrder(orderVMList);
                break;
        }
    }

    /**
     * Reloads the balance from App each time, so turning the switch on and off repeatedly never
     * deducts twice. The proportion comes from preferences for mode 1 and for modes 0, 2, 3 and 5,
     * or from the cached home mall for mode 4, and defaults to 1.
     */
    public void onUserHMMoney(boolean use) {
        HMMoney = App.getInstances().getHMMoney();
        double discount = 1;
        if (shopMode == 1) {
            // Going through String.valueOf turns the stored float into its short decimal form, so
            // 0.1f becomes 0.1 rather than 0.10000000149.
            discount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "hm_malls_proportion22", 1.0f)));
        } else if (shopMode == 4) {
            MallsListResponse.ListBean listBean = (MallsListResponse.ListBean) ACacheUtils.getCacheObject(_mActivity, "home_mall22");
            if (listBean != null) {
                discount = listBean.getHmcoinProportion();
            }
        } else {
            discount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "community_proportion22", 1.0f)));
        }
        HMPay = 0;

        //使用慧盟币
        if (use) {
            // Orders are served in list order, so earlier orders take coins first. Example:
            // proportion 0.5, total 30, postage 5 gives goods 25, 12.5, floor 12 coins, pay 18.
            // With only 10 coins left the order gets 10 coins, pays 20, and the balance ends at 0.
            for (int i = 0; i < orderVMList.size(); i++) {
                double goodsPrice = DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), Double.valueOf(orderVMList.get(i).getPostage()));
                // Postage is excluded from the coin base, and the floor keeps coin amounts whole.
                int hmPayThis = (int) Math.floor(DecimalUtils.DecimalMultiplication(Double.valueOf(discount), Double.valueOf(goodsPrice)));
                //慧盟币足够
                if (HMMoney >= hmPayThis) {
                    orderVMList.get(i).setCoinAmount(hmPayThis);
                    orderVMList.get(i).setPayAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), hmPayThis));
                    HMMoney -= hmPayThis;
                    HMPay += hmPayThis;
                } else {
                    orderVMList.get(i).setCoinAmount(HMMoney);
                    orderVMList.get(i).setPayAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMList.get(i).getTotalAmount()), HMMoney));
                    HMPay += HMMoney;
                    HMMoney = 0;
                }
            }
        } else {
            // Switching off restores every pay amount to the full total with no coins.
            for (int i = 0; i < orderVMList.size(); i++) {
                orderVMList.get(i).setCoinAmount(0);
                orderVMList.get(i).setPayAmount(orderVMList.get(i).getTotalAmount());
            }
            HMPay = 0;
        }
        // After the amounts change the adapter, the group expansion, totalRMB, the price label and
        // the footer are all refreshed so the screen matches what will be uploaded.
        selva.setOrderVMList(orderVMList);
        listRefresh(orderVMList);
        subRMB(orderVMList);
        price_total.setText("￥" + totalRMB);
        selva.notifyDataSetChanged();
        // The footer is removed and added back so the list redraws it with the new balance and
        // deduction.
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        huimeng_money.setText("- " + HMPay);
        exListView.addFooterView(footView);
    }

    /**
     * Redraws only the balance line, after GetAuCoins has changed HMMoney.
     */
    private void RefreshAccount() {
        exListView.removeFooterView(footView);
        hm_money.setText("慧盟币余额：" + HMMoney);
        exListView.addFooterView(footView);
    }

    /**
     * The adapter is created from the starting orderVMList, then header and footer are added and
     * every group is expanded so all items show without tapping.
     */
    private void initEvents() {
        selva = new OrderExpandableListViewAdapter(orderVMList, _mActivity);
        exListView.setAdapter(selva);
        setHeadFootView(exListView);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Any alpha other than exactly 1 also sets FLAG_DIM_BEHIND; 1 clears it.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Collapsing and re-expanding each group makes the list rebuild the child rows after the
     * amounts change.
     */
    private void listRefresh(List<OrderRequest.OrderVMListBean> orderVMList) {
        for (int i = 0; i < orderVMList.size(); i++) {
            exListView.collapseGroup(i);
            exListView.expandGroup(i);
        }
    }

    /**
     * Only the account and coin-payment subscribers are kept in fields; the other requests build
     * their subscribers inline and are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
