/*
 * Shows a bulletin board menu with a back button and three category rows, all handled by one click
 * method; only the village notice row opens another screen, pushing a new
 * VillageBulletinboardFragment.
 */
package com.braveno.app.android.fragment.main.home.bulletinboard;

import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

public class BulletinboardFragment extends BaseMainFragment implements View.OnClickListener {
    
    public static BulletinboardFragment newInstance() {
        return new BulletinboardFragment();
    }
    
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bulletinboard;
    }
    
    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        $(R.id.gonggao_tr).setOnClickListener(this);
        $(R.id.xinxi_tr).setOnClickListener(this);
        $(R.id.cuxiao_tr).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id: back_iv calls pop(), gonggao_tr calls start() with a
        // new fragment, and the xinxi_tr and cuxiao_tr cases only break.
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.gonggao_tr:
                // 小区公告
                start(VillageBulletinboardFragment.newInstance());
                break;
            case R.id.xinxi_tr:
                // 信息公告
                break;
            case R.id.cuxiao_tr:
                // 商户促销
                break;
        }
    }
}
