/*
 * Collects an after-sale application for a list of order items and submits it to the server,
 * optionally with up to three evidence photos. newInstance packs the items, the after-sale type,
 * the refund flag, the order id, a choice flag and a refund-order setting into the arguments.
 * setUpView and onLazyInitView read them back, and initDate shows the items, their total and, when
 * a refund applies, the refund radio buttons. Tapping the bottom view either uploads the chosen
 * photos and builds the request from the returned file ids, or builds it directly without photos.
 * The request is then posted, and on success the user is taken back to the order list screens.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * Acts as its own permission callback and photo-grid delegate, so the grid's add, delete and open
 * actions and the permission results all arrive in methods of this class.
 */
public class ApplyCustomerServiceFragment extends BaseMainFragment
        implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    /**
     * Grid of local image paths chosen by the user; onClick turns each path into a File for
     * upload, and onLazyInitView caps it at three items.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO_PICKER = 1;
    /**
     * Result code for the preview screen; onActivityResult replaces the whole grid with what the
     * preview returns.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private SubscriberOnNextListener getTopMovieOnNext;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioGroup radioGroup;
    private RecyclerView recycleView_sideways;
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList;
    private MyAdapter2 myAdapter2;
    private String afterSaleType;
    private String orderId;
    private EditText reason_edit;
    private TextView goods_price;
    private AfterSaleRequest afterSaleRequest;
    private SubscriberOnNextListener SubmissionAfterSaleNext;
    /**
     * Expected to be "DEFAULT_STATE", "HMCOIN_FIRST" or "MONEY_FIRST", matching the three refund
     * radio buttons in initDate and AssembleRefundData.
     */
    private String moneyPriorHmcoin;
    /**
     * When false, initDate locks the refund radios to the single option named by moneyPriorHmcoin;
     * when true, the radios stay as the layout defines them.
     */
    private Boolean choice;
    /**
     * Controls both whether the refund section is visible and whether AssembleRefundData sends
     * hmcoinPriorMoney.
     */
    private Boolean needRefund;
    private LinearLayout refund_linearLayout;

    /**
     * The item list is cast to Serializable, so it must be a serializable List implementation.
     * choice must not be null, because putBoolean unboxes it.
     */
    public static ApplyCustomerServiceFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItemList,
                                                           String afterSaleType, boolean needRefund,
                                                           String orderId, Boolean choice,
                                                           String moneyPriorHmcoin) {
        ApplyCustomerServiceFragment fragment = new ApplyCustomerServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderItemList", (Serializable) orderItemList);
        args.putString("afterSaleType", afterSaleType);
        args.putBoolean("needRefund", needRefund);
        args.putString("orderId", orderId);
        args.putBoolean("choice",choice);
        args.putString("moneyPriorHmcoin",moneyPriorHmcoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_customer_service;
    }

    @Override
    protected void setUpView() {
        setTitle("申请售后", true);
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        // Registers the bottom view so that its clicks reach onClick, which starts the submission.
        initClickListener(R.id.bottom_view);
        moneyPriorHmcoin = getArguments().getString("moneyPriorHmcoin");
        choice = getArguments().getBoolean("choice");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Unchecked cast back to the list that newInstance stored under "orderItemList".
        orderItemsList = (List<OrderListResponse.ListBean.OrderItemsBean>) getArguments().getSerializable("orderItemList");
        afterSaleType = getArguments().getString("afterSaleType");
        needRefund = getArguments().getBoolean("needRefund");
        orderId = getArguments().getString("orderId");
        reason_edit = $(R.id.reason_edit);
        radio1 = $(R.id.radio1);
        radio2 = $(R.id.radio2);
        radio3 = $(R.id.radio3);
        recycleView_sideways = $(R.id.recycleView_sideways);
        refund_linearLayout = $(R.id.refund_linearLayout);
        radioGroup = (RadioGroup) $(R.id.radioGroup);
        goods_price = $(R.id.goods_price);
        // Must run after the view lookups above, because initDate touches the radios, the refund
        // layout, the recycler and the price text.
        initDate();
        // The photo limit is three; choicePhotoWrapper subtracts the current count from it to size
        // each picker session.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setDelegate(this);
    }

    private void initDate() {
        // The refund section appears only when the chosen after-sale type needs a refund;
        // otherwise it is hidden and no refund order is sent.
        if (needRefund) {
            refund_linearLayout.setVisibility(View.VISIBLE);
            // Only the radio that matches moneyPriorHmcoin stays visible and checked, so the user
            // cannot pick another order. For example, "MONEY_FIRST" leaves radio3 alone and
            // checked. A value that matches no case leaves the radios unchanged.
            if (!choice){
                switch (moneyPriorHmcoin) {
                    case "DEFAULT_STATE":
                        radio1.setVisibility(View.VISIBLE);
                        radio1.setChecked(true);
                        radio2.setVisibility(View.GONE);
                        radio3.setVisibility(View.GONE);
                        break;
                    case "HMCOIN_FIRST":
                        radio1.setVisibility(View.GONE);
                        radio2.setVisibility(View.VISIBLE);
                        radio2.setChecked(true);
                        radio3.setVisibility(View.GONE);
                        break;
                    case "MONEY_FIRST":
                        radio1.setVisibility(View.GONE);
                        radio2.setVisibility(View.GONE);
                        radio3.setVisibility(View.VISIBLE);
                        radio3.setChecked(true);
                        break;
                }
            }
        } else {
            refund_linearLayout.setVisibility(View.GONE);
        }
        // Lists every item passed in, vertically, using the item row adapter below.
        myAdapter2 = new MyAdapter2(orderItemsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView_sideways.setLayoutManager(linearLayoutManager);
        recycleView_sideways.setAdapter(myAdapter2);
        // Total of actual price times quantity over all items, e.g. 12.5 x 2 plus 3.0 x 1 gives
        // ￥28.00.
        goods_price.setText("￥" + String.format(Locale.US, "%.2f", getSubRMB()));
    }

    /**
     * 获取商品真实总金额
     */
    private double getSubRMB() {
        // Adds actualPrice times quantity for each item. With a null or empty list, it disables
        // the bottom view that starts submission and returns 0, which the caller shows as ￥0.00.
        double sumPrice = 0;
        if (orderItemsList != null && orderItemsList.size() != 0) {
            for (OrderListResponse.ListBean.OrderItemsBean item : orderItemsList) {
                sumPrice += item.getActualPrice() * item.getQuantity();
            }
        } else {
            $(R.id.bottom_view).setEnabled(false);
            sumPrice = 0;
        }
        return sumPrice;
    }

    /**
     * EasyPermissions calls this method again automatically once the request with this code is
     * fully granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA)
    private void choicePhotoWrapper() {
        // Storage access is needed to read and save photos, and the camera is needed to take new
        // ones.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            // Photos taken with the camera are written to this folder on external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker may add only the free slots. For example, with a maximum of 3 and 1 photo
            // already chosen, it allows 2 more.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_PHOTO_PICKER);
        } else {
            // Shows the rationale and asks the system; the answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated method when all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Tells the user that photo selection was refused; the grid stays as it was.
        if (requestCode == REQUEST_CODE_CAMERA) {
            Toast.makeText(_mActivity, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Newly picked images are appended to the photos already in the grid rather than replacing
        // them.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_PICKER) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // The preview returns the full selection, so the grid is overwritten with it.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view:
                // With photos, each path becomes a File and the photos are uploaded before the
                // request is built. Without photos, the request is built at once with no
                // certificate pictures.
                if (mPhotosSnpl.getData() != null && mPhotosSnpl.getData().size() > 0) {
                    List<File> files = new ArrayList<>();
                    for (String url : mPhotosSnpl.getData()) {
                        File file = new File(url);
                        files.add(file);
                    }
                    MallTypeRequest(files);
                } else {
                    AssembleRefundData(null);
                }
                break;
        }
    }

    /**
     * 申请售后
     */
    private void SubmissionAfterSale(AfterSaleRequest afterSaleRequest) {
        // A new listener is created for each submission and kept in the field.
        SubmissionAfterSaleNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String afterOrderId) {
                // Shows a success dialog; the navigation happens only when the user confirms it.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText("提交售后成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Pops back to HMMyOrderFragment while keeping it, pops once more,
                                // and then posts an event that carries a new
                                // HMApplyAfterSaleRightFragment.
                                popTo(HMMyOrderFragment.class,false);
                                pop();
                                EventBus.getDefault().post(new StartBrotherEvent2(HMApplyAfterSaleRightFragment.newInstance()));
                            }
                        })
                        .show();
            }

            // Completion and generic errors show nothing here; only a timeout or a missing
            // connection produces a toast.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        // ProgressSubscriber wraps the listener for this activity, and HttpMethods4 sends the
        // assembled request through it.
        Subscriber subscriber = new ProgressSubscriber<String>(SubmissionAfterSaleNext, _mActivity);
        HttpMethods4.getInstance().SubmissionAfterSale(subscriber, afterSaleRequest);
    }


    private void MallTypeRequest(List<File> fileList) {
        // Upload listener: after the files upload, its onNext continues the flow by building and
        // submitting the request.
        getTopMovieOnNext = new SubscriberOnNextListener<List<UpLoadImageBean>>() {
            @Override
            public void onNext(List<UpLoadImageBean> beanList) {
                if (beanList != null && beanList.size() >= 0) {
                    // The returned beans carry the server file ids, which AssembleRefundData
                    // attaches as certificate pictures.
                    AssembleRefundData(beanList);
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }
        };
        Subscriber subscriber = new ProgressSubscriber<List<UpLoadImageBean>>(getTopMovieOnNext, _mActivity);
        // All selected files are sent in one upload call.
        HttpMethods4.getInstance().getUpLoadInfo(subscriber, fileList);
    }

    /**
     * 组装申请售后单数据
     */
    private void AssembleRefundData(List<UpLoadImageBean> beanList) {
        // Builds a new request each time, so an earlier attempt leaves nothing behind.
        afterSaleRequest = new AfterSaleRequest();
        afterSaleRequest.setOrderId(orderId);
        afterSaleRequest.setAfterSaleType(afterSaleType);
        // Maps the checked radio to its refund-order constant. If no radio is checked,
        // getCheckedRadioButtonId returns -1 and the value stays "".
        int checkedId = radioGroup.getCheckedRadioButtonId();
        String hmcoinPriorMoney = "";
        switch (checkedId) {
            case R.id.radio1:
                hmcoinPriorMoney = "DEFAULT_STATE";
                break;
            case R.id.radio2:
                hmcoinPriorMoney = "HMCOIN_FIRST";
                break;
            case R.id.radio3:
                hmcoinPriorMoney = "MONEY_FIRST";
                break;
        }
        // Sets the refund order only when a refund applies; otherwise the field is left unset.
        if (needRefund) {
            afterSaleRequest.setHmcoinPriorMoney(hmcoinPriorMoney);
        }
        // The reason is sent exactly as typed and may be empty.
        afterSaleRequest.setReason(reason_edit.getText().toString());

        List<AfterSaleRequest.ItemBean> orderItems = new ArrayList<>();
        // Every item passed to this fragment is included, with its actual price and quantity;
        // there is no choice of items on this screen.
        for (OrderListResponse.ListBean.OrderItemsBean orderItem : orderItemsList) {
            AfterSaleRequest.ItemBean itemBean = new AfterSaleRequest.ItemBean();
            itemBean.setItemId(orderItem.getItemId());
            itemBean.setPrice(orderItem.getActualPrice());
            itemBean.setQuantity(orderItem.getQuantity());
            orderItems.add(itemBean);
        }
        afterSaleRequest.setOrderItems(orderItems);

        // Each uploaded file id is converted to a Long and sent as a certificate picture. Without
        // upload results, the field is left unset.
        if (beanList != null && beanList.size() > 0) {
            List<Long> list = new ArrayList<>();
            for (UpLoadImageBean up : beanList) {
                list.add(Long.valueOf(up.getFileId()));
            }
            afterSaleRequest.setCertificatePicture(list);
        }
        SubmissionAfterSale(afterSaleRequest);
    }

    /**
     * Read-only row for each order item, showing its name, actual price, attributes, quantity and
     * picture.
     */
    class MyAdapter2 extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder> {
        public MyAdapter2(List<OrderListResponse.ListBean.OrderItemsBean> data) {
            super(R.layout.item_after_sale_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {
            // 商品标题
            helper.setText(R.id.tv_product_desc, item.getProductName());
            // 商品价格
            helper.setText(R.id.product_price, "￥" + item.getActualPrice());
            // 商品属性
            helper.setText(R.id.goods_attributeStr, item.getAttributeStr() + "");
            // 商品数量
            helper.setText(R.id.product_quantity, "数量：" + item.getQuantity());
            // Loads the item picture, with default300 as the placeholder.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), ((ImageView) helper.getView(R.id.product_picture)), R.drawable.default300);
        }
    }

    /***********************************
     *　　　　　　九宫格　　　　　　　　　　　　
     **********************************/
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add cell always goes through the permission check before opening the picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes only the tapped photo; the other photos keep their order.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of all the grid photos at the tapped position; onActivityResult applies
        // its result to the grid.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
}
