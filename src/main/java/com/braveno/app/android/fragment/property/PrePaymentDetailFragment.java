/*
 * Shows the prepayment detail page: it sets the title and binds seven TextViews from
 * fragment_pre_payment_detail, but the shown code sets no text on them.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

/**
 * 预缴费详情
 */

public class PrePaymentDetailFragment extends BaseMainFragment {

    private TextView payment_item, choice_months, payment_price, house_name, house_area, unit_price, payment_time;

    /**
     * Packs the given parking list into the arguments under "myParkList", the same key that
     * PrePaymentCarFragment uses.
     */
    public static PrePaymentDetailFragment newInstance(ArrayList<CarBean> myParkList) {
        PrePaymentDetailFragment prePaymentFragment = new PrePaymentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("myParkList", myParkList);
        prePaymentFragment.setArguments(bundle);
        return prePaymentFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_detail;
    }

    @Override
    protected void setUpView() {
        setTitle("预缴费详情", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The views are looked up here during lazy init rather than in setUpView, and none of them
        // is given content.
        super.onLazyInitView(savedInstanceState);
        payment_item = $(R.id.payment_item);
        choice_months = $(R.id.choice_months);
        payment_price = $(R.id.payment_price);
        house_area = $(R.id.house_area);
        house_name = $(R.id.house_name);
        unit_price = $(R.id.unit_price);
        payment_time = $(R.id.payment_time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
