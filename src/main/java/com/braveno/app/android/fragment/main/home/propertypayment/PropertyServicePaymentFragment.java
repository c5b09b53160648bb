/*
 * Builds the property public-service fee form: a fixed start date, a month count and a house, with
 * the month count and house picked in child fragments opened for result. On lazy init it requests
 * the fee price for the app's house id and the billType passed to newInstance, keeping the first
 * entry in the static weiJiaoFei until the view is destroyed. Results come back through
 * onFragmentResult under request code 10000 for the month choice and 11111 for the house choice,
 * and the end date is recomputed from the chosen months. The submit button starts the pay entry
 * activity.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PropertyServicePaymentFragment extends BaseMainFragment {
    private TextView TvPaymentMonth;
    private int paymentMonth;
    private TextView should_cost;
    private TextView discount_cost;
    private TextView actual_cost;
    private SubscriberOnNextListener costCalculation;
    /**
     * Fixed start of the billing period; DateCalculation counts the chosen months from it.
     */
    private String startTime = "2017-09-22";
    private TextView nameTv;
    private TextView phoneTv;
    private TextView addressTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private double payMoney;
    /**
     * Static: holds an empty object after lazy init, is replaced by the first fetched price entry,
     * and is nulled in onDestroyView.
     */
    public static WeiJiaoFei weiJiaoFei;
    private String billType;

    /**
     * billType travels in the arguments bundle and is read back in onLazyInitView before the price
     * request uses it.
     */
    public static PropertyServicePaymentFragment newInstance(String billType) {
        PropertyServicePaymentFragment fragment = new PropertyServicePaymentFragment();
        Bundle args = new Bundle();
        args.putString("billType", billType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_service_payment;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.payment_month, R.id.submit_btn, R.id.price_detail, R.id.change_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("物业公共服务费", true);
        billType = getArguments().getString("billType");
        // Views are bound here rather than in setUpView, so onFragmentResult and the callbacks
        // depend on lazy init having run.
        TvPaymentMonth = (TextView) $(R.id.payment_month);
        should_cost = (TextView) $(R.id.should_cost);
        discount_cost = (TextView) $(R.id.discount_cost);
        actual_cost = (TextView) $(R.id.actual_cost);
        addressTv = (TextView) $(R.id.address);
        nameTv = (TextView) $(R.id.name);
        phoneTv = (TextView) $(R.id.phone);
        startTimeTv = (TextView) $(R.id.start_time);
        endTimeTv = (TextView) $(R.id.end_time);
        // Empty placeholder, so the static is non-null before the request returns.
        weiJiaoFei = new WeiJiaoFei();
        startTimeTv.setText(startTime);
        initMonthCount();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 10000) {
                // Month picker result: the count shows as N个月 and the end date is recomputed, e.g.
                // 3 gives the day before the same date three months after startTime.
                paymentMonth = data.getInt("paymentMonth");
                TvPaymentMonth.setTextColor(getResources().getColor(R.color.oil));
                TvPaymentMonth.setText(paymentMonth + "个月");
                endTimeTv.setText(DateCalculation(paymentMonth, startTime));
                endTimeTv.setTextColor(getResources().getColor(R.color.oil));
            } else if (requestCode == 11111) {
                String name = data.getString("name");
                String phone = data.getString("phone");
                String address = data.getString("address");
                data.getString("house");
                addressTv.setText(address);
                nameTv.setText(name);
                phoneTv.setText(phone);
            }
        }
    }

    private void initMonthCount() {
        // Uses the app-wide house id, not one chosen through request 11111.
        RetrofitUtils.createService().findFeesPrice(String.valueOf(App.getInstances().getHouseId()), billType).enqueue(new Callback<WeiJiaoFeiResponse>() {
            @Override
            public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                LLog.__func__();
                // A null body, null list or empty list leaves the placeholder in place; the UI is
                // not updated in any case.
                if (response.body() != null && response.body().getData() != null) {
                    if (response.body().getData().size() > 0) {
                        weiJiaoFei = response.body().getData().get(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(TvPaymentMonth, getCanNotConnectServerStr());

            }
        });

    }

    /**
     * Only builds and stores a listener. onNext shows the totals from the first entry, and only
     * when the status is 1 and the list is non-empty.
     */
    private void getCostCalculation(int paymentMonth) {
        costCalculation = new SubscriberOnNextListener<WeiJiaoFeiResponse>() {

            @Override
            public void onNext(WeiJiaoFeiResponse response) {
                if (1 == response.getStatus() && response.getData() != null && response.getData().size() > 0) {
                    DataChoiceComplete(response.getData().get(0));
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                SnackBarUtil.showMessageShort(TvPaymentMonth, getCanNotConnectServerStr());
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
    }

    /**
     * Prefixes each amount with the yuan sign: subtotal goes to should_cost, charge fee to
     * discount_cost and amount to actual_cost.
     */
    private void DataChoiceComplete(WeiJiaoFei weiJiaoFei) {
        should_cost.setText("￥" + weiJiaoFei.getSubTotal());
        discount_cost.setText("￥" + weiJiaoFei.getChargeFee());
        actual_cost.setText("￥" + weiJiaoFei.getAmount());
    }

    /**
     * Adds paymentMonth months to the parsed date, then steps back one day, e.g. a start on the
     * 22nd with 1 month ends on the 21st of the next month. If parsing fails, both steps are
     * skipped and today's date is returned.
     */
    private String DateCalculation(int paymentMonth, String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            Date date = sdf.parse(dateString);
            c.setTime(date);
            //进行月份的累加
            c.add(Calendar.MONTH, paymentMonth);
            c.add(Calendar.DAY_OF_MONTH, -1);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        //结束日期
        Log.e("startTime:", "" + dateString);
        Log.e("endTime:", "" + sdf.format(c.getTime()));
        return sdf.format(c.getTime());
    }

    @Override
    public void onDestroyView() {
        // Clears the static when the view is destroyed.
        weiJiaoFei = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_month:
                // Passes the current count to the picker; it is 0 before any choice.
                startForResult(ChoiceMonthFragment.newInstance(paymentMonth), 10000);
                break;
            case R.id.price_detail:
                start(PriceDetailFrgment.newInstance());
                break;
            case R.id.change_house:
                // The house list gets 124 as its argument but answers under request code 11111.
                startForResult(HouseListFragment.newInstance(124), 11111);
                break;
            case R.id.submit_btn:
                // Starts payment with the literal arguments 100.00 and 2, independent of the
                // chosen months and fetched totals.
                WXPayEntryActivity.startActivity(_mActivity, 100.00, 2);
                break;
        }
    }

}
