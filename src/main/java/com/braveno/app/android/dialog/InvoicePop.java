/*
 * Asks whether an invoice is wanted and, if so, for its title, then reports the result through
 * InvoiceListener. The switch shows or hides the title input. The submit handler reads the switch
 * and the input at click time: an empty string means no invoice, and any other value is the title.
 * Cancel, the area above the panel and outside touches close the popup without calling the
 * listener.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class InvoicePop extends PopupWindow {

    private View view;
    private TextView submitBtn;
    private TextView cancelBtn;
    private SwitchButton sb_button_2;
    private Context mContext;
    private LinearLayout invoice_linearLayout;
    private EditText invoiceTitleEdit;
    /**
     * Holds the title read at the latest submit; each click reassigns it.
     */
    private String invoiceTitle;

    public InvoicePop(Context mContext, final InvoiceListener invoiceListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_invoice, null);
        submitBtn = (TextView) view.findViewById(R.id.submit_btn);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        sb_button_2 = (SwitchButton) view.findViewById(R.id.sb_button_2);
        invoice_linearLayout = (LinearLayout) view.findViewById(R.id.invoice_linearLayout);
        invoiceTitleEdit = (EditText) view.findViewById(R.id.invoice_title);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceTitle = invoiceTitleEdit.getText().toString();
                // With the switch on, a title that StringUtils.isEmpty rejects shows a toast and
                // keeps the popup open. For example, with the switch on and the title abc, abc is
                // submitted; with the switch off, an empty string is submitted whatever was typed.
                if (sb_button_2.isChecked()) {
                    if (StringUtils.isEmpty(invoiceTitle)) {
                        ToastUtils.showShortToast("请填写发票抬头");
                        return;
                    } else {
                        // Dismisses before reporting the title, so the popup is already closed
                        // when the listener runs.
                        dismiss();
                        invoiceListener.SubmitOnClick(invoiceTitle);
                    }
                } else {
                    dismiss();
                    invoiceListener.SubmitOnClick("");
                }
            }
        });
        sb_button_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only visibility changes, so text typed earlier stays in the field and is sent
                // again if the switch is turned back on.
                if (isChecked) {
                    invoice_linearLayout.setVisibility(View.VISIBLE);
                } else {
                    invoice_linearLayout.setVisibility(View.GONE);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // 点击内容区上方时关闭
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取下拉框的高
                int height = view.findViewById(R.id.main_invoice).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

		/* 设置弹出窗口特征 */
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽高
        DisplayMetrics dm = new DisplayMetrics();
        ((SupportActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The cast above requires mContext to be a SupportActivity, or it throws
        // ClassCastException. The height is half the screen; for example, 1920 pixels gives 960.
        this.setHeight(dm.heightPixels / 2);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * Receives either the entered title or an empty string when no invoice is wanted.
     */
    public interface InvoiceListener {
        void SubmitOnClick(String text);
    }


}
