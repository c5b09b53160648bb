/*
 * Hosts four complaint-list pages in a ViewPager under a TabLayout, with a back button that pops
 * only this page and a close button that returns to MainFragment. setUpView finds the views, and
 * onLazyInitView then attaches a FragmentPagerAdapter on the child fragment manager and binds the
 * tabs to it. The page count and titles both come from mTabTitle, and getItem maps each index to
 * the page whose request uses the matching title. The array order and the switch cases must
 * therefore stay aligned.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.MainFragment;

public class MyComplaintFragment extends BaseMainFragment
        implements View.OnClickListener {

    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Index i is the title of the page getItem(i) returns, and getCount is this array's length. A
     * title added here without a matching case in getItem gets the default page.
     */
    private final String[] mTabTitle = new String[]{"新接收", "进行中", "已处理", "已完成"};

    public static MyComplaintFragment newInstance() {
        return new MyComplaintFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_complaint;
    }

    @Override
    protected void setUpView() {
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_close).setOnClickListener(this);

        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);

        mTab.addTab(mTab.newTab().setText(mTabTitle[0]));
        mTab.addTab(mTab.newTab().setText(mTabTitle[1]));

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Relies on setUpView having already assigned mTab and mViewPager, since both are used
        // below.
        super.onLazyInitView(savedInstanceState);

        // The pages live inside this fragment, so the child fragment manager holds them.
        // FragmentPagerAdapter keeps each created page there and calls getItem only for a position
        // it has not built yet.
        mViewPager.setAdapter(new MyComplaintFragmentAdapter(getChildFragmentManager()));

        // setupWithViewPager clears the tabs added in setUpView and creates one tab per adapter
        // page, titled by getPageTitle. It also keeps tab selection and the visible page in step.
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Pop only this fragment
                pop();
                break;
            case R.id.tv_close:
                // Pop everything above MainFragment
                popTo(MainFragment.class, false);
                break;
        }
    }

    class MyComplaintFragmentAdapter extends FragmentPagerAdapter {

        MyComplaintFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseMainFragment fragment;
            switch (position) {
                case 0:
                    fragment = TheComplaintHandlingFragment.newInstance();
                    break;
                case 1:
                    fragment = TheComplaintProgressedFragment.newInstance();
                    break;
                case 2:
                    fragment = TheComplaintHandedFragment.newInstance();
                    break;
                case 3:
                    fragment = TheComplaintCompletedFragment.newInstance();
                    break;
                default:
                    fragment = TemplateFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

    }
}
