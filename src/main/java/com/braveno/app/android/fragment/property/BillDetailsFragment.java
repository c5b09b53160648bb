/*
 * Shows the details of a single bill. The three string arguments are read in onLazyInitView and
 * passed directly to HttpMethods6.billDetailInfo. When the response arrives it is stored and its
 * prepayment list is taken. A non-empty list goes to initData, which fills the header texts and
 * the expandable list and opens the first group. An empty list, or any failure callback, shows the
 * same empty state through LoadEmpty. Create the fragment through newInstance, because the
 * arguments are read without a null check.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.BillDetailsBean;
import com.braveno.app.android.entityM.BillDetailsBeanResponse;
import com.braveno.app.android.fragment.adapter.BillDetailsAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods6;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BillDetailsFragment extends BaseMainFragment {
    private ExpandableListView exListView;
    /**
     * Charge groups for the adapter; starts as an empty list and is replaced by the response's
     * list.
     */
    private List<BillDetailsBean.ChargeBean> PrePaymentList;
    private BillDetailsAdapter prePaymentAdapter;
    private String refrenceType;//账单类型
    private String refrenceId;//账单id
    private String startDate;//开始时间
    private TextView bill_title,bill_price,bill_com,bill_house;
    private Subscriber<HttpResult3> subscriber;
    private BillDetailsBeanResponse billDetailsBeanResponse;
    private SubscriberOnNextListener getBillDetailNext;
    /**
     * The three values are stored under string keys that onLazyInitView reads back by the same
     * names.
     */
    public static BillDetailsFragment newInstance(String refrenceType,String refrenceId,String startDate) {
        BillDetailsFragment fragment = new BillDetailsFragment();
        Bundle args = new Bundle();
        args.putString("refrenceType", refrenceType);
        args.putString("refrenceId", refrenceId);
        args.putString("startDate", startDate);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bill_details;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.save_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("账单详情", true);
        // getArguments is used without a null check, so this fragment depends on newInstance
        // having set the bundle.
        refrenceType = getArguments().getString("refrenceType");
        refrenceId = getArguments().getString("refrenceId");
        startDate = getArguments().getString("startDate");
        exListView=$(R.id.exListView);
        bill_house=$(R.id.bill_house);
        bill_com=$(R.id.bill_com);
        bill_title=$(R.id.bill_title);
        bill_price=$(R.id.bill_price);
        // The list is non-null from the start until a response replaces it.
        PrePaymentList = new ArrayList<>();
        // The request starts as soon as the lazy init runs; nothing is shown until it answers.
        getUnpaidBillInfo();
    }
    /**
     * 构建收费项目详情
     */
    private List<BillDetailsBean.ChargeBean.ChargeDetailsBean> buildChargeDetails(BillDetailsBean.ChargeBean chargeBean) {
        List<BillDetailsBean.ChargeBean.ChargeDetailsBean> chargeDetailsList = new ArrayList<>();
        switch (chargeBean.getCalculationMethods()) {//收费标准
            case "PROPERTY_FEE": {
                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean.setItemName("单价");
                chargeDetailsBean.setItemContent(chargeBean.getUnitPrice()+"");

                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean2 = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean2.setItemName("面积");
                chargeDetailsBean2.setItemContent(chargeBean.getArea()+"");

                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean3 = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean3.setItemName("月数");
                chargeDetailsBean3.setItemContent("1");

                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean4 = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean4.setItemName("账单周期");
                chargeDetailsBean4.setItemContent(chargeBean.getBillTime());

                chargeDetailsList.add(chargeDetailsBean);
                chargeDetailsList.add(chargeDetailsBean2);
                chargeDetailsList.add(chargeDetailsBean3);
                chargeDetailsList.add(chargeDetailsBean4);
                break;
            }
            case "SPECIFIED_AMOUNT": {
                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean3 = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean3.setItemName("月数");
                chargeDetailsBean3.setItemContent("1");

                BillDetailsBean.ChargeBean.ChargeDetailsBean chargeDetailsBean4 = new BillDetailsBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean4.setItemName("账单周期");
                chargeDetailsBean4.setItemContent(chargeBean.getBillTime());

                chargeDetailsList.add(chargeDetailsBean3);
                chargeDetailsList.add(chargeDetailsBean4);
                break;
            }
        }
        return chargeDetailsList;
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The header values are copied exactly as the response gives them, with no formatting.
        bill_title.setText(billDetailsBeanResponse.getBillTitle());
        bill_price.setText(billDetailsBeanResponse.getBillPrice());
        bill_com.setText(billDetailsBeanResponse.getBillCom());
        bill_house.setText(billDetailsBeanResponse.getBillHouse());
        // The adapter is built from whatever list the response supplied.
        prePaymentAdapter = new BillDetailsAdapter(PrePaymentList,_mActivity);
        exListView.setAdapter(prePaymentAdapter);
        // onNext calls initData only with a non-empty list, so group 0 exists on this path.
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            //展开项目收费
            exListView.expandGroup(0);
        }
    }
    /**
     * 获取账单数据
     */
    private void getUnpaidBillInfo(){
        getBillDetailNext=new SubscriberOnNextListener<BillDetailsBeanResponse>(){
            @Override
            public void onNext(BillDetailsBeanResponse response) {
                // The response is stored before initData runs, because initData reads the header
                // fields from this field.
                billDetailsBeanResponse=response;
                PrePaymentList=response.getPrePaymentList();
                // A null list and an empty list are both treated like a failed load.
                if(PrePaymentList!=null&&PrePaymentList.size()>0){
                    initData();
                }else{
                    LoadEmpty("账单数据加载失败","");
                }
            }
            @Override
            public void onCompleted() {

            }

            // The error, timeout and no-connection callbacks all show the same empty-state
            // message.
            @Override
            public void onError() {
                LoadEmpty("账单数据加载失败","");
            }

            @Override
            public void onSocketTimeout() {
                LoadEmpty("账单数据加载失败","");
            }

            @Override
            public void onConnectException() {
                LoadEmpty("账单数据加载失败","");
            }
        };
        // The extra false is passed to ProgressSubscriber; the error callbacks above show the
        // empty view when a load fails.
        subscriber=new ProgressSubscriber<>(getBillDetailNext, _mActivity,false);
        // The argument order is id, type, date, which differs from newInstance's order of type,
        // id, date.
        HttpMethods6.getInstance().billDetailInfo(subscriber,refrenceId,refrenceType,startDate);
    }
}
