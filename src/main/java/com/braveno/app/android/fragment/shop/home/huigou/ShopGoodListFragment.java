/*
 * Shows a shop's goods as a two-column grid with pull-to-refresh and load-more, filtered by the
 * productName argument. onLazyInitView reads the arguments, builds the grid and refresh layout,
 * and makes the first request. Refresh sets page to 1 and load-more increments it, and both then
 * call getGoodsList. Each request gets a new PageListNext, which stops the animations and handles
 * errors and reconnects, while its onNext fills the adapter, switches between the empty view and
 * the content, and enables load-more from the server's hasNextPage flag. Tapping an item posts an
 * event that opens the product detail.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.entityM.ShopListGoodsResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 店铺的全部商品（ShopInfoFragment 的第二页），productName 为搜索的商品名
 */
public class ShopGoodListFragment extends BaseMainFragment {

    private int supplierId;
    private String productName;
    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;

    public static ShopGoodListFragment newInstance(int supplierId, String productName) {
        ShopGoodListFragment fragment = new ShopGoodListFragment();
        Bundle args = new Bundle();
        args.putInt("supplierId", supplierId);
        args.putString("productName", productName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_good_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Both values are stored in fields before the first getGoodsList below, because every
        // request passes them.
        supplierId = getArguments().getInt("supplierId");
        productName = getArguments().getString("productName");
        RecyclerView recyclerView = $(R.id.recyclerView);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 2));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 与店铺首页一样由 ShopInfoFragment 打开商品详情
                EventBus.getDefault().post(new StartBrotherEvent5(HMProductDetailFragment.newInstance(myAdapter.getItem(position).getProductId())));
            }
        });
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes onNext replace the adapter data instead of appending to it.
                page = 1;
                getGoodsList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if the request fails,
                // PageListNext.onError lowers it again.
                page++;
                getGoodsList();
            }
        });
        // The first load uses the fragment's current page value.
        getGoodsList();
    }

    private void getGoodsList() {
        // The reload runnable calls getGoodsList again; PageListNext runs it after setting page to
        // 1 when the user reconnects.
        SubscriberOnNextListener goodsNext = new PageListNext<ShopListGoodsResponse>(this, refreshLayout, new Runnable() {
            @Override
            public void run() {
                getGoodsList();
            }
        }) {
            @Override
            public void onNext(ShopListGoodsResponse response) {
                if (page == 1) {
                    // Page 1 replaces the whole list with whatever the response holds. Later pages
                    // append only a non-null list, so an empty later page keeps the items already
                    // shown.
                    myAdapter.setNewData(response.getList());
                } else if (response.getList() != null) {
                    myAdapter.addData(response.getList());
                }
                // The check uses the adapter's total, so an empty later page does not hide items
                // that are already loaded.
                if (myAdapter.getData().size() == 0) {
                    LoadEmpty("暂无商品", "");
                } else {
                    hasDate();
                }
                // Load-more stays on only while the server reports another page.
                refreshLayout.setEnableLoadmore(response.isHasNextPage());
            }
        };
        // showProgress is false, so no dialog appears; the refresh layout and the fragment's load
        // views show progress instead.
        HttpMethods5.getInstance().getShopAllGoodsInfo(new ProgressSubscriber(goodsNext, _mActivity, false), supplierId, productName, "", page, pageSize);
    }

    /**
     * 两列商品，与店铺首页同一个布局，不显示购物车按钮
     */
    class MyAdapter extends BaseQuickAdapter<ShopDetailResponse.SkuProductBean, BaseViewHolder> {

        MyAdapter() {
            // Starts with an empty mutable list so addData works even before any setNewData.
            super(R.layout.item_fragment_shop_list_by_category_recy, new ArrayList<ShopDetailResponse.SkuProductBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopDetailResponse.SkuProductBean item) {
            helper.setText(R.id.product_name, item.getProductName())
                    .setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureUrl(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            // The shared item layout has a cart button, which is hidden here.
            helper.setVisible(R.id.cart_btn, false);
        }
    }
}
