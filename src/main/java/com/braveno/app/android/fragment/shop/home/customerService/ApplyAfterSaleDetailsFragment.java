/*
 * Shows one after-sale order's details and, when a mall return, repair or exchange is waiting for
 * the buyer to ship goods, lets the buyer pick a logistics company and submit a tracking number.
 * onLazyInitView reads afterOrderId, binds the views and requests the details. initOrderView fills
 * the screen and may call getSellerAddress, which reveals the shipping panel and loads the company
 * list into companyArrayList. Tapping logistics_name opens a picker that sets orderItemsBean.
 * Tapping logistics_btn validates the input and posts it through setLogistics, whose success
 * dialog hides the panel and reloads the details.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.LogisticsCompanyDialog;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.LogisticsCompanyList;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.entityM.SellerAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ApplyAfterSaleDetailsFragment extends BaseMainFragment {
    private TextView order_num, after_progress, seller_reason_text, supplierNameText, supplierPhoneText, seller_reason_text2;
    private TextView supplierAddressText, after_sale_type, hm_refund, rmb_refund, buyer_reason_text, logistics_name, create_time;
    private TextView seller_reason_time, seller_reason_time2;
    private EditText logistics_number;
    private LinearLayout after_server_image, refund_linearLayout, logistics_LinearLayout;
    private RecyclerView recyclerView;
    /**
     * Null until the details arrive; initOrderView then replaces it with the response's picture
     * list, and the item click handler passes whatever list it holds at that moment to the image
     * viewer.
     */
    private List<String> imageList;
    private MyAdapter myAdapter;
    private String afterOrderId;
    /**
     * Each of these listeners is rebuilt on every call of the method that uses it, so a field only
     * refers to the most recent request.
     */
    private SubscriberOnNextListener getOrderDetailNext, getSellerAddressNext, getLogisticsNext, logisticsCompanyNext;
    /**
     * subscriber carries the logistics submission and subscriber2 the seller address request;
     * subscriber3 carries the company list request. Each is overwritten by the latest call and is
     * unsubscribed in onDestroy.
     */
    private Subscriber<HttpResult3> subscriber, subscriber2;
    private Subscriber<HttpResult5> subscriber3;
    /**
     * The company chosen in the picker; ExpressDelivery sends its name and code rather than the
     * text shown in logistics_name.
     */
    private LogisticsCompanyList orderItemsBean = new LogisticsCompanyList();
    /**
     * The same list instance is handed to the picker dialog and refilled in place by
     * ConfirmationNextOrder, so the dialog always reads the latest loaded companies.
     */
    private ArrayList<LogisticsCompanyList> companyArrayList = new ArrayList<>();
    private LogisticsCompanyDialog bottomDilag;

    /**
     * The id is stored under "afterOrderId", the key onLazyInitView reads back, so both strings
     * must stay equal.
     */
    public static ApplyAfterSaleDetailsFragment newInstance(String orderId) {
        ApplyAfterSaleDetailsFragment fragment = new ApplyAfterSaleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("afterOrderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_after_sale_details;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        // Registers the two ids that onClick dispatches on.
        initClickListener(R.id.logistics_btn, R.id.logistics_name);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Relies on the fragment having been built through newInstance; without arguments
        // getArguments() returns null here.
        afterOrderId = getArguments().getString("afterOrderId");
        setTitle("售后单详情", true);
        order_num = $(R.id.order_num);
        after_progress = $(R.id.after_progress);
        recyclerView = $(R.id.recycleView);
        after_server_image = $(R.id.after_server_image);
        seller_reason_text = $(R.id.seller_reason_text);
        seller_reason_text2 = $(R.id.seller_reason_text2);
        seller_reason_time = $(R.id.seller_reason_time);
        seller_reason_time2 = $(R.id.seller_reason_time2);
        buyer_reason_text = $(R.id.buyer_reason_text);
        after_sale_type = $(R.id.after_sale_type);
        hm_refund = $(R.id.hm_refund);
        supplierNameText = $(R.id.supplierNameText);
        supplierPhoneText = $(R.id.supplierPhoneText);
        supplierAddressText = $(R.id.supplierAddressText);
        logistics_name = $(R.id.logistics_name);
        logistics_number = $(R.id.logistics_number);
        refund_linearLayout = $(R.id.refund_linearLayout);
        rmb_refund = $(R.id.rmb_refund);
        create_time = $(R.id.create_time);
        logistics_LinearLayout = $(R.id.logistics_LinearLayout);
        // Certificate pictures are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 3,
                LinearLayoutManager.VERTICAL, false));
        // imageList is still null here, so the adapter starts empty and gets its data later
        // through setNewData.
        myAdapter = new MyAdapter(imageList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The viewer always opens at the first picture, whichever position was tapped.
                BigImagePagerActivity.startImagePagerActivity(_mActivity, imageList, 0);
            }
        });
        // Runs only after every view is bound, because the response callbacks write straight into
        // them.
        ApplyAfterSaleDetails(afterOrderId);
    }

    //获取售后详情
    private void ApplyAfterSaleDetails(final String afterOrderId) {
        getOrderDetailNext = new SubscriberOnNextListener<ApplyAfterSaleDetailsResponse>() {
            @Override
            public void onNext(ApplyAfterSaleDetailsResponse data) {
                initOrderView(data);
            }

            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        ApplyAfterSaleDetails(afterOrderId);
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        ApplyAfterSaleDetails(afterOrderId);
                    }
                }, false);
            }
        };
        HttpMethods4.getInstance().getApplyAfterSaleDetailInfo(new ProgressSubscriber<>(getOrderDetailNext, _mActivity), afterOrderId);
    }

    //确认发货下一步
    private void ConfirmationNextOrder() {
        logisticsCompanyNext = new SubscriberOnNextListener<List<LogisticsCompanyList>>() {
            @Override
            public void onNext(List<LogisticsCompanyList> data) {
                companyArrayList.clear();
                if (data != null && data.size() > 0) {
                    for (LogisticsCompanyList logisticsCompanyList : data) {
                        companyArrayList.add(logisticsCompanyList);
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

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber3 = new ProgressSubscriber<>(logisticsCompanyNext, _mActivity);
        HttpMethods3.getInstance().logisticsCompany(subscriber3);
    }

    //获取邮寄地址
    private void getSellerAddress(String supId) {
        getSellerAddressNext = new SubscriberOnNextListener<SellerAddressResponse>() {
            @Override
            public void onNext(SellerAddressResponse data) {
                // Companies are fetched only once the seller address arrives, that is only when
                // the shipping panel is about to be shown.
                ConfirmationNextOrder();
                // The shipping panel stays hidden unless this address request succeeds.
                logistics_LinearLayout.setVisibility(View.VISIBLE);
                supplierNameText.setText(data.getSupplierName());//商家邮寄
                supplierPhoneText.setText(data.getPhoneNumber());
                supplierAddressText.setText(data.getSupplierAddress());
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber2 = new ProgressSubscriber<>(getSellerAddressNext, _mActivity, false);
        HttpMethods4.getInstance().getSellerAddressInfo(subscriber2, supId);
    }

    //物流公司
    private void showConfirmationList() {
        bottomDilag = new LogisticsCompanyDialog(_mActivity, companyArrayList, new com.yiguo.adressselectorlib.OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface item, int tabPosition) {
                switch (tabPosition) {
                    case 0:
                        // Resets the choice, then takes the first company whose name equals the
                        // tapped item's name. For example, tapping an item named like the third
                        // loaded company makes that company the selection and puts its name in
                        // logistics_name.
                        orderItemsBean = null;
                        for (LogisticsCompanyList log : companyArrayList) {
                            if (item.getCityName().equals(log.getCompanyName())) {
                                orderItemsBean = log;
                                break;
                            }
                        }
                        logistics_name.setText(orderItemsBean.getCompanyName());
                        bottomDilag.dismiss();
                        break;
                    case 1:
                        break;
                }
            }
        }, new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        // Selecting the first tab reloads the selector with the current company
                        // list.
                        selector.setCities(companyArrayList);
                        break;
                    case 1:
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
        // Anchored at the bottom centre of the activity's main_LinearLayout. The window is dimmed
        // to 0.4 while it is open, and the dismiss listener restores full opacity.
        bottomDilag.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.4f);
        bottomDilag.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the whole window's alpha and toggles FLAG_DIM_BEHIND to match: exactly 1 clears the
     * flag, while any other value such as 0.4 adds it. Writing the attributes back is what applies
     * the change.
     */
    private void backgroundAlpha(float bgAlpha) {
        final WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    //快递发货
    private void ExpressDelivery() {
        // Checks run in order: the company text first, then the tracking number, so only the first
        // missing field is reported. The request is sent only when both are non-empty.
        if (StringUtils.isEmpty(logistics_name.getText().toString())) {
            ToastUtils.showShortToast("请选择物流公司");
        } else if (StringUtils.isEmpty(logistics_number.getText().toString())) {
            ToastUtils.showShortToast("请填写物流编号");
        } else {
            // Name and code come from orderItemsBean, which the picker sets when it also sets the
            // text checked above.
            setLogistics(orderItemsBean.getCompanyName(), orderItemsBean.getCompanyCode(),
                    logistics_number.getText().toString());
        }
    }

    //售后录入信息
    private void setLogistics(String tName, String tCode, String HNumber) {
        getLogisticsNext = new SubscriberOnNextListener<LogisticsResponse>() {
            @Override
            public void onNext(LogisticsResponse data) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("售后单快递信息输入成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Hides the form and reloads the details. The reloaded order then
                                // has an express record, so initOrderView shows the
                                // waiting-for-seller text instead of the form.
                                logistics_LinearLayout.setVisibility(View.GONE);
                                ApplyAfterSaleDetails(afterOrderId);
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        // The third argument here is true, where the seller address request passes false.
        subscriber = new ProgressSubscriber<>(getLogisticsNext, _mActivity, true);
        HttpMethods4.getInstance().getAfterServiceLogisticsInfo(subscriber, tName, HNumber, tCode, afterOrderId);
    }

    //初始化view布局
    private void initOrderView(ApplyAfterSaleDetailsResponse data) {
        // The status is found by scanning two parallel arrays, so index i of the status array must
        // match index i of the name array. The last match wins, and an unknown status leaves the
        // progress text empty.
        String afterProgress = "";
        for (int i = 0; i < HttpConstant.afterSaleStatusArray.length; i++) {
            if (data.getAfterSaleStatus().equals(HttpConstant.afterSaleStatusArray[i])) {
                afterProgress = HttpConstant.afterSaleNameArray[i];
            }
        }
        if (!StringUtils.isEmpty(data.getCreatedDate())) {
            // A date-time with a "T" separator, such as "dateTtime", is shown as "date time". An
            // empty or null date leaves create_time untouched.
            String afterServerTime = data.getCreatedDate().replace("T", " ");
            create_time.setText(afterServerTime);
        }
        after_progress.setText(afterProgress);
        order_num.setText(data.getAfterSaleOrderNumber());
        // An empty reason hides both the reason and its time; otherwise both are filled. The
        // second rejection below follows the same rule.
        if (StringUtils.isEmpty(data.getFirstRejectReason())) {
            seller_reason_text.setVisibility(View.GONE);
            seller_reason_time.setVisibility(View.GONE);
        } else {
            seller_reason_text.setText(data.getFirstRejectReason());
            seller_reason_time.setText(data.getFirstRejectTime());
        }
        if (StringUtils.isEmpty(data.getSecondRejectReason())) {
            seller_reason_text2.setVisibility(View.GONE);
            seller_reason_time2.setVisibility(View.GONE);
        } else {
            seller_reason_text2.setText(data.getSecondRejectReason());
            seller_reason_time2.setText(data.getSecondRejectTime());
        }
        buyer_reason_text.setText(data.getReason());
        // Any non-null list, even an empty one, shows the picture section and replaces the adapter
        // data; a null list leaves the section as the layout defines it.
        if (data.getCertificatePictureURL() != null && data.getCertificatePictureURL().size() >= 0) {
            after_server_image.setVisibility(View.VISIBLE);
            // Reassigned so the item click handler opens the pictures of the latest response.
            imageList = data.getCertificatePictureURL();
            myAdapter.setNewData(imageList);
        }
        // A type not listed here leaves after_sale_type unset and the refund panel untouched.
        switch (data.getAfterSaleType()) {
            case "RETURN": //退货退款
                after_sale_type.setText("退货退款");
                // Only while waiting for receipt: a mall order with no express record loads the
                // seller address to show the shipping form, while one with a record replaces the
                // progress text set above. Other modules are told to bring the goods to a pickup
                // point.
                if ("WAIT_CONFIRM_RECEIPT".equals(data.getAfterSaleStatus())) {
                    if ("HM_MALL".equals(data.getServiceModule())) {//慧盟商城
                        if (StringUtils.isEmpty(data.getExpressRecordId())) {
                            getSellerAddress(data.getSupplierId());
                        } else {
                            after_progress.setText("等待卖家签收");
                        }
                    } else {
                        after_progress.setText("请将商品送到自提点");
                    }
                }
                // Returns and refunds show both refund amounts; repairs and exchanges never make
                // this panel visible.
                refund_linearLayout.setVisibility(View.VISIBLE);
                hm_refund.setText("慧盟币:" + data.getRefundHmcoin());
                rmb_refund.setText("现金账户:￥" + data.getRefundMoney());
                break;
            case "REFUND":  //退款
                after_sale_type.setText("退款");
                refund_linearLayout.setVisibility(View.VISIBLE);
                hm_refund.setText("慧盟币:" + data.getRefundHmcoin());
                rmb_refund.setText("现金账户:￥" + data.getRefundMoney());
                break;
            case "REPAIR":  //维修
                after_sale_type.setText("维修");
                // Same shipping rules as for returns, without the refund panel.
                if ("WAIT_CONFIRM_RECEIPT".equals(data.getAfterSaleStatus())) {//维修快递物流
                    if ("HM_MALL".equals(data.getServiceModule())) {//慧盟商城
                        if (StringUtils.isEmpty(data.getExpressRecordId())) {
                            getSellerAddress(data.getSupplierId());
                        } else {
                            after_progress.setText("等待卖家签收");
                        }
                    } else {
                        after_progress.setText("请将商品送到自提点");
                    }
                }
                break;
            case "EXCHANGE":    //换货
                after_sale_type.setText("换货");
                // Same shipping rules as for returns and repairs.
                if ("WAIT_CONFIRM_RECEIPT".equals(data.getAfterSaleStatus())) {//换货快递物流
                    if ("HM_MALL".equals(data.getServiceModule())) {//慧盟商城
                        if (StringUtils.isEmpty(data.getExpressRecordId())) {
                            getSellerAddress(data.getSupplierId());
                        } else {
                            after_progress.setText("等待卖家签收");
                        }
                    } else {
                        after_progress.setText("请将商品送到自提点");
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the two cases below cover the ids registered in
        // setUpView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.logistics_name:  //物流公司选择
                showConfirmationList();
                break;
            case R.id.logistics_btn:  //提交申请
                ExpressDelivery();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
    }

    /**
     * Binds each picture URL to the after_image view, using default300 as the placeholder image.
     */
    class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MyAdapter(@Nullable List<String> data) {
            super(R.layout.item_img_after_server, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item, (ImageView) helper.getView(R.id.after_image),
                    R.drawable.default300);
        }
    }
}
