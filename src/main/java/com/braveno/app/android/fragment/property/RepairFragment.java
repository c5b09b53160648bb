/*
 * One form serves two kinds of request. The boolean type argument picks the title, the spinner's
 * category list and the messages, and it is also sent with the submission. onClick checks the
 * address and then the content, and only when both are non-empty does submitRepair send the form
 * through HttpMethods4 wrapped in a ProgressSubscriber. Success shows a dialog whose button closes
 * the form, and each kind of failure shows its own short toast.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;

/**
 * 物业管家：报修申请（type 为 true）或投诉（false）。提交类别、地址、内容和所选社区
 * （select_community_purchase22）到 /api/property/task/save。
 */
public class RepairFragment extends BaseMainFragment {
    /**
     * true means a repair request and false means a complaint. It is read from the arguments that
     * newInstance sets.
     */
    private boolean type;
    private Spinner category_spinner;
    private EditText address_text, content_text;
    private SubscriberOnNextListener submitRepairNext;

    /**
     * Use this factory to create the fragment, because setUpView reads "type" from the arguments
     * it puts in.
     */
    public static RepairFragment newInstance(boolean type) {
        RepairFragment fragment = new RepairFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair;
    }

    @Override
    protected void setUpView() {
        type = getArguments().getBoolean("type");
        setTitle(type ? "报修申请" : "投诉", true);
        initClickListener(R.id.submit_btn);
        category_spinner = $(R.id.category_spinner);
        address_text = $(R.id.address_text);
        content_text = $(R.id.content_text);
        // The entries come from a string-array resource chosen by type, and the text of the
        // selected item is what gets submitted.
        category_spinner.setAdapter(ArrayAdapter.createFromResource(_mActivity,
                type ? R.array.repair_category : R.array.complaint_category,
                android.R.layout.simple_spinner_dropdown_item));
    }

    /**
     * 提交报修 / 投诉
     */
    private void submitRepair() {
        // The listener is built again on every submit, so its messages follow the current type.
        submitRepairNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(type ? "报修已提交!" : "投诉已提交!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // pop runs only after the user closes the dialog, so the
                                // confirmation is seen before the form goes away.
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                ToastUtils.showCenterToast("提交失败", 200);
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
        // Arguments in order: category text, address, content, a null slot, the saved community
        // value (an empty string if none is saved) and the type flag.
        HttpMethods4.getInstance().submitRepairNext(new ProgressSubscriber<HttpResult3>(submitRepairNext, _mActivity),
                category_spinner.getSelectedItem().toString(), address_text.getText().toString(),
                content_text.getText().toString(), null,
                SharedPrefsUtil.getValue(_mActivity, "select_community_purchase22", ""), type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The address is checked before the content, so only the first missing field is
                // reported and nothing is sent.
                if (StringUtils.isEmpty(address_text.getText().toString())) {
                    ToastUtils.showCenterToast("请填写地址", 200);
                    return;
                }
                if (StringUtils.isEmpty(content_text.getText().toString())) {
                    ToastUtils.showCenterToast(type ? "请描述报修内容" : "请填写投诉内容", 200);
                    return;
                }
                submitRepair();
                break;
        }
    }
}
