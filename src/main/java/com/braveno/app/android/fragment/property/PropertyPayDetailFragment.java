/*
 * Shows the unpaid bills passed in through the arguments as an expandable list and lets the user
 * pay for them. Tapping the WeChat or Alipay row checks the matching radio button. The confirm
 * button places an order through HttpMethods3, and when the order response succeeds, the button
 * checked at that moment decides which payment request is sent with the returned order ids. A
 * WeChat payment response goes to WxPayUtils.pay.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.entityM.UnpaidBillBean;
import com.braveno.app.android.fragment.adapter.PropertyPayDetailAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.WxPayUtils;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.MyRadioGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 物业：缴费详情
 */
public class PropertyPayDetailFragment extends BaseMainFragment {

    /**
     * 预缴费清单
     */
    private PropertyPayDetailAdapter prePaymentAdapter;
    /**
     * Bills read from the "cartList" argument; the adapter shows them as groups.
     */
    private List<UnpaidBillBean> PrePaymentList;
    private ExpandableListView exListView;
    private ArrayList<Integer> orderIds;
    /**
     * Shared by both payment methods; each payment request replaces it with its own listener.
     */
    private SubscriberOnNextListener getTopMovieOnNext;

    private SubscriberOnNextListener getsubmitOrderOnNext;
    private MyRadioGroup radioGroup;

    public static PropertyPayDetailFragment newInstance(List<UnpaidBillBean> cartList) {

        PropertyPayDetailFragment fragment = new PropertyPayDetailFragment();
        Bundle args = new Bundle();
        // The cast requires that the list passed in is Serializable, for example an ArrayList. A
        // list that is not Serializable throws ClassCastException here.
        args.putSerializable("cartList", (Serializable) cartList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a bill list: the list shown is empty.
     */
    public static PropertyPayDetailFragment newInstance() {
        return newInstance(new ArrayList<UnpaidBillBean>());
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_pay_detail;
    }

    @Override
    protected void setUpView() {
        // Registers the rows and the confirm button whose clicks onClick handles.
        initClickListener(R.id.right_text, R.id.lin_weixinpay, R.id.alipay_LinearLayout, R.id.btn_verify_pay);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("支付详情", true);
        exListView = $(R.id.exListView);
        radioGroup = $(R.id.radio_group);
        initEvents();
    }

    /**
     * 缴费清单数据
     */
    private void initEvents() {

        //物业账单数据
        PrePaymentList = new ArrayList<>();
        // Replaces the empty list created above with the argument value, so the adapter gets
        // whatever newInstance stored there.
        PrePaymentList = (List<UnpaidBillBean>) getArguments().get("cartList");

        prePaymentAdapter = new PropertyPayDetailAdapter(PrePaymentList, _mActivity);
        exListView.setAdapter(prePaymentAdapter);
        //设置单个分组展开
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            //这里只展开一组
            exListView.expandGroup(0);
        }
    }

    /**
     * 提交订单
     */
    private void placeOrder(List<OrderRequest.OrderVMListBean> orderRequests) {

        getsubmitOrderOnNext = new SubscriberOnNextListener<OrderInfoResponse>() {
            @Override
            public void onNext(OrderInfoResponse response) {

                // The order counts as failed when the result flag is false or the returned id list
                // is null or empty; the user then sees the error code as a toast.
                if (!response.isResult() || response.getData() == null || response.getData().size() == 0) {
                    ToastUtils.showShortToast(response.getErrCode());
                } else {
                    // The payment method is read when the response arrives, not when the button
                    // was pressed. If no radio button is checked, nothing is paid.
                    switch (radioGroup.getCheckedRadioButtonId()) {

                        case R.id.radio_wx:
                            //微信支付
                            payWeChatRequest("WX_PAY", response.getData());
                            break;
                        case R.id.radio_ali:
                            //支付宝支付
                            payAliPayRequest("ALI_PAY", response.getData());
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
        HttpMethods3.getInstance().getPlaceOrderInfo(new ProgressSubscriber<OrderInfoResponse>(getsubmitOrderOnNext, _mActivity), orderRequests);
    }

    /**
     * 微信支付
     */
    private void payWeChatRequest(String payTypeStr, ArrayList<Integer> orderIds) {

        getTopMovieOnNext = new SubscriberOnNextListener<PayResponse>() {
            @Override
            public void onNext(PayResponse response) {
                // Passes the prepay id, nonce and partner key from the server response to
                // WxPayUtils.pay, which starts the WeChat payment.
                WxPayUtils.pay(_mActivity, response.getPrepay_id(), response.getNonce_str(), response.getParter_key());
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

        // The payment type string and the order ids returned by placeOrder are sent together.
        HttpMethods3.getInstance().setWeChatPay(new ProgressSubscriber<PayResponse>(getTopMovieOnNext, _mActivity), payTypeStr, orderIds);
    }

    /**
     * 支付宝支付
     */
    private void payAliPayRequest(String payTypeStr, ArrayList<Integer> orderIds) {
        getTopMovieOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String response) {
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
        // Same request shape as the WeChat call, with "ALI_PAY" as the type and a String response.
        HttpMethods3.getInstance().setAliPay(new ProgressSubscriber<String>(getTopMovieOnNext, _mActivity), payTypeStr, orderIds);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.lin_weixinpay:

                // Tapping anywhere on the row selects its radio button, and placeOrder reads that
                // selection later.
                radioGroup.setCheckWithoutNotif(R.id.radio_wx);

                break;
            case R.id.alipay_LinearLayout:

                radioGroup.setCheckWithoutNotif(R.id.radio_ali);

                break;

            case R.id.btn_verify_pay:
                placeOrder(null);
                break;

            default:
                break;
        }
    }

}
