/*
 * Shows the invoice-type selection screen, and its submit button opens OrderTrackingFragment with
 * an empty string argument.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 选择发票的类型
 */
public class InvoiceFragment extends BaseMainFragment {

    private TextView submit_btn;
    private String title;

    public static InvoiceFragment newInstance(String title) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle bundle = new Bundle();
        // The given value is stored under the key "deliver_code" in the arguments.
        bundle.putString("deliver_code", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_invoice;
    }

    @Override
    protected void setUpView() {
        // The submit button is registered for clicks here, and it is bound to the field later in
        // onLazyInitView.
        initClickListener(R.id.submit_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("选择发票", true);
        submit_btn = $(R.id.submit_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // No invoice choice is passed on: the tracking screen always gets "".
                start(OrderTrackingFragment.newInstance(""));
                break;
        }
    }
}
