/*
 * Declares a fragment type that returns layout id 0 and does nothing in setUpView, so it builds no
 * views.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 品牌馆：HMShopTabMainFragment 只留着这个类型的字段（切换页签时 pop），没有页面打开它，
 * 所以这里只有字段需要的类型
 */
public class BrandMuseumFragment extends BaseMainFragment {

    @Override
    protected int setLayoutResourceID() {
        return 0;
    }

    @Override
    protected void setUpView() {
    }
}
