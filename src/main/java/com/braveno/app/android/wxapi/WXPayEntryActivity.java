/*
 * Runs the payment screen for an order: it shows the amount and a 15-minute countdown, lets the
 * user choose WeChat or Alipay, asks the server for payment data and passes that data to the
 * matching SDK. Results come back by three routes: WeChat delivers its result through onNewIntent
 * to onResp, Alipay's blocking payV2 call runs on a worker thread and posts to mHandler, and the
 * pay_status broadcasts reach MsgReceiver. Success is announced by posting StartEventPaySuccess
 * (plus StartEventLogin for Alipay) on EventBus, and the screen then finishes. The progress dialog
 * field is shared by the request methods and each result path, which dismisses it.
 */
package com.braveno.app.android.wxapi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.alapi.PayResult;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.constant.ConstantUtil;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.MyNameValuePair;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.event.StartBrotherEventFromChongZhi;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.main.home.chongzhi.XiaoFeiHomeFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.WxPayUtils;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.MyRadioGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Holds the last WeChat errCode that onResp copied in; it starts at 1, which matches none of
     * the cases handled in onResp.
     */
    private int code = 1;
    /**
     * Counts down 900000 ms (15 minutes), ticking every 1000 ms, so the time label is rewritten
     * once per second. initListener starts it, and the Alipay branch of initOrder starts it again.
     */
    private final CountDownTimer timer = new CountDownTimer(900000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // getTimeFromInt formats the remaining milliseconds, e.g. 65000 becomes "1:05".
            mTime.setText(getTimeFromInt(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // On expiry the label reads "已失效" and the confirm button is disabled, so no new
            // payment can begin from this screen.
            mTime.setEnabled(true);
            mTime.setText("已失效");
            mVerifyPayButton.setEnabled(false);
            LLog.d("onFinish");
        }
    };

    private TextView mVerifyPayButton;
    private LinearLayout aliPayLinearLayout;
    private LinearLayout mWXPayLinLayout;
    private TextView mTime;
    private MyRadioGroup radioGroup;
    private TextView pay_money;
    private MsgReceiver msgReceiver;
    private AlertDialog.Builder someThingWrongDialog;
    private AlertDialog.Builder payDoneDialog;
    private ProgressDialog dialog;
    /**
     * Amount read from the "payMoney" extra (0 when absent); MsgReceiver overwrites it when a
     * success broadcast arrives.
     */
    private Double totalFee;
    /**
     * Route selector from the "type" extra (-1 when absent); values 1 and 3 send the confirm tap
     * through the HttpMethods3 requests that use orderIds.
     */
    private int type;
    /**
     * Value from the "payBack" extra (-1 when absent); it is forwarded in StartEventPaySuccess,
     * and values 4 and 5 also set the app-wide pay-success flag.
     */
    private int payBack;
    /**
     * Order ids sent with the HttpMethods3 requests and with the success event; they are null when
     * the short startActivity overload was used.
     */
    private ArrayList<Integer> orderIds;

    /**
     * Starts this screen with every extra that the type 1/3 path and the success event read,
     * including the order ids and payBack.
     */
    public static void startActivity(SupportActivity from, double payMoney, int type,
                                     ArrayList<Integer> orderIds, int payBack) {
        Intent go = new Intent(from, WXPayEntryActivity.class);
        go.putExtra("type", type);
        go.putExtra("payMoney", payMoney);
        go.putIntegerArrayListExtra("orderIds", orderIds);
        go.putExtra("payBack", payBack);
        from.startActivity(go);

    }

    /**
     * Shorter launcher that omits orderIds and payBack, so onCreate reads null and -1 for them.
     */
    public static void startActivity(SupportActivity from, double payMoney, int type) {
        Intent go = new Intent(from, WXPayEntryActivity.class);
        go.putExtra("type", type);
        go.putExtra("payMoney", payMoney);
        from.startActivity(go);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付",Boolean.TRUE);
        // The extras must be read before initView, because initView formats totalFee into the
        // button and amount labels.
        totalFee = getIntent().getDoubleExtra("payMoney", (double) 0);
        type = getIntent().getIntExtra("type", -1);
        payBack = getIntent().getIntExtra("payBack", -1);
        orderIds = getIntent().getIntegerArrayListExtra("orderIds");
        initView();
        initListener();
        // The receiver listens for the pay success and pay fail actions, which the request
        // callbacks in this class broadcast; onDestroy unregisters it.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ycode.bang.anbang.action.pay_status_success");
        intentFilter.addAction("com.ycode.bang.anbang.action.pay_status_fail");
        registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    protected void setUpView() {

    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.pay_result;
    }
    /**
     * Starts the countdown as soon as the views are wired, and makes both payment rows and the
     * confirm button report to onClick.
     */
    private void initListener() {
        timer.start();
        mVerifyPayButton.setOnClickListener(this);
        mWXPayLinLayout.setOnClickListener(this);
        aliPayLinearLayout.setOnClickListener(this);

    }


    /**
     * Looks up the toolbar views from the layout and sets the title; the back icon is enabled only
     * when a toolbar exists and back is true.
     */
    public void setTitle(final String title, final Boolean back) {
        // Gets instances of the views.
        toolbar = (Toolbar) $(R.id.toolbar);
        toolbarTitle = (TextView) $(R.id.toolbar_title);
        backIcon = (ImageView) $(R.id.back_icon);
        // Sets the title.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }

        if (toolbar != null && back) {
            // Enables back nav
            initToolbarNav();

        }
    }
    /**
     * Shows the back icon and closes the screen when it is tapped; backIcon must already have been
     * found by setTitle.
     */
    protected void initToolbarNav() {

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public Toolbar toolbar;
    public ImageView backIcon;
    private TextView toolbarTitle;
    private void initView() {
        mVerifyPayButton = (TextView) findViewById(R.id.btn_verify_pay);
        aliPayLinearLayout = (LinearLayout) findViewById(R.id.alipay_LinearLayout);
        mWXPayLinLayout = (LinearLayout) findViewById(R.id.lin_weixinpay);
        mTime = (TextView) findViewById(R.id.time_tv);
        radioGroup = (MyRadioGroup) findViewById(R.id.radio_group);
        pay_money = (TextView) findViewById(R.id.pay_money);
        // Locale.CHINA with %.2f always prints two decimals, e.g. 12.5 becomes "确认支付 ￥ 12.50 ".
        mVerifyPayButton.setText(String.format(Locale.CHINA, "确认支付 ￥ %.2f ", totalFee));
        // This label uses Double's default toString, so 12.5 shows as "12.5元" with no padding to
        // two decimals.
        pay_money.setText(totalFee + "元");
    }

    /**
     * The WeChat SDK returns payment results by re-delivering an Intent to the activity named
     * WXPayEntryActivity in the app's wxapi package; setIntent keeps getIntent current for later
     * reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // handleIntent parses the SDK data and calls onReq or onResp on this handler.
        App.msgApi.handleIntent(intent, this);
    }

    /**
     * Listener for the current HttpMethods3 request; each pay request replaces it before
     * subscribing.
     */
    private SubscriberOnNextListener getTopMovieOnNext;

    /**
     * 微信支付请求
     *
     * @param payTypeStr
     */
    private void payWeChatRequest(String payTypeStr) {

        // WeChat path for type 1/3: the server returns a PayResponse whose prepay id, nonce and
        // key are passed to WxPayUtils.pay, and the result later arrives in onResp. Timeouts and
        // lost connections show a centered toast, while other errors show nothing here.
        getTopMovieOnNext = new SubscriberOnNextListener<PayResponse>() {
            @Override
            public void onNext(PayResponse response) {
                WxPayUtils.pay(WXPayEntryActivity.this,
                        response.getPrepay_id(),
                        response.getNonce_str(),
                        response.getParter_key());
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
        // ProgressSubscriber wraps the listener together with this activity, and the request
        // carries the payment type string and orderIds.
        HttpMethods3.getInstance().setWeChatPay(new ProgressSubscriber(getTopMovieOnNext, WXPayEntryActivity.this), payTypeStr, orderIds);

    }

    /**
     * 支付宝支付请求
     *
     * @param payTypeStr
     */
    private void payAliPayRequest(String payTypeStr) {

        // Alipay path for type 1/3: the server reply string is used directly as the order info for
        // payV2.
        getTopMovieOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String response) {
                payV2(response);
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
        // Same subscriber wrapping as the WeChat request, but sent to the Alipay endpoint.
        HttpMethods3.getInstance().setAliPay(new ProgressSubscriber(getTopMovieOnNext, WXPayEntryActivity.this), payTypeStr, orderIds);

    }


    /**
     * Requests from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LLog.d("onPayFinish, errCode = " + baseReq.toString());
    }

    /**
     * Handles the WeChat result: any progress dialog is dismissed first, then errCode picks the
     * branch, and the screen finishes in every case, including cancel (-2) and unknown codes.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 支付结果返回结果，为0成功
        code = baseResp.errCode;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (code) {
            case -1://错误
                payFail("支付失败","付款失败，请查询后再尝试");

                break;
            case -2://用户取消
                break;
            case 0://正常返回
                // payBack values 4 and 5 additionally set the app-wide success flag before the
                // event is posted.
                if (payBack == 5 || payBack == 4)
                    App.getInstances().setPaySuccess(true);
                EventBus.getDefault().post(new StartEventPaySuccess(payBack, orderIds));

                break;
            default:
                break;
        }
        finish();
    }
    /**
     * Tapping either payment row checks its radio button without notifying listeners; the confirm
     * button starts a payment using whichever radio button is checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_weixinpay:
                radioGroup.setCheckWithoutNotif(R.id.radio_wx);
                break;
            case R.id.alipay_LinearLayout:
                radioGroup.setCheckWithoutNotif(R.id.radio_ali);
                break;

            case R.id.btn_verify_pay:
            // For type 1 or 3 the request goes through HttpMethods3 and the break skips the
            // order-building path below; if neither radio button is checked, nothing happens.
            if (1 == type || 3 == type) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_wx:
                        payWeChatRequest("WX_PAY");
                        break;
                    case R.id.radio_ali:
                        payAliPayRequest("ALI_PAY");
                        break;
                }
                break;
            }
            // Clears any earlier progress dialog: one that is still showing is dismissed, while
            // one already gone has its reference dropped.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog = null;
                }
            }
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radio_wx:
                    // When the first current order item is already marked paid, getOrder requests
                    // fresh WeChat data for the existing order; otherwise initOrder creates a new
                    // order. get(0) requires the app's current order item list to be non-empty.
                    if (App.getInstances().getCurrentOrderItemsBeanList().get(0) != null && App.getInstances().getCurrentOrderItemsBeanList().get(0).isHasPayed()) {
                        dialog = ProgressDialog.show(this, "更新订单信息", "请稍等");
                        dialog.show();
                        getOrder();

                    } else {
                        dialog = ProgressDialog.show(this, "创建订单中", "请稍等");
                        dialog.show();
                        initOrder(Enums.PAY_TYPE.WX_PAY);
                    }
                    break;
                case R.id.radio_ali:
                    // Alipay and the radio_ceb choice always create a new order, differing only in
                    // the PAY_TYPE value sent.
                    dialog = ProgressDialog.show(this, "创建支付宝", "请稍等");
                    dialog.show();
                    initOrder(Enums.PAY_TYPE.ALI_PAY);
                    break;
                case R.id.radio_ceb:
                    dialog = ProgressDialog.show(this, "创建光大", "请稍等");
                    dialog.show();
                    initOrder(Enums.PAY_TYPE.CEB_PAY);
                    break;
            }
            break;
        }
    }

    /**
     * Hands a prepared PayReq to the WeChat API object held by App.
     */
    private void sendPayReq(PayReq req) {
        App.msgApi.sendReq(req);
    }

    /**
     * Splits milliseconds into whole minutes and seconds and pads the seconds to two digits, e.g.
     * 900000 gives "15:00" and 61000 gives "1:01"; zero or a negative value gives "0:00".
     */
    private String getTimeFromInt(long time) {
        String s;
        if (time <= 0) {
            s = "0:00";
        } else {
            long secondnd = time / 1000 / 60;
            long million = time / 1000 % 60;
            String f = String.valueOf(secondnd);
            s = f + ":" + (million >= 10 ? String.valueOf(million) : "0" + String.valueOf(million));
        }
        return s;
    }


    /**
     * Cancels the countdown and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        unregisterReceiver(msgReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Removes any pending Alipay result message so handleMessage does not run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);


        super.onDestroy();
    }

    /**
     * Dismisses the progress dialog whenever the screen leaves view, so it is not left attached to
     * a hidden window.
     */
    @Override
    protected void onStop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Runs on the success broadcast: it dismisses the dialog and sends the PayReq stored in App to
     * WeChat.
     */
    private void paySuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        sendPayReq(App.payReq);

    }

    /**
     * Runs on the fail broadcast: it dismisses the dialog and shows the message in an MMAlert
     * titled "创建失败".
     */
    private void payError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MMAlert.showAlert(this, msg, "创建失败");
    }

    /**
     * Builds an order from the first current order item and the customer profile, posts it as
     * JSON, and on success starts the payment that matches the checked radio button. Failures are
     * reported by a pay_status_fail broadcast, which MsgReceiver turns into payError.
     */
    private void initOrder(final Enums.PAY_TYPE PAY_TYPE) {
        HMCoinBuyBody coinBuyBody = new HMCoinBuyBody();
        // Remark, return coin, title, order type and price all come from item 0 of the list, while
        // the full list is sent as order items.
        coinBuyBody.setRemark(App.getInstances().getCurrentOrderItemsBeanList().get(0).getRemark());
        coinBuyBody.setReturnCoin(App.getInstances().getCurrentOrderItemsBeanList().get(0).getReturnCoin());
        coinBuyBody.setFreePostage(true);
        coinBuyBody.setPostage("0");
        coinBuyBody.setOrderTitle(App.getInstances().getCurrentOrderItemsBeanList().get(0).getName());
        coinBuyBody.setOrderType(App.getInstances().getCurrentOrderItemsBeanList().get(0).getOrderType());
        coinBuyBody.setPayAmount("" + App.getInstances().getCurrentOrderItemsBeanList().get(0).getPrice());
        // A customer with no nickname is sent as "未设置" instead of null.
        coinBuyBody.setRecipientName(App.getInstances().getCustomer().getNickName() == null ? "未设置" : App.getInstances().getCustomer().getNickName());
        coinBuyBody.setRecipientPhoneNumber(App.getInstances().getCustomer().getPhoneNumber());
        coinBuyBody.setMoneyPayType(PAY_TYPE);
        coinBuyBody.setOrderItems(App.getInstances().getCurrentOrderItemsBeanList());

        // Gson serializes the whole body, and the JSON is logged before it is sent as an
        // application/json UTF-8 request body.
        Gson gson = new Gson();
        String route = gson.toJson(coinBuyBody);
        LLog.d(route);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                route);

        // enqueue runs the call asynchronously, and its callbacks reach the views and dialog, so
        // this method returns before any result is known.
        RetrofitUtils.createRegisterService().hmcoinBuy(body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LLog.__func__();
                        // dismiss requires dialog to be non-null; onClick always assigns one
                        // before calling initOrder.
                        dialog.dismiss();
                        // 200 and 201 count as success, 400 carries a server error code to
                        // translate, 500 and 415 map to a fixed connection message, and any other
                        // status only dismisses the dialog.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                try {

                                    // The branch is chosen by the radio button checked when the
                                    // reply arrives, which is the button checked at request time
                                    // unless the user changed it meanwhile.
                                    switch (radioGroup.getCheckedRadioButtonId()) {
                                        case R.id.radio_wx:
                                            JSONObject object = null;
                                            object = new JSONObject(response.body());
                                            String prepayid = object.getString("prepayid");
                                            String parterKey = object.getString("parterKey");
                                            // For WeChat the body must be JSON with prepayid and
                                            // parterKey; a missing key throws JSONException, which
                                            // is only printed, and the user sees nothing.
                                            WxPayUtils.pay(WXPayEntryActivity.this, prepayid, "1121212", parterKey);
                                            break;
                                        case R.id.radio_ali:

                                            LLog.d(response.body());
                                            String orderInfo = response.body();
                                            // The Alipay branch restarts the 15-minute countdown
                                            // before the SDK call, and the whole body is used as
                                            // the order info.
                                            timer.start();
                                            payV2(orderInfo);
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // The error body is read as a string and translated by
                            // RegisterErrCodeParseUtil; if reading fails, msg stays null when
                            // passed to the translator.
                            case 400:
                                String msg = null;
                                try {
                                    msg = response.errorBody().string();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Intent payIntent1 = new Intent("com.ycode.bang.anbang.action.pay_status_fail").putExtra("return_msg", RegisterErrCodeParseUtil.getErrMsgFromCode(msg));
                                sendBroadcast(payIntent1);
                                break;
                            // Server errors broadcast a fixed "connection failed" message instead
                            // of the body.
                            case 500:
                            case 415:

                                Intent payIntent = new Intent("com.ycode.bang.anbang.action.pay_status_fail").putExtra("return_msg", "连接服务器失败，请稍后再试");
                                sendBroadcast(payIntent);
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }


                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LLog.__func__();
                        dialog.dismiss();
                        Intent payIntent = new Intent("com.ycode.bang.anbang.action.pay_status_fail").putExtra("return_msg", "连接服务器失败，请稍后再试");
                        sendBroadcast(payIntent);
                    }
                });

    }


    /**
     * 生成签名
     */
    private String genPackageSign(List<MyNameValuePair> params, String parterKey) {
        // Builds the signature string: parameters sorted by name as "name=value&" pairs, then
        // "key=" and the partner key.
        StringBuilder sb = new StringBuilder();

        // Sorts the caller's list in place by name, e.g. appid, noncestr, package, partnerid,
        // prepayid, timestamp, so the string does not depend on insertion order.
        Collections.sort(params, new Comparator<MyNameValuePair>() {
            @Override
            public int compare(MyNameValuePair b1, MyNameValuePair b2) {
                //按名称排序
                return b1.getName().compareTo(b2.getName());
            }
        });

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        // The key is appended after the trailing '&', e.g. "...&timestamp=1700000000&key=K".
        sb.append("key=");
        sb.append(parterKey);

        // The result is the digest from MD5.getMessageDigest of the platform-default bytes,
        // upper-cased.
        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        LLog.e(packageSign);
        return packageSign;
    }

    /**
     * Builds a WeChat PayReq on the client from a prepay id and partner key in the given map,
     * adding a fresh nonce and a timestamp in seconds, then signs the six fields.
     */
    private PayReq genPayReq(Map<String, String> resultunifiedorder) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        // The package value is the fixed text "Sign=WXPay", and it is included in the signature
        // under the name "package".
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        // The signed names must match the PayReq fields exactly, since genPackageSign hashes
        // exactly these pairs.
        List<MyNameValuePair> signParams = new LinkedList<MyNameValuePair>();
        signParams.add(new MyNameValuePair("appid", req.appId));
        signParams.add(new MyNameValuePair("noncestr", req.nonceStr));
        signParams.add(new MyNameValuePair("package", req.packageValue));
        signParams.add(new MyNameValuePair("partnerid", req.partnerId));
        signParams.add(new MyNameValuePair("prepayid", req.prepayId));
        signParams.add(new MyNameValuePair("timestamp", req.timeStamp));
        req.sign = genPackageSign(signParams, resultunifiedorder.get("parterKey"));
        return req;
    }

    /**
     * Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Nonce: the MD5.getMessageDigest digest of a random integer from 0 to 9999, so at most 10000
     * distinct values can occur.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Cancel dialog offering three choices: resend App.payReq to WeChat, stop the countdown and
     * show "待支付" so another method can be picked, or close the screen.
     */
    private void someThingWrong() {
        // The builder is created once and reused, so later calls only show it again.
        if (someThingWrongDialog == null) {
            someThingWrongDialog = new AlertDialog.Builder(this);
            someThingWrongDialog.setTitle("支付取消");
            someThingWrongDialog.setMessage("支付已经被取消，你可以选择");
            someThingWrongDialog.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//放行
                    App.msgApi.sendReq(App.payReq);
                }
            });
            someThingWrongDialog.setNegativeButton("换支付方式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//放回
                    timer.cancel();
                    mTime.setText("待支付");

                }
            });
            someThingWrongDialog.setNeutralButton("不支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//放回
                    finish();
                }
            });
        }
        someThingWrongDialog.show();
    }

    /**
     * Shows an error SweetAlertDialog with a close button; the title and message are supplied by
     * the caller.
     */
    private void payFail(final String title, final String msg) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText(title)
                .setContentText(msg)
                .setConfirmText("关闭")
                .show();
    }

    /**
     * Stops the countdown and shows a completion dialog whose main button posts an event to open
     * XiaoFeiHomeFragment and then finishes; the neutral button only finishes.
     */
    private void payDone(final String title, final String msg, final String btn) {
        timer.cancel();
        // A new builder is made on every call, so the title, message and button text always match
        // the latest arguments.
        payDoneDialog = null;
        payDoneDialog = new AlertDialog.Builder(this);
        payDoneDialog.setTitle(title);
        payDoneDialog.setMessage(msg);
        payDoneDialog.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
//放行
                EventBus.getDefault().post(new StartBrotherEventFromChongZhi(XiaoFeiHomeFragment.newInstance()));
                finish();

            }
        });
        payDoneDialog.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
//放回
                finish();
            }
        });
        // Skips showing when the activity is already finishing, so no dialog is attached to a
        // closing window.
        if (!isFinishing())
            payDoneDialog.show();
    }

    /**
     * Asks the server to pay an order again by the first current item's product id, then calls
     * WxPayUtils.pay with the returned prepay id and key.
     */
    private void getOrder() {

        // The path is built by string concatenation, so getProductId's text goes directly into the
        // URL.
        RetrofitUtils.createRegisterService().payAgain("/api/hmcoin/pay-again/" + App.getInstances().getCurrentOrderItemsBeanList().get(0).getProductId())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LLog.__func__();
                        // 400, 404, 500 and 415 all broadcast the same connection message; other
                        // codes fall through silently, and on the success codes the progress
                        // dialog is not dismissed here.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                try {
                                    JSONObject object = new JSONObject(response.body());

                                    String prepayid = object.getString("prepayid");
                                    String parterKey = object.getString("parterKey");
                                    WxPayUtils.pay(WXPayEntryActivity.this, prepayid, "1121212", parterKey);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 400:
                            case 404:
                            case 500:
                            case 415:

                                Intent payIntent = new Intent("com.ycode.bang.anbang.action.pay_status_fail").putExtra("return_msg", "连接服务器失败，请稍后再试");
                                sendBroadcast(payIntent);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LLog.__func__();
                        dialog.dismiss();
                        Intent payIntent = new Intent("com.ycode.bang.anbang.action.pay_status_fail").putExtra("return_msg", "连接服务器失败，请稍后再试");
                        sendBroadcast(payIntent);
                    }
                });

    }

    /**
     * Starts an Alipay payment: PayTask.payV2 blocks until the user finishes, so it runs on a new
     * thread and sends the result map to mHandler.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                // The second argument true asks the SDK to show its loading UI during the call.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LLog.d(result.toString());
                Message msg = new Message();
                // 119 is the message code that handleMessage matches to recognize an Alipay
                // result.
                msg.what = 119;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept; the only link back to the screen is the message sent to
        // mHandler.
        payThread.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and can safely touch views and
     * finish the activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 119: {
                    // The cast relies on payV2 having put a Map<String, String> into msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the outcome here: "9000" counts as success and any
                    // other status shows the failure dialog while the screen stays open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (payBack == 5 || payBack == 4)
                            App.getInstances().setPaySuccess(true);
                        // On success, StartEventLogin(true) is posted before StartEventPaySuccess,
                        // and then the screen closes.
                        EventBus.getDefault().post(new StartEventLogin(true));
                        EventBus.getDefault().post(new StartEventPaySuccess(payBack, orderIds));

                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payFail("支付失败","付款失败，请查询后再尝试");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Receives the two pay_status actions registered in onCreate and routes them to paySuccess or
     * payError; an intent with any other action matches neither case.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.ycode.bang.anbang.action.pay_status_success":
                    // A success broadcast without a "money" extra sets totalFee to
                    // ConstantUtil.WRONG_TOTAL_FEE.
                    totalFee = intent.getDoubleExtra("money", ConstantUtil.WRONG_TOTAL_FEE);
                    paySuccess();
                    break;
                case "com.ycode.bang.anbang.action.pay_status_fail":
                    // A fail broadcast's "return_msg" text becomes the alert message and can be
                    // null if the extra is missing.
                    String errMsg = intent.getStringExtra("return_msg");
                    payError(errMsg);
                    break;
            }
        }
    }

}
