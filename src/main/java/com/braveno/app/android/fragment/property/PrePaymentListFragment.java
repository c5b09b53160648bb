/*
 * Shows the user's prepayment records in a refreshable list and lets them start a new prepayment.
 * On first display it reads records from the ACacheUtils cache; if there are none, it builds and
 * caches sample records. Pull-to-refresh fetches a list through HttpMethods4 and then either
 * re-caches it or clears the cache and shows an empty state. The title-bar button either opens a
 * popup to choose house or parking prepayment, or goes straight to house prepayment. The adapter,
 * the record list and the in-flight subscriber are shared fields that these paths read and
 * replace.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.dialog.ChoiceModulPop;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.PaymentRecord;
import com.braveno.app.android.entityM.PrePaymentListBean;
import com.braveno.app.android.fragment.adapter.PrePaymentAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PrePaymentListFragment extends BaseMainFragment {

    /**
     * Record-list adapter; getCache creates it, and initView, setCache and the refresh callback
     * depend on it being set.
     */
    private MyAdapter myAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SubscriberOnNextListener getHouseListNext;
    /**
     * Kept so onDestroy can cancel a refresh request that is still running.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Current record list; the cache load, initData and the network response each replace it
     * before it is shown and cached.
     */
    private ArrayList<PaymentRecord> paymentRecords;

    /**
     * 预缴费清单
     */
    private PrePaymentAdapter prePaymentAdapter;
    /**
     * Charge groups for the expandable list, each with child detail rows built by xxx.
     */
    private List<PrePaymentListBean.ChargeBean> PrePaymentList;
    private ExpandableListView exListView;
    private ChoiceModulPop choiceModulPop;
    private TextView right_text;
    /**
     * 停车卡集合
     */
    private ArrayList<CarBean> parkList;

    public static PrePaymentListFragment newInstance() {

        PrePaymentListFragment fragment = new PrePaymentListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_pre_payment_list;
    }

    @Override
    protected void setUpView()
    {
        initLoadView(true);
        setTitle("预缴费清单", true);
        initClickListener(R.id.right_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        //预缴费清单
        exListView=$(R.id.exListView);
        right_text = $(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("预缴费");
        // Must run after onLazyInitView has looked up the views, because getCache and setRefresh
        // look up and use views of their own.
        initView();
    }

    private void initView() {

        recyclerView = $(R.id.recyclerView);

        // getCache must run first: it creates myAdapter, and the click listener below is attached
        // to that adapter.
        getCache();

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(PrePaymentDetailFragment.newInstance(null));
            }
        });
        setRefresh();
    }


    /**
     * The adapter is created and attached before the empty check because initData reaches
     * setCache, which calls myAdapter.setNewData. The check treats both a null cache and a cached
     * empty list as "nothing cached".
     */
    private void getCache() {
        paymentRecords = new ArrayList<>();
        paymentRecords = ACacheUtils.getInstances().getPrePaymentRecordCache(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_payment_record, paymentRecords);
        recyclerView.setAdapter(myAdapter);
        if (paymentRecords != null && paymentRecords.size() != 0) {
            hasDate();
        } else {
            initData();
        }
    }

    /**
     * 构造数据
     */
    private void initData() {
        // One PaymentRecord instance is added three times, so the list shows three identical rows
        // that share one object.
        paymentRecords = new ArrayList<>();
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.setBillingName("2018年12月13日缴费账单");
        paymentRecord.setBillingContent("包含2018年03月至12月物业缴费账单");
        paymentRecord.setBillingTime("2018-09-22 13:23");
        paymentRecord.setBillingPrice("￥330");
        paymentRecords.add(paymentRecord);
        paymentRecords.add(paymentRecord);
        paymentRecords.add(paymentRecord);
        setCache();
    }

    /**
     * Shows the content state, pushes the current list into the adapter and writes it to the
     * cache, so the next getCache takes the cached branch.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(paymentRecords);
        ACacheUtils.getInstances().setPrePaymentRecordCache(_mActivity, paymentRecords);
    }

    /**
     * Used when a refresh returns nothing, so a later getCache does not bring back records the
     * server no longer returns.
     */
    private void removeCache() {
        ACacheUtils.getInstances().removePrePaymentRecordCache(_mActivity);
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHouseList();
            }
        });
    }

    /**
     * Each call builds a new listener and subscriber and replaces the stored subscriber, so
     * onDestroy can only cancel the most recent request.
     */
    private void getHouseList() {
        getHouseListNext = new SubscriberOnNextListener<ArrayList<PaymentRecord>>() {
            @Override
            public void onNext(ArrayList<PaymentRecord> response) {
                paymentRecords = response;
                // A null or empty response clears the cache and shows the empty state; any other
                // response replaces the list and is cached through setCache.
                if (paymentRecords != null && paymentRecords.size() != 0) {
                    setCache();
                } else {
                    LoadEmpty("您还没有缴费记录", "");
                    removeCache();
                }
            }

            @Override
            public void onCompleted() {
                // Every end path (completion, error, timeout, no connection) calls finishRefresh,
                // so the pull-to-refresh spinner does not stay on after a failure.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
                LoadError();
            }


            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // The reconnect callback starts the whole request again with a new listener and
                // subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber(getHouseListNext, _mActivity, false);
        HttpMethods4.getInstance().getHouseListInfo(subscriber);
    }

    /**
     * 构建预缴费清单数据
     */
    private List<PrePaymentListBean.ChargeBean.ChargeDetailsBean> xxx(PrePaymentListBean.ChargeBean chargeBean){

        List<PrePaymentListBean.ChargeBean.ChargeDetailsBean> chargeDetailsList = new ArrayList<>();

        switch (chargeBean.getBillType())
        {
            case 1:
                //物业管理费
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean1 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean1.setItemName("单价");
                chargeDetailsBean1.setItemContent(chargeBean.getBillUnitPrice());
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean2 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean2.setItemName("面积");
                chargeDetailsBean2.setItemContent(chargeBean.getBillArea());
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean3 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean3.setItemName("月数");
                chargeDetailsBean3.setItemContent(chargeBean.getBillMonth());
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean4 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean4.setItemName("账单周期");
                chargeDetailsBean4.setItemContent(chargeBean.getBillCycle());

                chargeDetailsList.add(chargeDetailsBean1);
                chargeDetailsList.add(chargeDetailsBean2);
                chargeDetailsList.add(chargeDetailsBean3);
                chargeDetailsList.add(chargeDetailsBean4);

                break;
            case 2:
                //垃圾费
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean5 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean5.setItemName("月数");
                chargeDetailsBean5.setItemContent(chargeBean.getBillMonth());
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean6 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean6.setItemName("账单周期");
                chargeDetailsBean6.setItemContent(chargeBean.getBillCycle());

                chargeDetailsList.add(chargeDetailsBean5);
                chargeDetailsList.add(chargeDetailsBean6);

                break;
            case 3:
                //车位费
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean7 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean7.setItemName("月数");
                chargeDetailsBean7.setItemContent(chargeBean.getBillMonth());
                PrePaymentListBean.ChargeBean.ChargeDetailsBean chargeDetailsBean8 = new PrePaymentListBean.ChargeBean.ChargeDetailsBean();
                chargeDetailsBean8.setItemName("账单周期");
                chargeDetailsBean8.setItemContent(chargeBean.getBillCycle());

                chargeDetailsList.add(chargeDetailsBean7);
                chargeDetailsList.add(chargeDetailsBean8);
                break;
            default:
                break;
        }

        return chargeDetailsList;
    }

    /**
     * 预缴费清单数据
     */
    private void initEvents() {

        PrePaymentList = new ArrayList<>();
        parkList = new ArrayList<>();

        //物业管理费
        PrePaymentListBean.ChargeBean chargeBean1 = new PrePaymentListBean.ChargeBean();
        chargeBean1.setPayService("物业管理费");
        chargeBean1.setBillPrice("￥150");
        chargeBean1.setBillType(1);
        chargeBean1.setBillArea("100㎡");
        chargeBean1.setBillMonth("1");
        chargeBean1.setBillCycle("2018年1月1日-1月31日");
        chargeBean1.setBillUnitPrice("1.5/㎡/月");
        chargeBean1.setChargeDetailsList(xxx(chargeBean1));
        PrePaymentList.add(chargeBean1);

        //垃圾费
        PrePaymentListBean.ChargeBean chargeBean2 = new PrePaymentListBean.ChargeBean();
        chargeBean2.setPayService("垃圾费");
        chargeBean2.setBillPrice("￥250");
        chargeBean2.setBillType(2);
        chargeBean2.setBillMonth("1");
        chargeBean2.setBillCycle("2018年1月1日-1月31日");
        chargeBean2.setChargeDetailsList(xxx(chargeBean2));
        PrePaymentList.add(chargeBean2);

        //车位费
        PrePaymentListBean.ChargeBean chargeBean3 = new PrePaymentListBean.ChargeBean();
        chargeBean3.setPayService("车位费");
        chargeBean3.setBillPrice("￥1500");
        chargeBean3.setBillType(3);
        chargeBean3.setBillMonth("1");
        chargeBean3.setBillCycle("2018年1月1日-1月31日");
        chargeBean3.setChargeDetailsList(xxx(chargeBean3));
        PrePaymentList.add(chargeBean3);

        prePaymentAdapter = new PrePaymentAdapter(PrePaymentList, _mActivity);
        exListView.setAdapter(prePaymentAdapter);
        //设置单个分组展开
        if (PrePaymentList != null && PrePaymentList.size() > 0) {
            //这里只展开一组
            exListView.expandGroup(0);
        }

    }

    /**
     * 显示模块选择
     */
    private void showChoiceModul(final ArrayList<CarBean> parkList) {

        choiceModulPop = new ChoiceModulPop(_mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.choice_one:
                        //物业费缴费
                        choiceModulPop.dismiss();
                        start(PrePaymentHouseFragment.newInstance());
                        break;
                    case R.id.choice_two:
                        //车位费
                        choiceModulPop.dismiss();
                        start(PrePaymentCarFragment.newInstance(parkList));
                        break;

                    default:
                        break;
                }
            }
        });
        choiceModulPop.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout),
                Gravity.CENTER, 0, 0);
        // 0.4 is not equal to 1, so backgroundAlpha also turns on FLAG_DIM_BEHIND; the dismiss
        // listener below sets the value back to 1f.
        backgroundAlpha(0.4f);

        //popWindow消失监听方法
        choiceModulPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text:

                // Read again on every click, so parking cards added since the last click are
                // picked up.
                parkList = ACacheUtils.getInstances().getMyParkCache(_mActivity);

                //判断集合是否为空，为空时直接进入我的房产，否则显示菜单
                if (parkList != null && parkList.size() != 0)
                {
                    //显示选择模块
                    showChoiceModul(parkList);

                }else {
                    start(PrePaymentHouseFragment.newInstance());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds each PaymentRecord's name, content, price and time to the four text views of
     * item_payment_record.
     */
    class MyAdapter extends BaseQuickAdapter<PaymentRecord, BaseViewHolder> {

        public MyAdapter(Integer viewId, List<PaymentRecord> datas) {

            super(viewId, datas);

        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentRecord item) {
            helper.setText(R.id.item_title, item.getBillingName());
            helper.setText(R.id.item_content, item.getBillingContent());
            helper.setText(R.id.total_price, item.getBillingPrice());
            helper.setText(R.id.item_time, item.getBillingTime());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a request that has not finished stops its callbacks from touching the refresh
        // layout and views after the fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
