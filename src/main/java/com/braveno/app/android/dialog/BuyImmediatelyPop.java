/*
 * Runs a multi-step purchase inside one half-screen popup. A quantity picker leads to an order
 * page, then to address, invoice, voucher and payment pages. All of these are sections of the same
 * inflated layout, swapped by toggling their visibility. Each step's buttons are looked up and
 * wired only when the step before is entered, so the flow must be walked in order: invoice leads
 * to voucher, then to payment. Only the payment confirm button reaches the caller's listener,
 * while the close icon and back button dismiss the whole window.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.view.AmountView;

import me.yokeyword.fragmentation.SupportActivity;

public class BuyImmediatelyPop extends PopupWindow {
    private SupportActivity _mActivity;
    /**
     * Each of these is a section of the single inflated view, not a separate window. Which one the
     * user sees depends only on its visibility.
     */
    private View view, placeOrder, BuyImmediatelyView, popupAddress, popupInvoice, popupAmount, popupPay;
    private AmountView amountView;
    private ImageView popClose;
    private Button buyConfirm, placeOrderBtn, payConfirm, submitOrder, submitBtn, addressSave;
    private LinearLayout priceDetailed;
    private TextView payClose;
    private LinearLayout addressLinearLayout, invoiceLinearLayout, amountLinearLayout;
    private ImageButton backBtn;
    private Animation myAnimation_Scale, myAnimation_Scale2;
    private View.OnClickListener itemsOnClick;

    /**
     * The listener is stored rather than attached here, because the pay confirm button it belongs
     * to is only wired once the payment step is reached.
     */
    public BuyImmediatelyPop(SupportActivity _mActivity, View.OnClickListener itemsOnClick) {
        this.itemsOnClick = itemsOnClick;
        this._mActivity = _mActivity;
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.popup_buy_immediately, null);
        this.placeOrder = view.findViewById(R.id.place_order);
        this.popupAddress = view.findViewById(R.id.popup_address);
        this.popupInvoice = view.findViewById(R.id.popup_invoice);
        this.popupAmount = view.findViewById(R.id.popup_amount);
        this.popupPay = view.findViewById(R.id.popup_pay);
        this.buyConfirm = view.findViewById(R.id.buy_confirm);
        this.popClose = view.findViewById(R.id.pop_buy_close);
        this.amountView = view.findViewById(R.id.amount_view);
        this.BuyImmediatelyView = view.findViewById(R.id.buy_immediately_relativeLayout);
        // Caps the quantity picker with a storage value of 50.
        amountView.setGoods_storage(50);

        this.popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.buyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the order page in and the quantity section out, then wires the order
                // page's controls.
                hideAnim(placeOrder, BuyImmediatelyView);
                orderPop();
            }
        });

        setOutsideTouchable(true);

        this.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the display height with integer division: 1920 px gives 960 px. Every step has to
        // fit in this fixed height.
        this.setHeight(dm.heightPixels / 2);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }

    //提交订单
    private void orderPop() {
        // Every view here comes from the same root view, so these lookups only find the order
        // page's controls. Running this again, on another confirm, replaces the existing listeners
        // rather than stacking them.
        this.placeOrderBtn = view.findViewById(R.id.submit_order_order);
        this.backBtn = view.findViewById(R.id.back_img);
        this.addressLinearLayout = view.findViewById(R.id.address_LinearLayout);
        this.invoiceLinearLayout = view.findViewById(R.id.invoice_LinearLayout);
        this.amountLinearLayout = view.findViewById(R.id.amount_LinearLayout);
        this.priceDetailed = view.findViewById(R.id.price_detailed);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //提交订单
        this.placeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.addressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptAddress();
            }
        });
        this.invoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoicePop();
            }
        });
        this.amountLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //收货地址
    private void receiptAddress() {
        // Switches sections in place with no animation. Saving only switches back to the order
        // page; the listener is reassigned on each entry.
        placeOrder.setVisibility(View.GONE);
        popupAddress.setVisibility(View.VISIBLE);
        addressSave = view.findViewById(R.id.address_save);
        addressSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAddress.setVisibility(View.GONE);
                placeOrder.setVisibility(View.VISIBLE);
            }
        });
    }

    //发票信息
    private void invoicePop() {
        // Opening the invoice page is the only route to the voucher and payment steps.
        placeOrder.setVisibility(View.GONE);
        popupInvoice.setVisibility(View.VISIBLE);
        submitBtn = view.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmountPop();
            }
        });
    }

    //代金券
    private void AmountPop() {
        // Hides the invoice page rather than the order page, since this step is reached only from
        // the invoice submit button.
        popupInvoice.setVisibility(View.GONE);
        popupAmount.setVisibility(View.VISIBLE);
        submitOrder = view.findViewById(R.id.submit_amount);
        submitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPop();
            }
        });
    }

    //支付方式
    private void payPop() {
        // The caller's listener is attached only at this point, so a purchase can only be
        // confirmed after passing through invoice and voucher.
        popupAmount.setVisibility(View.GONE);
        popupPay.setVisibility(View.VISIBLE);
        this.payConfirm = view.findViewById(R.id.pay_confirm);
        this.payClose = view.findViewById(R.id.pay_close);
        this.payConfirm.setOnClickListener(itemsOnClick);
    }

    /**
     * Both animations are reloaded on every call, so each transition uses fresh Animation objects.
     */
    private void hideAnim(final View inView, final View outView) {

        myAnimation_Scale = AnimationUtils.loadAnimation(_mActivity, R.anim.to_left_in);
        myAnimation_Scale2 = AnimationUtils.loadAnimation(_mActivity, R.anim.to_left_out);

        //View 开始执行该动画
        inView.startAnimation(myAnimation_Scale);
        outView.startAnimation(myAnimation_Scale2);

        // The swap is read when the incoming animation ends, so attaching the listener right after
        // starting still catches that end.
        myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility swap waits until the animation has finished so the outgoing
                // section stays visible while it slides away.
                inView.setVisibility(View.VISIBLE);
                outView.setVisibility(View.GONE);
            }
        });
    }
}
