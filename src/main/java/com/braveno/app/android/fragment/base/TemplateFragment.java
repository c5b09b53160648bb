/*
 * Minimal BaseMainFragment subclass that shows a fixed layout and looks up no views.
 */
package com.braveno.app.android.fragment.base;

import android.os.Bundle;

import com.braveno.app.android.R;

/**
 * 占位页：ViewPager 里还没有对应页面的位置显示它
 */
public class TemplateFragment extends BaseMainFragment {

    public static TemplateFragment newInstance() {
        // Attaches an empty argument bundle; this class reads no arguments.
        Bundle args = new Bundle();
        TemplateFragment fragment = new TemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_template;
    }

    @Override
    protected void setUpView() {
    }
}
