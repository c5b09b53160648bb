/*
 * Shows the user's followed goods and followed shops in one list, switching adapters with a
 * segment tab. The tab field decides which request getFollowList sends and which adapter it fills.
 * The inherited page counter is reset to 1 on a tab change or pull-to-refresh and advanced on
 * load-more. Item taps and the search popup post StartBrotherEvent6, which this fragment receives
 * from the EventBus and turns into start, so navigation passes through the bus. Registration
 * happens in onLazyInitView and is undone in onDestroy.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.dialog.FollowSearchPop;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.entityM.MyFollowShopResponse;
import com.braveno.app.android.event.StartBrotherEvent6;
import com.braveno.app.android.fragment.adapter.FollowGoodsAdapter;
import com.braveno.app.android.fragment.adapter.FollowShopAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的关注：关注的商品、关注的店铺
 */
public class HMMyFollowFragment extends BaseMainFragment {

    /**
     * Shared by both tabs; its adapter is swapped rather than the list rebuilt.
     */
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Each adapter keeps its own data. Switching back shows the old rows until the reload replaces
     * them.
     */
    private FollowGoodsAdapter goodsAdapter;
    private FollowShopAdapter shopAdapter;
    /**
     * Kept in a field so the popup's own click listener can dismiss it.
     */
    private FollowSearchPop searchPop;
    //0 商品，1 店铺
    private int tab;

    public static HMMyFollowFragment newInstance(String type) {
        HMMyFollowFragment fragment = new HMMyFollowFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_my_follow;
    }

    @Override
    protected void setUpView() {
        setTitle("我的关注", true);
        initLoadView(true);
        initClickListener(R.id.search_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 列表和搜索都通过 StartBrotherEvent6 让本页面打开商品、店铺、搜索页
        EventBus.getDefault().register(this);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        // Both adapters start empty; data arrives only through getFollowList.
        goodsAdapter = new FollowGoodsAdapter(new ArrayList<MyFollowGoodsResponse.ListBean>(), _mActivity);
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent6(HMProductDetailFragment.newInstance(goodsAdapter.getItem(position).getProductId())));
            }
        });
        shopAdapter = new FollowShopAdapter(new ArrayList<MyFollowShopResponse.ListBean>(), _mActivity);
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent6(ShopInfoFragment.newInstance(shopAdapter.getItem(position).getSupplierId())));
            }
        });
        // Goods is attached first, which matches tab starting at 0.
        recyclerView.setAdapter(goodsAdapter);

        SegmentTabLayout tabLayout = $(R.id.tabLayout);
        tabLayout.setTabData(new String[]{"商品", "店铺"});
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // tab must be set before getFollowList runs, because that method branches on it.
                tab = position;
                recyclerView.setAdapter(0 == tab ? goodsAdapter : shopAdapter);
                // The loading view covers the other tab's stale rows until the first page arrives.
                LoadLoading();
                // Reset so that onNext replaces the adapter data instead of appending to it.
                page = 1;
                getFollowList();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getFollowList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request. For example, going from page 1 to 2 makes onNext
                // append rather than replace.
                page++;
                getFollowList();
            }
        });
        // First load is for the goods tab, since tab is still 0.
        getFollowList();
    }

    @Subscribe
    public void StartBrotherEvent6(StartBrotherEvent6 event) {
        start(event.targetFragment);
    }

    private void getFollowList() {
        if (0 == tab) {
            // Goods branch. The Runnable handed to PageListNext reissues this request with the tab
            // and page as they stand when it runs.
            SubscriberOnNextListener goodsNext = new PageListNext<MyFollowGoodsResponse>(this, refreshLayout, new Runnable() {
                @Override
                public void run() {
                    getFollowList();
                }
            }) {
                @Override
                public void onNext(MyFollowGoodsResponse response) {
                    // Page 1 replaces the data, even with null. Later pages append only a non-null
                    // list.
                    if (page == 1) {
                        goodsAdapter.setNewData(response.getList());
                    } else if (response.getList() != null) {
                        goodsAdapter.addData(response.getList());
                    }
                    // The adapter total after merging decides between the empty view and the
                    // content view.
                    showState(response.getList(), goodsAdapter.getData().size());
                }
            };
            HttpMethods5.getInstance().getFollowGoodListInfo(new ProgressSubscriber(goodsNext, _mActivity, false), page, pageSize);
        } else {
            // Shop branch, mirroring the goods branch with its own adapter and request.
            SubscriberOnNextListener shopNext = new PageListNext<MyFollowShopResponse>(this, refreshLayout, new Runnable() {
                @Override
                public void run() {
                    getFollowList();
                }
            }) {
                @Override
                public void onNext(MyFollowShopResponse response) {
                    if (page == 1) {
                        shopAdapter.setNewData(response.getList());
                    } else if (response.getList() != null) {
                        shopAdapter.addData(response.getList());
                    }
                    showState(response.getList(), shopAdapter.getData().size());
                }
            };
            HttpMethods5.getInstance().getFollowShopListInfo(new ProgressSubscriber(shopNext, _mActivity, false), page, pageSize);
        }
    }

    /**
     * 没有关注时显示空页面；满一页时可能还有下一页
     */
    private void showState(List<?> pageData, int total) {
        // total counts all loaded rows across pages, so an empty later page does not bring up the
        // empty view.
        if (total == 0) {
            LoadEmpty(0 == tab ? "您还没有关注商品" : "您还没有关注店铺", "");
        } else {
            hasDate();
        }
        // Load-more stays on only when this page came back exactly full. With a pageSize of 10, 10
        // rows keep it on, while 7 rows or null turn it off.
        refreshLayout.setEnableLoadmore(pageData != null && pageData.size() == pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                // After dismissing the popup, the listener opens the search page through the same
                // event.
                searchPop = new FollowSearchPop(_mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchPop.dismiss();
                        EventBus.getDefault().post(new StartBrotherEvent6(HMSearchFragment.newInstance(false, false, "")));
                    }
                });
                // The fragment's root view anchors the popup at the top.
                searchPop.showAtLocation(getView(), Gravity.TOP, 0, 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onLazyInitView.
        EventBus.getDefault().unregister(this);
    }
}
