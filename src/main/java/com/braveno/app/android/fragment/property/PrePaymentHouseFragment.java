/*
 * Drives a property prepayment screen for the user's house, showing a fee rule, a billing period,
 * the paid-until date and a computed total. The house id is read from the cache first, and then
 * the payment rules for that house are fetched. The first rule returned is shown, and its name and
 * every other rule name fill a picker list. Picking a rule or a period recomputes the end date and
 * the price from the fields shared by these methods. The pay button sends a request and, on
 * success, opens the payment detail screen.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.PaymentInfo;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PrePaymentHouseFragment extends BaseMainFragment{

    /**
     * Bottom pickers, one for the billing period and one for the fee rule; each is rebuilt every
     * time its row is tapped.
     */
    private BottomChoicePop monthsDialog, serviceDialog;

    private TextView payment_item,choice_months, payment_price,house_name,house_area;
    private TextView unit_price,payment_time,payment_data;

    private ProPaymentRequest proPaymentRequest;

    /**
     * Network callbacks: subscriber loads the fee rules and subscriber2 submits the payment.
     */
    private SubscriberOnNextListener getPaymentNext,submitPaymentNext;
    private Subscriber<HttpResult5> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    /**
     * Fee rules from the server; index i matches serviceNameList index i, so a picker index maps
     * straight to a rule.
     */
    private List<PaymentInfo> paymentRulesPageDTOS;

    private String houseId;
    private String houseName;
    private String houseArea;
    private String unitPrice;
    private String paymentTime;
    private String paymentData;
    private String paymentItem;
    private String  choiceMonthsStr = "1年";
    /**
     * Month count for the default period label "1年"; these two fields must stay paired, as
     * ChoiceMonths sets both from the same index.
     */
    private int choiceMonths = 12 ;
    private double totalAmount;

    /**
     * When true, the price is unit price × area × months and the unit label is per square metre
     * per month; when false, it is unit price × months.
     */
    private Boolean chargingMode = true;

    private List<String> serviceNameList;
    private List<String> monthsNameList;
    private List<Integer> monthsNumList;
    private HouseBean houseBean;


    public static PrePaymentHouseFragment newInstance() {
        PrePaymentHouseFragment prePaymentFragment = new PrePaymentHouseFragment();
        return prePaymentFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_house;
    }

    @Override
    protected void setUpView() {
        setTitle("预缴费", true);
        initClickListener(R.id.pay_btn,R.id.payment_item,R.id.choice_months);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Views are bound before initView and paymentInfo run, because both of them, and the
        // network callback, write to these TextViews.
        super.onLazyInitView(savedInstanceState);

        payment_item = $(R.id.payment_item);
        choice_months = $(R.id.choice_months);
        payment_price = $(R.id.payment_price);
        house_name = $(R.id.house_name);
        house_area = $(R.id.house_area);
        unit_price = $(R.id.unit_price);
        payment_time = $(R.id.payment_time);
        payment_data = $(R.id.payment_data);
        // Must come before paymentInfo: it sets houseId, which the request uses, and creates
        // serviceNameList, which the callback appends to.
        initView();
        paymentInfo();
    }

    /**
     * Builds a new request object and submits it behind a progress indicator; only a successful
     * response moves on to PropertyPayDetailFragment, while errors are silent apart from timeout
     * and no-network toasts.
     */
    private void submitPaymentInfo(){
        proPaymentRequest = new ProPaymentRequest();
        submitPaymentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
               start(PropertyPayDetailFragment.newInstance());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        subscriber2 = new ProgressSubscriber<>(submitPaymentNext, _mActivity);
        HttpMethods3.getInstance().submitPaymentInfo(subscriber2, proPaymentRequest);
    }
    /**
     * Fetches the fee rules for houseId; an empty or null list leaves the screen showing only the
     * cached house name, and the rule picker stays empty.
     */
    private void paymentInfo(){
        getPaymentNext = new SubscriberOnNextListener<List<PaymentInfo>>() {
            @Override
            public void onNext(List<PaymentInfo> response) {
                if(response!=null&&response.size()>0){
                    paymentRulesPageDTOS = response;
                    // The first rule is the default selection, so its data is shown before the
                    // user picks anything.
                    initPaymentData(paymentRulesPageDTOS.get(0));
                    for (PaymentInfo PaymentInfo:response){
                        serviceNameList.add(PaymentInfo.getRulesName());
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        subscriber = new ProgressSubscriber<>(getPaymentNext, _mActivity);
        HttpMethods3.getInstance().getPaymentInfo(subscriber, houseId);
    }
    /**
     * Copies a rule's price, area, name and start date into fields and views, then recomputes the
     * total, so changing the rule keeps the chosen period.
     */
    private void initPaymentData(PaymentInfo response){
        unitPrice = response.getUnitPrice();
        houseArea = response.getArea();
        houseName = response.getAreaNames();
        house_name.setText(houseName);
        paymentItem = response.getRulesName();
        payment_item.setText(paymentItem);
        paymentData = response.getDateTime();
        payment_data.setText(paymentData);
        house_area.setText(houseArea+" ㎡");
        if(chargingMode){
            unit_price.setText(unitPrice+" 元/㎡/月");
        }else {
            unit_price.setText(unitPrice+" 元/月");
        }
        CalculatingPrice();
    }
    /**
     * Recomputes the paid-until date and the total from the current rule and period. Example with
     * the area mode on: unit price "2.5", area "100" and 12 months give 2.5 × 100 = 250, then 250
     * × 12 = 3000, shown as "￥3000.0". A non-numeric price or area makes parseDouble throw.
     */
    private void CalculatingPrice(){
        choice_months.setText(choiceMonthsStr);
        // The end date is the rule's start date moved forward by choiceMonths through TimeUtils.
        paymentTime = TimeUtils.dateFormatAdd(paymentData,choiceMonths);
        payment_time.setText(paymentTime);
        if(chargingMode){  // 选中费用是按面积计算的则乘该数值
            totalAmount = DecimalUtils.DecimalMultiplication(DecimalUtils.DecimalMultiplication(Double.parseDouble(unitPrice),Double.parseDouble(houseArea)),choiceMonths);
        }else {
            totalAmount = DecimalUtils.DecimalMultiplication(Double.parseDouble(unitPrice),choiceMonths);
        }
        payment_price.setText("￥"+totalAmount);
    }

    private void initView(){
        monthsNameList = new ArrayList<>();
        monthsNumList = new ArrayList<>();
        serviceNameList = new ArrayList<>();
        paymentRulesPageDTOS = new ArrayList<>();

        houseBean = new HouseBean();
        // The cached house is keyed by the login token plus a fixed suffix; when nothing is
        // cached, houseId stays null and the fetch is sent with null.
        houseBean = (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken() + "myHouseProperty");
        if(houseBean!=null){
            houseId = houseBean.getHouseId();
            houseName = houseBean.getName();
            house_name.setText(houseName);
        }
        // Period labels and month counts are appended in pairs, so equal indexes always match: 1,
        // 3, 6, 12 and 24 months.
        monthsNameList.add("1个月");monthsNumList.add(1);
        monthsNameList.add("3个月");monthsNumList.add(3);
        monthsNameList.add("6个月");monthsNumList.add(6);
        monthsNameList.add("1年");monthsNumList.add(12);
        monthsNameList.add("2年");monthsNumList.add(24);
    }

    /**
     * Shows the period picker at the bottom of the activity's main layout, and dims the window
     * until it is dismissed.
     */
    private void ChoiceMonths(){
        monthsDialog = new BottomChoicePop(_mActivity,monthsNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                monthsDialog.dismiss();
                // Both the count and the label come from the same index, so the price and the
                // shown text stay consistent.
                choiceMonths = monthsNumList.get(index);
                choiceMonthsStr = monthsNameList.get(index);
                CalculatingPrice();
            }
        });
        monthsDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        monthsDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Shows the rule picker; before the rules arrive its list is empty, so there is nothing to
     * select.
     */
    private void ChoiceService(){
        serviceDialog = new BottomChoicePop(_mActivity,serviceNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                serviceDialog.dismiss();
                // The index is used directly on paymentRulesPageDTOS, which depends on the names
                // having been added in response order.
                initPaymentData(paymentRulesPageDTOS.get(index));
            }
        });
        serviceDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        serviceDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_btn:
                submitPaymentInfo();
                break;
            case R.id.payment_item:
                ChoiceService();
                break;
            case R.id.choice_months:
                ChoiceMonths();
                break;
        }

    }

    /**
     * Unsubscribing the fee-rule fetch stops its callback from writing to views after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscriber!=null){
            if (!subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
        }
    }

    /**
     * Sets the activity window's alpha and turns on the dim-behind flag for any value other than
     * 1. Passing 1f clears the flag again, which the dismiss listeners do to undo the 0.6f
     * dimming.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }
}
