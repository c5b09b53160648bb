/*
 * Shows a customer-service screen with a toolbar back button and a call button, and both are
 * handled by one click listener.
 */
package com.braveno.app.android.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;

/**
 * 在线客服：显示物业客服电话，点击拨号（打开拨号盘，不直接呼出）。
 */
public class MyCustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A static launcher, so callers don't have to build the Intent themselves.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyCustomerServiceActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_my_customer_service;
    }

    @Override
    protected void setUpView() {
        ((TextView) $(R.id.toolbar_title)).setText("在线客服");
        $(R.id.back_icon).setVisibility(View.VISIBLE);
        // Both views send their clicks to onClick below, which tells them apart by view id.
        $(R.id.back_icon).setOnClickListener(this);
        $(R.id.call_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.call_btn:
                // ACTION_DIAL only fills in the dialer and needs no call permission. The number
                // comes from the customer_service_phone string resource with a tel: scheme added
                // in front.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_service_phone))));
                break;
        }
    }
}
