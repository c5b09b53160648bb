/*
 * Keeps the shop screen and the payment result screen linked: the shop fragments run inside
 * fl_container, and a StartWeiXinPay event posted on the default EventBus opens WXPayEntryActivity
 * on top of this activity. The subscriber is registered after the base class has set the layout
 * and is removed in onDestroy, so events reach this screen only while it exists.
 */
package com.braveno.app.android.activity.home;

import android.content.Intent;
import android.os.Bundle;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.shop.HMShopTabMainFragment;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 小区首页（MainFragment 的"商城"页签、慧盟商城/社区购格子）打开的商城页面：放入商城的页签主页，
 * 和 HomeActivity 一样在 onCreate 到 onDestroy 之间收微信支付事件。
 */
public class HomeShopActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home_shop;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //必须
        EventBus.getDefault().register(this);
        // Load the root fragment only on first creation, because after a recreate the saved state
        // already brings the fragment back and loading again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, HMShopTabMainFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //必须
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信支付事件：在本页面上打开支付结果页
     */
    @Subscribe
    public void startAc(StartWeiXinPay startAc) {
        // The event carries nothing this method reads, so the result screen is opened with an
        // empty intent.
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        startActivity(intent);
    }
}
