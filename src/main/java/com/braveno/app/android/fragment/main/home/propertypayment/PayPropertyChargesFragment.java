/*
 * Shows one property-fee bill and lets the user pick how many months (or, for the 装修垃圾清运费 type,
 * one use) to pay, then builds an order item and starts payment. The bill being paid is the
 * WeiJiaoFei held on App, read and written throughout: loadThisMonth fills the screen from it,
 * initMonthCount asks the server for the payable month limit, and changeMonth writes the chosen
 * end time and month count back into it. The pay click reads those values, so month changes must
 * happen before paying.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPropertyChargesFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the type code that loadData switches on.
     */
    private static final String ARG_MSG = "arg_type";

    private TextView addressTV, xiangmuTV;
    private TextView anyMonthTV;
    private TextView danjiaTV, daxiaoTV, hejiTV;

    /**
     * Chosen count, changed by ±1 from the buttons; oldMonthcount is the last accepted value, used
     * to undo a step that leaves the allowed range.
     */
    private int newMonthCount = 1;// 【增、减】月/次数
    private int oldMonthcount = 1;

    // 默认单价
    private Double danjia;

    /**
     * monthCount is the upper bound for newMonthCount, taken from the server's countMonths; it
     * stays 0 until initMonthCount succeeds, so changeMonth accepts no count before then.
     */
    private int type, monthCount;

    // 缴费任务单
    private WeiJiaoFei weiJiaoFei;

    /**
     * The type code is always 112, the only value loadData acts on.
     */
    public static PayPropertyChargesFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, 112);
        PayPropertyChargesFragment fragment = new PayPropertyChargesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pay_property_charges;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.iv_back, R.id.pay_btn, R.id.iv_jian, R.id.iv_jia);

        addressTV = $(R.id.address_tv);
        xiangmuTV = $(R.id.xiangmu_tv);

        anyMonthTV = $(R.id.tv_any_month);

        danjiaTV = $(R.id.danjia_tv);
        daxiaoTV = $(R.id.daxiao_tv);
        hejiTV = $(R.id.heji_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Reads the type only on lazy init, so the screen is filled when it first becomes visible.
        type = getArguments().getInt(ARG_MSG);
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.iv_jian:
                changeMonth(-1);
                break;
            case R.id.iv_jia:
                changeMonth(1);
                break;
            case R.id.pay_btn:
                LLog.d(danjiaTV.getText().toString());

                //充值的金额
                HMChongZhiBean chongZhiBean = new HMChongZhiBean();
                // Total is count × price per month; for example 3 months at 250.0 gives 750.0.
                chongZhiBean.setRechargeAmount(newMonthCount * danjia);
                chongZhiBean.setRechargeHmcoinAmount("" + newMonthCount * danjia);

                //充值的商品信息
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(String.valueOf(App.getInstances().getHouseId()));
                orderItemsBean.setName("物业缴费");
                orderItemsBean.setPrice(danjia);
                orderItemsBean.setQuantity(newMonthCount);
                orderItemsBean.setHasPayed(false);


                // For the per-use bill type, the start is reset to now and the end and count are
                // derived here, because changeMonth is not called on that path.
                if (App.getInstances().getWeiJiaoFei().getBillType().equals("装修垃圾清运费")) {
                    // 装修垃圾清运费以当前时间作为起始时间，并计算结束时间
                    String startYearAndMonth = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                    App.getInstances().getWeiJiaoFei().setStartTime(startYearAndMonth);
                    // Takes the year and month as the first two "-" separated fields of the
                    // start-time string.
                    int startYear = Integer.valueOf(App.getInstances().getWeiJiaoFei().getStartTime().split("-")[0]);
                    LLog.d("startYear=" + startYear);
                    int startMonth = Integer.valueOf(App.getInstances().getWeiJiaoFei().getStartTime().split("-")[1]);

                    String endYearAndMonth = DateUtil.getLastMonthAndDayWithSomeMonthLater(startYear, startMonth, newMonthCount);
                    App.getInstances().getWeiJiaoFei().setEndTime(endYearAndMonth);
                    App.getInstances().getWeiJiaoFei().setCountMonths("" + newMonthCount);
                }
                // Remark is start year+month and end year+month with months padded to two digits;
                // for example year Y1 month "3" and year Y2 month "12" give "Y103,Y212".
                String startYear = App.getInstances().getWeiJiaoFei().getStartTime().split("-")[0];
                String startMonth = App.getInstances().getWeiJiaoFei().getStartTime().split("-")[1];
                String endYear = App.getInstances().getWeiJiaoFei().getEndTime().split("-")[0];
                String endMonth = App.getInstances().getWeiJiaoFei().getEndTime().split("-")[1];
                String remark = startYear + (startMonth.length() == 1 ? ("0" + startMonth) : startMonth)
                        + "," + endYear + (endMonth.length() == 1 ? ("0" + endMonth) : endMonth);
                orderItemsBean.setRemark(remark);
                orderItemsBean.setOrderType(Enums.getOrderTypeByString(App.getInstances().getWeiJiaoFei().getBillType()));
                orderItemsBean.setReturnCoin(App.getInstances().getWeiJiaoFei().getCountCoins());

                // The item is stored on App before the event is posted, so it is already there
                // when the event is handled.
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
                EventBus.getDefault().post(new StartWeiXinPay());
                break;
            default:
                break;
        }
    }

    private void loadData() {
        switch (type) {
            case 112:
                loadThisMonth();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the screen from App's bill, read as a whole from its fields.
     */
    private void loadThisMonth() {

        addressTV.setText(PropertyPaymentFragment.address);
        xiangmuTV.setText(App.getInstances().getWeiJiaoFei().getBillType());
        daxiaoTV.setText(App.getInstances().getWeiJiaoFei().getHouseSquare());
        // Price per month is the leading number of the price text times the leading number of the
        // area text (each split at the first space); for example "2.5 x" and "100 y" give 250.0.
        danjia = Double.valueOf(App.getInstances().getWeiJiaoFei().getPrice().split(" ")[0])
                * Double.valueOf(App.getInstances().getWeiJiaoFei().getHouseSquare().split(" ")[0]);
        hejiTV.setText(danjia + " 元");

        // The per-use type fixes the count text at one use and hides the yue_rl view; other types
        // fetch their month limit from the server.
        if (App.getInstances().getWeiJiaoFei().getBillType().equals("装修垃圾清运费")) {
            anyMonthTV.setText("1 次");
            danjiaTV.setText(App.getInstances().getWeiJiaoFei().getPrice());
            $(R.id.yue_rl).setVisibility(View.INVISIBLE);
        } else {
            initMonthCount();
            anyMonthTV.setText("1 个月");
        }
    }

    /**
     * 查询当前缴费项目，获取可缴月数和单价
     */
    private void initMonthCount() {
        RetrofitUtils.createService()
                .findFeesPrice(PropertyPaymentFragment.houseId,
                        App.getInstances().getWeiJiaoFei().getBillType())
                .enqueue(new Callback<WeiJiaoFeiResponse>() {
                    @Override
                    public void onResponse(Call<WeiJiaoFeiResponse> call,
                                           Response<WeiJiaoFeiResponse> response) {
                        LLog.__func__();
                        if (response.body() != null) {
                            List<WeiJiaoFei> weiJiaoFeiList = response.body().getData();
                            // 当月开始时间
                            String thisMonth = App.getInstances().getWeiJiaoFei().getStartTime().split(" ")[0];
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            // When several records qualify, the last one in list order wins, since
                            // each match overwrites weiJiaoFei; records whose dates fail to parse
                            // are skipped.
                            if (weiJiaoFeiList != null && weiJiaoFeiList.size() > 0) {
                                for (WeiJiaoFei f : weiJiaoFeiList) {
                                    String currentMonth = f.getStartTime().split(" ")[0];
                                    try {
                                        // 取开始时间不晚于当月开始时间的记录
                                        if (sdf.parse(thisMonth).getTime() >= sdf.parse(currentMonth).getTime()) {
                                            weiJiaoFei = f;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // If no record was ever chosen, monthCount stays 0 and the screen keeps
                        // its initial values.
                        if (weiJiaoFei != null) {
                            monthCount = Integer.valueOf(weiJiaoFei.getCountMonths());

                            danjiaTV.setText(weiJiaoFei.getPrice());
                            // A change of 0 re-checks the current count against the new limit and
                            // refreshes the total and App's end time.
                            changeMonth(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(addressTV, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 增减月份
     *
     * @param value 1  -1 0
     */
    private void changeMonth(int value) {
        newMonthCount += value;
        // Counts outside 1..monthCount are undone; for example with monthCount 2, stepping from 2
        // to 3 puts newMonthCount back to 2.
        if (newMonthCount > 0 && newMonthCount <= monthCount) {
            anyMonthTV.setText(newMonthCount + "个月");
            hejiTV.setText(String.format(Locale.CHINA, "%.2f元", Double.valueOf(newMonthCount + "") * danjia));
            oldMonthcount = newMonthCount;

            int startYear = Integer.valueOf(App.getInstances().getWeiJiaoFei().getStartTime().split("-")[0]);
            LLog.d("startYear=" + startYear);
            int startMonth = Integer.valueOf(App.getInstances().getWeiJiaoFei().getStartTime().split("-")[1]);
            LLog.d("startMonth=" + startMonth);

            // End time is derived from the start year and month plus the chosen count and written
            // back into App's bill, which the pay click later reads.
            String endYearAndMonth = DateUtil.getLastMonthAndDayWithSomeMonthLater(startYear, startMonth, newMonthCount);
            LLog.d("endYearAndMonth=" + endYearAndMonth);
            App.getInstances().getWeiJiaoFei().setEndTime(endYearAndMonth);
            App.getInstances().getWeiJiaoFei().setCountMonths("" + newMonthCount);
        } else {
            newMonthCount = oldMonthcount;
        }
    }
}
