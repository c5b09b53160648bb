/*
 * Lets the user add a vehicle licence plate or edit an existing one. onLazyInitView reads an
 * optional CarBean argument. A missing bean, or one with an empty car id, selects add mode and is
 * replaced by a fresh bean; otherwise edit mode pre-fills the plate. initView focuses the plate
 * field and shows a Keyboard_Util keyboard at once and again on each touch. Saving copies the text
 * into carBean, rejects an empty plate with a toast, then sends the car id, the plate and the mode
 * flag through HttpMethods4. On success a dialog closes the screen with RESULT_OK. onLazyInitView
 * must run before any click, since carBean, type and keyboardUtil are set there.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.Keyboard_Util;

/**
 * 简介：添加车辆界面
 */
public class AddCarFragment extends BaseMainFragment {
    private EditText carId_text;
    private CarBean carBean;
    private Keyboard_Util keyboardUtil;
    /**
     * True in add mode and false in edit mode; set once in onLazyInitView, then used both as the
     * request flag and to pick the success title.
     */
    private Boolean type;
    /**
     * Rebuilt on every save, so each request gets a listener whose captured type matches that
     * call.
     */
    private SubscriberOnNextListener addMemberFamilyNext;
    /**
     * The bean travels under the key "carBean", the same key onLazyInitView reads back; it only
     * gives edit mode if its car id is non-empty.
     */
    public static AddCarFragment newInstance(CarBean carBean) {
        AddCarFragment fragment = new AddCarFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBean", carBean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * No arguments are set, so getArguments returns null in onLazyInitView and the screen opens in
     * add mode.
     */
    public static AddCarFragment newInstance() {
        return new AddCarFragment();
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_car;
    }

    @Override
    protected void setUpView() {
        // Both the save button and the content area are routed to onClick below.
        initClickListener(R.id.save_btn,R.id.content);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        carBean = getArguments() != null ? (CarBean) getArguments().getSerializable("carBean") : null;
        carId_text = $(R.id.carId_text);
        // A bean that has a plate but an empty car id still counts as add mode, and it is replaced
        // by a new empty bean, so that plate is not shown.
        if(carBean==null||StringUtils.isEmpty(carBean.getCarId())){
            type=true;
            setTitle("添加车辆", true);
            carBean=new CarBean();
        }else{
            setTitle("编辑车辆", true);
            type=false;
            // Only the plate goes into the field; the car id stays in carBean and is sent with the
            // edit request.
            carId_text.setText(carBean.getLicensePlateNumber());
        }
        initView();
    }

    /**
     * 请求访问添加车辆
     */
    private void getAddCartInfo(final boolean type){

        addMemberFamilyNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // Only a successful response reaches this dialog; the title follows the captured
                // type, for example false gives the edit text.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(type?"添加车辆成功!":"修改车辆成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                // An empty bundle with RESULT_OK tells the previous fragment that
                                // a save succeeded, before pop closes this one.
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        })
                        .show();
            }
            // Completion and generic errors show nothing extra here; only timeouts and missing
            // connections get a toast.
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError() {

            }
            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试",200);
            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络",200);
            }
        };
        // In add mode the car id comes from the freshly created CarBean; in edit mode it is the id
        // taken from the argument.
        HttpMethods4.getInstance().getAddCarInfo(new ProgressSubscriber<>(addMemberFamilyNext, _mActivity),carBean.getCarId(),carBean.getLicensePlateNumber(),type);
    }

    /**
     *初始化View
     */
    private void initView() {
        // Focus is forced onto the plate field so that the keyboard shown below is tied to it from
        // the start.
        carId_text.setFocusable(true);
        carId_text.setFocusableInTouchMode(true);
        carId_text.requestFocus();
        // Returning false lets the EditText still handle the touch itself, for example to place
        // the cursor.
        carId_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keyboardUtil is created lazily and shared with initView; hideSoftInputMethod
                // runs only once, when the helper is built.
                if (keyboardUtil == null) {
                    keyboardUtil = new Keyboard_Util(_mActivity, carId_text);
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                }else {
                    keyboardUtil.showKeyboard();
                }
                return false;
            }
        });
        // Shows the keyboard as soon as the view initialises, without waiting for a touch.
        if (keyboardUtil == null) {
            keyboardUtil = new Keyboard_Util(_mActivity, carId_text);
            keyboardUtil.hideSoftInputMethod();
            keyboardUtil.showKeyboard();
        }else {
            keyboardUtil.showKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The plate is written into the bean before it is checked, so a rejected empty
                // value still replaces the old one in carBean.
                carBean.setLicensePlateNumber(carId_text.getText().toString());
                if(StringUtils.isEmpty(carBean.getLicensePlateNumber())){
                    ToastUtils.showCenterToast("请填写车牌号",200);
                    return;
                }
                getAddCartInfo(type);
                break;
            case R.id.content:
                // keyboardUtil is non-null here, because initView always creates it during
                // onLazyInitView.
                keyboardUtil.hideKeyboard();
                break;
        }
    }

}
