/*
 * Shows a prepaid parking-fee order. It loads payment rules from the server for the space id
 * stored in the cached house record and fills the screen from the first rule. It recomputes the
 * expiry date and total whenever the user picks another rule or prepay period from a bottom popup.
 * onLazyInitView must run initView before paymentInfo, because the request uses the parkId set
 * there and its callback appends to the serviceNameList created there. The pay button posts a
 * request and, on success, opens the payment detail page.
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
import com.braveno.app.android.entityM.CarBean;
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

/**
 * 预缴费订单
 */

public class PrePaymentCarFragment extends BaseMainFragment {

    private TextView payment_item, choice_months, payment_price, park_name, unit_price, payment_time, payment_data;
    private BottomChoicePop monthsDialog, parkDialog, serviceDialog;
    private ArrayList<CarBean> parkList;        // 车位集合
    private HouseBean houseBean;
    /**
     * serviceNameList holds rule names in the same order as paymentRulesPageDTOS, so a popup index
     * picks the matching rule; monthsNameList and monthsNumList are parallel in the same way.
     */
    private List<String> serviceNameList, monthsNameList;    //收费服务名称集合、月份名称集合
    private List<Integer> monthsNumList;    //预缴时间集合
    private String parkName, unitPrice, choiceMonthsStr = "1年", paymentItem, paymentTime, paymentData, parkId;   //车位名称、单价、月份、预缴项目、到期时间、起始日期、车位Id
    /**
     * The default 12 and its label "1年" match the fourth entry of the lists built in initView, so
     * the first display shows one year before the user picks anything.
     */
    private int choiceMonths = 12;
    /**
     * Recomputed by CalculatingPrice each time the rule or the period changes.
     */
    private double totalAmount;
    private ProPaymentRequest proPaymentRequest;

    /**
     * subscriber carries the rule query and is cancelled in onDestroy; subscriber2 carries the
     * order submission.
     */
    private Subscriber<HttpResult5> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private SubscriberOnNextListener getPaymentNext;
    private SubscriberOnNextListener submitPaymentNext;
    private List<PaymentInfo> paymentRulesPageDTOS;

    /**
     * Stores the list under the key "myParkList", which onLazyInitView reads back with an
     * unchecked cast.
     */
    public static PrePaymentCarFragment newInstance(ArrayList<CarBean> myParkList) {
        PrePaymentCarFragment prePaymentFragment = new PrePaymentCarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("myParkList", myParkList);
        prePaymentFragment.setArguments(bundle);
        return prePaymentFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_car;
    }

    @Override
    protected void setUpView() {
        setTitle("预缴费", true);
        initClickListener(R.id.pay_btn, R.id.payment_item, R.id.choice_months, R.id.park_name);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        parkList = (ArrayList<CarBean>)getArguments().getSerializable("myParkList");
        payment_item = $(R.id.payment_item);
        choice_months = $(R.id.choice_months);
        payment_price = $(R.id.payment_price);
        park_name = $(R.id.park_name);
        unit_price = $(R.id.unit_price);
        payment_time = $(R.id.payment_time);
        payment_data = $(R.id.payment_data);
        // initView must come first: paymentInfo sends parkId, which initView sets, and its
        // callback adds to serviceNameList, which initView creates.
        initView();
        paymentInfo();
    }

    private void submitPaymentInfo(){       //提交预缴费订单
        proPaymentRequest = new ProPaymentRequest();

        submitPaymentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // Only a successful response moves on to the detail page; onError and onCompleted
                // do nothing, and a timeout or a missing connection only shows a toast.
                start(PropertyPayDetailFragment.newInstance());         //预交费详细信息页面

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
        subscriber2 = new ProgressSubscriber<HttpResult3>(submitPaymentNext,_mActivity);
        HttpMethods3.getInstance().submitPaymentInfo(subscriber2, proPaymentRequest);
    }

    private void paymentInfo(){      //获取收费信息
        getPaymentNext = new SubscriberOnNextListener<List<PaymentInfo>>() {
            @Override
            public void onNext(List<PaymentInfo> response) {
                // A null or empty response changes nothing, so the screen keeps the cached park
                // name and the rule popup has no items.
                if(response!=null&&response.size()>0){
                    paymentRulesPageDTOS=response;
                    initPaymentData(paymentRulesPageDTOS.get(0));
                    // Names are appended in response order, so serviceNameList index i names rule
                    // i.
                    for(PaymentInfo PaymentInfo:response){          //收费项集合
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
        subscriber = new ProgressSubscriber<>(getPaymentNext,_mActivity);
        // parkId stays null when no house record was cached.
        HttpMethods3.getInstance().getPaymentInfo(subscriber, parkId);
    }

    /**
     * Shows the chosen rule and replaces the cached park name with the rule's area names, then
     * recomputes expiry and total for the current period.
     */
    private void initPaymentData(PaymentInfo response){     //初始化预缴费数据
        unitPrice=response.getUnitPrice();
        parkName=response.getAreaNames();
        park_name.setText(parkName);
        paymentItem=response.getRulesName();
        payment_item.setText(paymentItem);
        paymentData=response.getDateTime();
        payment_data.setText(paymentData);
        // The unit price is shown as the server's string followed by " 元/月".
        unit_price.setText(unitPrice+" 元/月");
        CalculatingPrice();
    }

    private void CalculatingPrice(){        //计算预缴费总金额
        choice_months.setText(choiceMonthsStr);     //月份
        // The expiry date is the rule's start date advanced by choiceMonths through
        // TimeUtils.dateFormatAdd.
        paymentTime=TimeUtils.dateFormatAdd(paymentData,choiceMonths);
        payment_time.setText(paymentTime);      //到期时间
        // Double.parseDouble throws NumberFormatException if unitPrice is not numeric and
        // NullPointerException if it is null; the parsed price and the month count go to
        // DecimalUtils.DecimalMultiplication.
        totalAmount=DecimalUtils.DecimalMultiplication(Double.parseDouble(unitPrice),choiceMonths);
        payment_price.setText("￥"+totalAmount);      //总价格
    }

    private void initView(){
        parkList=new ArrayList<>();
        monthsNameList=new ArrayList<>();
        monthsNumList=new ArrayList<>();
        serviceNameList=new ArrayList<>();
        paymentRulesPageDTOS=new ArrayList<>();
        houseBean = new HouseBean();
        // The cache key is the session token plus "myHouseProperty"; the HouseBean created just
        // above is replaced, and a missing entry leaves houseBean null, so the branch below is
        // skipped.
        houseBean = (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken() + "myHouseProperty");    //初始车位Id和车位名字
        if (houseBean!=null) {
            parkId=houseBean.getHouseId();
            parkName=houseBean.getName();
            park_name.setText(parkName);
        }
        // Each label is added together with its month count, so the same index selects both, e.g.
        // index 2 gives "6个月" and 6.
        monthsNameList.add("1个月");        //初始月份集合
        monthsNumList.add(1);
        monthsNameList.add("3个月");
        monthsNumList.add(3);
        monthsNameList.add("6个月");
        monthsNumList.add(6);
        monthsNameList.add("1年");
        monthsNumList.add(12);
        monthsNameList.add("2年");
        monthsNumList.add(24);
    }

    private void ChoiceMonths(){        //选择月份
        monthsDialog = new BottomChoicePop(_mActivity, monthsNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                monthsDialog.dismiss();
                // Choosing index 4, for example, sets choiceMonths to 24 and the label to "2年"
                // before the price is recalculated.
                choiceMonths=monthsNumList.get(index);
                choiceMonthsStr=monthsNameList.get(index);
                CalculatingPrice();
            }
        });
        // The popup is anchored at the bottom centre of main_LinearLayout, and the window is
        // dimmed to 0.6 while it is open.
        monthsDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        // Restores full opacity when the popup closes, so the dim does not outlive the popup.
        monthsDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void ChoiceService(){        //选择,预缴项目
        serviceDialog = new BottomChoicePop(_mActivity, serviceNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                serviceDialog.dismiss();
                // The index is valid for paymentRulesPageDTOS because serviceNameList was built
                // from it in the same order.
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

    private void ChoicePark(){        //选择车位
        // This popup lists serviceNameList and selects from paymentRulesPageDTOS, so a choice here
        // reloads a rule exactly as ChoiceService does.
        parkDialog = new BottomChoicePop(_mActivity, serviceNameList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                parkDialog.dismiss();
                initPaymentData(paymentRulesPageDTOS.get(index));
            }
        });
        parkDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.6f);
        parkDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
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
            case R.id.pay_btn:    //提交订单
                submitPaymentInfo();
                break;
            case R.id.park_name:    //选择车位
                ChoicePark();
                break;
            case R.id.payment_item:     //选择预缴项
                ChoiceService();
                break;
            case R.id.choice_months:    //选择时间
                ChoiceMonths();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the rule query if it is still pending, so its callback does not write to views
        // after the fragment is destroyed.
        if (subscriber!=null){
            if (!subscriber.isUnsubscribed()){
                subscriber.unsubscribe();
            }
        }
    }

    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value sets it; setAttributes is
     * needed because changing lp alone does not update the window.
     */
    private void backgroundAlpha(float bgAlpha){        //设置窗口背景透明度
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }
}
