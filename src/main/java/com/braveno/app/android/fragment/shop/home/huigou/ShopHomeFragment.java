/*
 * Shows a shop's products, handed over at creation, as a two-column grid with a header view above
 * the items. newInstance puts the list into the arguments Bundle, and onLazyInitView reads it back
 * to build the grid and its adapter. A null or empty list shows the empty state instead. Tapping a
 * product posts a StartBrotherEvent5 carrying a product-detail fragment, so a subscriber to that
 * event does the navigation; ShopInfoFragment is one such subscriber.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 店铺首页
 */

public class ShopHomeFragment extends BaseMainFragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MyAdapter myAdapter;
    private List<ShopDetailResponse.SkuProductBean> skuProductBeen;

    public static ShopHomeFragment newInstance(List<ShopDetailResponse.SkuProductBean> skuProductBeen) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle args = new Bundle();
        // The cast needs the caller's list to be a Serializable implementation such as ArrayList,
        // or it throws ClassCastException here.
        args.putSerializable("skuProductBeen", (Serializable) skuProductBeen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_home;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // Two spans per row, scrolling vertically and not reversed.
        layoutManager = new GridLayoutManager(getMContext(), 2, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        skuProductBeen = new ArrayList<>();
        // Only fragments built through newInstance carry this key.
        skuProductBeen = (List<ShopDetailResponse.SkuProductBean>) getArguments().getSerializable("skuProductBeen");

        // Both a null list and an empty list fall through to the empty state.
        if (skuProductBeen != null&& skuProductBeen.size() > 0) {
            hasDate();
            myAdapter = new MyAdapter(skuProductBeen);
            // The RecyclerView is passed as parent only for layout params, with attachToRoot
            // false, because setHeaderView attaches the header itself.
            View headerView = LayoutInflater.from(_mActivity).inflate(R.layout.head_shop, recyclerView, false);
            ImageView shopImage = (ImageView) headerView.findViewById(R.id.shop_image);
            myAdapter.setHeaderView(headerView);
            recyclerView.setAdapter(myAdapter);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The product id is looked up in the same list the adapter renders, then
                    // wrapped in a detail fragment and posted instead of being started here.
                    EventBus.getDefault().post(new StartBrotherEvent5(HMProductDetailFragment.newInstance(skuProductBeen.get(position).getProductId())));
                }
            });
        } else {
            LoadEmpty("\u6682\u65e0\u5546\u54c1", "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    class MyAdapter extends BaseQuickAdapter<ShopDetailResponse.SkuProductBean, BaseViewHolder> {

        public MyAdapter(List<ShopDetailResponse.SkuProductBean> skuProductBeen) {
            // Every row inflates this item layout and binds data from the list the fragment also
            // uses for click lookups.
            super(R.layout.item_fragment_shop_list_by_category_recy, skuProductBeen);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopDetailResponse.SkuProductBean item) {
            // The price is the yuan sign joined to the string form of the discount price, so a
            // discount price of 12.5 shows as "￥12.5".
            helper.setText(R.id.product_name, item.getProductName())
                    .setText(R.id.price_hm, "￥" + item.getDiscountPrice())
                    .setText(R.id.product_name, item.getProductName());
            // R.drawable.default300 is passed as the default image for the icon view.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureUrl(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            // The cart button in the shared item layout is hidden on every row of this grid.
            helper.setVisible(R.id.cart_btn, false);
        }
    }

}
