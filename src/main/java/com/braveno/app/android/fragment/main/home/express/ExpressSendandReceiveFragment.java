/*
 * Shows a promotional image banner, a refreshable list of placeholder rows and two filter
 * dropdowns that drop down below a shared bar. setUpView finds the views and wires clicks,
 * setUpData builds the banner image list, and onLazyInitView needs that list to exist when it
 * hands it to the banner and attaches the list adapter. The two filter labels toggle two lazily
 * built popups, and opening one first closes the other so that at most one is visible.
 * Pull-to-refresh only hides the spinner after a delay and reloads nothing.
 */
package com.braveno.app.android.fragment.main.home.express;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.popup.SlideFromTopPopup;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.fragment.adapter.ExpressSendandReceiveAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.view.MyFlyBanner;

import java.util.ArrayList;
import java.util.List;

public class ExpressSendandReceiveFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private MyFlyBanner mBannerLocal;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private ExpressSendandReceiveAdapter expressSendandReceiveAdapter;
    private LinearLayout mLinearLayout;
    public ExpressSendandReceiveFragment() {
    }

    public static ExpressSendandReceiveFragment newInstance() {
        return new ExpressSendandReceiveFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_express_send_and_receive;
    }

    @Override
    protected void setUpView() {
        mBannerLocal = $(R.id.banner_1);
        mRefreshLayout = $(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy = $(R.id.recy);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_send).setOnClickListener(this);
        // Anchor view for both filter popups; their before-show callback pushes them down by this
        // view's height.
        mLinearLayout = $(R.id.lin_shijian_zhuangtai);
        $(R.id.tv_select_shijian).setOnClickListener(this);
        $(R.id.tv_select_zhuangtai).setOnClickListener(this);

    }

    /**
     * Filled by setUpData and read by onLazyInitView, so setUpData must run first or the banner
     * receives null; the four entries are the same drawable, giving four identical slides.
     */
    private List<Integer> images;
    @Override
    protected void setUpData() {
        images = new ArrayList<>();
        images.add(R.mipmap.home_ad1);
        images.add(R.mipmap.home_ad1);
        images.add(R.mipmap.home_ad1);
        images.add(R.mipmap.home_ad1);
    }

    /**
     * Running total of vertical scroll; for example, scrolling down 120px and back up 120px brings
     * mScrollTotal to 0, so mInAtTop becomes true again.
     */
    private boolean mInAtTop = true;
    private int mScrollTotal;
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mBannerLocal.setImages(images);
        mBannerLocal.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(getMContext(),"点击了第" + position + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Converts 0.5dp to pixels and truncates to int: at density 2.0 this gives 1px, but at
        // density 1.0 it gives 0.5, which becomes 0 and leaves no gap.
        final int space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset is set, so the gap falls under every row, including the
                // last one.
                outRect.set(0, 0, 0, space);
            }
        });

        // Ten identical placeholder strings stand in for the list content until setDatas below.
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list1.add("test");
        }

        expressSendandReceiveAdapter = new ExpressSendandReceiveAdapter(getActivity());
        mRecy.setAdapter(expressSendandReceiveAdapter);

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks the distance from the top.
                mScrollTotal = mScrollTotal + dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });
        expressSendandReceiveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(final int position) {

            }
        });
        expressSendandReceiveAdapter.setDatas(list1);

    }

    private SlideFromTopPopup mSlideFromTopPopup1;
    private SlideFromTopPopup mSlideFromTopPopup2;
    private boolean anotherPopIsShow = false;
    /**
     * Builds a white ListView of the given labels, where tapping a row shows that label in a
     * snackbar, and wraps it in a full-size popup. The before-show callback shifts the popup down
     * by the anchor's height and returns true only when an anchor is passed.
     */
    private SlideFromTopPopup getPopup(final String[] datas) {
        ListView listView = new ListView(getMContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ArrayAdapter(getMContext(), R.layout.item_popup_list, datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SnackBarUtil.showMessageShort(view,datas[position]);
            }
        });
        // Declared final so the before-show callback can call setOffsetY on this same popup.
        final SlideFromTopPopup mSlideFromTopPopup = new SlideFromTopPopup(listView);
        mSlideFromTopPopup.initView(getActivity(),
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        mSlideFromTopPopup.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View anchorView) {
                boolean res = false;
                if (anchorView != null) {
                    //设置一个Y轴偏移量，以避免遮挡到anchorView
                    mSlideFromTopPopup.setOffsetY(anchorView.getHeight());
                    res = true;
                }
                return res;
            }
        });
        return mSlideFromTopPopup;
    }

    /**
     * SwipeRefreshLayout 监听方法
     */
    @Override
    public void onRefresh() {
        // Stops the refresh spinner after 2500 ms; no data is requested.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter when the view is destroyed, so the RecyclerView no longer refers to
        // it.
        mRecy.setAdapter(null);
        LLog.__func__();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_send:
                start(ExpressPackageFragment.newInstance());
                break;
            case R.id.tv_select_shijian:
                // Closes the other dropdown without animation first, so the two never overlap.
                if(mSlideFromTopPopup2 !=null && mSlideFromTopPopup2.isShowing()){
                    mSlideFromTopPopup2.dismissWithOutAnima();
                }
                // Built on first tap and reused afterwards, so its items are fixed once created.
                if(mSlideFromTopPopup1 == null){
                    String[] datas = new String[]{"最新快递","以往快递"};
                    mSlideFromTopPopup1 = getPopup(datas);
                }
                // A second tap on the same label closes the open popup instead of showing it
                // again.
                if(mSlideFromTopPopup1.isShowing()){
                    mSlideFromTopPopup1.dismissWithOutAnima();
                }else{
                    mSlideFromTopPopup1.showPopupWindow(mLinearLayout);
                }
                break;
            case R.id.tv_select_zhuangtai:
                if(mSlideFromTopPopup1 !=null && mSlideFromTopPopup1.isShowing()){
                    mSlideFromTopPopup1.dismissWithOutAnima();
                }
                // Same as the other filter, with the roles of the two popups swapped.
                if(mSlideFromTopPopup2 == null){
                    String[] datas = new String[]{"未取","已取"};
                    mSlideFromTopPopup2 = getPopup(datas);
                }
                if(mSlideFromTopPopup2.isShowing()){
                    mSlideFromTopPopup2.dismissWithOutAnima();
                }else{

                    mSlideFromTopPopup2.showPopupWindow(mLinearLayout);
                }
                break;
        }
    }
}
