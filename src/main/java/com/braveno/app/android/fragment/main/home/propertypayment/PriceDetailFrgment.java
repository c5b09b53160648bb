/*
 * Shows the price and the start-to-end date range of the bill held in
 * PropertyServicePaymentFragment.weiJiaoFei, read when the view is built, so that static field
 * must already be set by then.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * <p>描述：费用详情   </p>
 *
 */
public class PriceDetailFrgment extends BaseMainFragment{
    private TextView price_txt,time_txt;
    public static  PriceDetailFrgment newInstance(){
        PriceDetailFrgment fragment=new PriceDetailFrgment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_price_detail;
    }

    @Override
    protected void setUpView() {
        price_txt=$(R.id.price_txt);
        time_txt=$(R.id.time_txt);

        //交费起止时间段
        String startTime=  PropertyServicePaymentFragment.weiJiaoFei.getStartTime().split(" ")[0];
        String endTime=  PropertyServicePaymentFragment.weiJiaoFei.getEndTime().split(" ")[0];

        //单价
        price_txt.setText("价格："+PropertyServicePaymentFragment.weiJiaoFei.getPrice());
        time_txt.setText("时间段："+startTime+" 至 "+endTime);
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The title is set on lazy init, after the view and its text are filled in.
        setTitle("费用详情",true);
    }
}
