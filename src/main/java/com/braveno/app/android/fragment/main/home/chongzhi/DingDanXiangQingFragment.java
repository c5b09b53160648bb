/*
 * Shows the order currently held in the App singleton and offers payment or refund depending on
 * its status string. setUpView fills the text views from that order and shows cancel and pay for
 * WAIT_PAY, or refund for WAIT_SEND. Paying builds one order item from the order's first item,
 * stores it in App and starts WXPayEntryActivity. Refunding posts a JSON body to orderRefund and
 * drives a loading dialog only through messages to mHandler, so each dialog change runs on the
 * handler's thread in the order the messages were queued. The dialog is built on first use and
 * reused, and onDestroyView drops any pending messages.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.OrderStatusParseUtil;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.OrderRefundBody;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的 所有订单 订单详情 Fragment
 */

public class DingDanXiangQingFragment extends BaseMainFragment {

    /**
     * Text last passed to showLoadingDialog; the DIALOG_CHANGE_CONTENT message copies it into the
     * dialog.
     */
    private String dialogContent;
    private TextView dialogContentTV;
    private AppCompatDialog mLoadingDialog;
    /**
     * Message codes for mHandler; each value is distinct so the switch picks exactly one branch.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog("开始申请退款");
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // dialogContentTV exists only after showLoadingDialog has run, so this case
                    // and the two below rely on DIALOG_SHOW having been handled first.
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("申请错误");
                    // The dialog is not cancelable (see showLoadingDialog), so after an error only
                    // a touch outside it closes it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("申请成功");
                    // On success the dialog stays up for 1500 ms, then DIALOG_DISMISS_POP closes
                    // it and leaves this screen.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
            }
        }
    };

    public static DingDanXiangQingFragment newInstance() {
        return new DingDanXiangQingFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_dingdanxiangqing;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);

        // Requires App to hold a current content bean before this fragment builds its view; every
        // field here is read from it.
        $T(R.id.order_number_tv).setText(App.getInstances().getCurrentContentBean().getOrderNumber());
        $T(R.id.order_status_tv).setText(OrderStatusParseUtil.getStatuMsgFromOrderStatus(App.getInstances().getCurrentContentBean().getOrderStatus()));
        $T(R.id.order_title_tv).setText(App.getInstances().getCurrentContentBean().getOrderTitle());
        $T(R.id.pay_amount_tv).setText("实付款：￥" + App.getInstances().getCurrentContentBean().getPayAmount());
        // Both the paid amount and the goods total are filled from getPayAmount.
        $T(R.id.total_pay_amount_tv).setText("商品总额：￥" + App.getInstances().getCurrentContentBean().getPayAmount());
        if (App.getInstances().getCurrentContentBean().isFreePostage()) {
            $T(R.id.free_postage_tv).setText("免运费");
        }
        $T(R.id.postage_tv).setText("￥" + App.getInstances().getCurrentContentBean().getPostage());
        $T(R.id.need_pay_amount_tv).setText("需付款：" + App.getInstances().getCurrentContentBean().getPayAmount());

        // Any status other than WAIT_PAY or WAIT_SEND leaves all action buttons at their layout
        // visibility.
        if ("WAIT_PAY".equals(App.getInstances().getCurrentContentBean().getOrderStatus())) {
            // 待付款
            $(R.id.quxiaodingdan_tv).setVisibility(View.VISIBLE);
            $(R.id.quxiaodingdan_tv).setOnClickListener(this);
            $(R.id.quzhifu_tv).setVisibility(View.VISIBLE);
            $(R.id.quzhifu_tv).setOnClickListener(this);

            $(R.id.need_pay_amount_ll).setVisibility(View.VISIBLE);
        } else if ("WAIT_SEND".equals(App.getInstances().getCurrentContentBean().getOrderStatus())) {
            // 已付款
            $(R.id.tuikuan_tv).setVisibility(View.VISIBLE);
            $(R.id.tuikuan_tv).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.tuikuan_tv:
                quTuiKuan();
                break;
            case R.id.quzhifu_tv:
                quZhiFu();
                break;
        }
    }

    // 去付款
    private void quZhiFu() {
        // The product id is the order id, and name and price come from the first order item, so
        // the order must have at least one item; quantity is fixed at 1.
        HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
        orderItemsBean.setProductId(App.getInstances().getCurrentContentBean().getId());
        orderItemsBean.setName(App.getInstances().getCurrentContentBean().getOrderItems().get(0).getName() + "元云帆币");
        orderItemsBean.setPrice(App.getInstances().getCurrentContentBean().getOrderItems().get(0).getPrice());
        orderItemsBean.setQuantity(1);
        orderItemsBean.setHasPayed(true);
        orderItemsBean.setReturnCoin(App.getInstances().getCurrentContentBean().getReturnCoin() + "");
        orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);

        // The item is stored in App before the payment activity is started.
        App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
        startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
    }

    // 去退款
    private void quTuiKuan() {
        // Queued before the request is built, so the handler processes it before any message the
        // response callback sends later.
        mHandler.sendEmptyMessage(DIALOG_SHOW);

        OrderRefundBody orderRefundBody = new OrderRefundBody();
        orderRefundBody.setBillId(App.getInstances().getCurrentContentBean().getBillId());
        orderRefundBody.setOrderId(App.getInstances().getCurrentContentBean().getId());
        // Refers to the first order item, the same one quZhiFu reads.
        orderRefundBody.setOrderItemId(App.getInstances().getCurrentContentBean().getOrderItems().get(0).getId());

        Gson gson = new Gson();
        String route = gson.toJson(orderRefundBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        Call<String> call = RetrofitUtils.createRegisterService().orderRefund(body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Success needs both status 200 and a body of exactly "SUCCESS"; any other reply
                // shows the error state.
                if (response.code() == 200 && response.body().equals("SUCCESS")) {
                    // 申请成功 提示申请状态
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                } else if (response.code() >= 400) {
                    // For 4xx and 5xx the dialog shows the error text and a snackbar shows the
                    // message parsed from the error body.
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    try {
                        String errBody = response.errorBody().string();
                        LLog.d(errBody);
                        SnackBarUtil.showMessageShort($(R.id.back_iv), RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Covers codes below 400 that are not a 200 with a "SUCCESS" body, such as 200
                    // with any other body.
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                // Network or conversion failure: the dialog shows the error text and a snackbar
                // reports that the server could not be reached.
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort($(R.id.back_iv), getCanNotConnectServerStr());

            }
        });
    }

    /**
     * 显示加载中的Dialog
     */
    private void showLoadingDialog(String content) {
        // Stored first so that both the reuse branch and DIALOG_CHANGE_CONTENT show the latest
        // text.
        dialogContent = content;
        // The first call inflates the dialog and keeps its text view; later calls only replace the
        // text and show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            // The back key cannot close the dialog; it closes through dismissLoadingDialog, or by
            // touching outside once DIALOG_ERROR allows it.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * 关闭加载中的Dialog
     */
    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, including a delayed DIALOG_DISMISS_POP, so none of them touches
        // the dialog or calls pop after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
