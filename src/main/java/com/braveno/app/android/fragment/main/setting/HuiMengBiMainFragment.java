/*
 * A container screen that handles the back button and, on lazy init, loads HuiMengBiHomeFragment
 * into its tab container as the root child.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 慧盟币主界面
 */
public class HuiMengBiMainFragment extends BaseMainFragment{

    public static HuiMengBiMainFragment newInstance() {
        return new HuiMengBiMainFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_huimengbi_main;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The child is loaded before the base lazy-init runs, so the home fragment is in place by
        // the time that call returns.
        loadRootFragment(R.id.fl_tab_container, HuiMengBiHomeFragment.newInstance());
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_iv:
                pop();
                break;
        }
    }
}
