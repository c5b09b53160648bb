/*
 * Lists the goods the user has browsed in a two-column grid with pull-to-refresh and load-more.
 * getTracksList requests the inherited page. Page 1 replaces the adapter contents and later pages
 * append, and then the adapter total chooses between the empty view and the content view. Whether
 * more pages exist comes from the server's hasNextPage flag, not from the page size. Tapping a
 * cell opens that product's detail page directly with start.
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
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;

/**
 * 我的足迹：浏览过的商品
 */
public class HMMyTracksFragment extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;

    public static HMMyTracksFragment newInstance() {
        return new HMMyTracksFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_my_tracks;
    }

    @Override
    protected void setUpView() {
        setTitle("我的足迹", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        RecyclerView recyclerView = $(R.id.recyclerView);
        // Two spans, so each item takes one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 2));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from myAdapter, which holds all merged pages, so positions stay
                // valid after appends.
                start(HMProductDetailFragment.newInstance(myAdapter.getItem(position).getProductId()));
            }
        });
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so that onNext replaces rather than appends.
                page = 1;
                getTracksList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request; onNext then appends the new page.
                page++;
                getTracksList();
            }
        });
        // First load, run once when the lazy view is created.
        getTracksList();
    }

    private void getTracksList() {
        // The Runnable given to PageListNext reruns this request with the current page.
        SubscriberOnNextListener tracksNext = new PageListNext<ListGoodsResponse>(this, refreshLayout, new Runnable() {
            @Override
            public void run() {
                getTracksList();
            }
        }) {
            @Override
            public void onNext(ListGoodsResponse response) {
                if (page == 1) {
                    myAdapter.setNewData(response.getList());
                } else if (response.getList() != null) {
                    myAdapter.addData(response.getList());
                }
                // Based on the total after merging, so a short last page does not show the empty
                // view while earlier rows remain.
                if (myAdapter.getData().size() == 0) {
                    LoadEmpty("您还没有浏览过商品", "");
                } else {
                    hasDate();
                }
                // The server flag decides load-more, so a final page that happens to be full can
                // still switch it off.
                refreshLayout.setEnableLoadmore(response.isHasNextPage());
            }
        };
        HttpMethods5.getInstance().getMyTracksListInfo(new ProgressSubscriber(tracksNext, _mActivity, false), page, pageSize);
    }

    /**
     * 两列商品，与分类商品列表同一个布局，不显示购物车按钮
     */
    class MyAdapter extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {

        MyAdapter() {
            // Reuses the category list item layout; convert hides the cart button that layout
            // contains.
            super(R.layout.item_fragment_shop_list_by_category_recy, new ArrayList<ListGoodsResponse.ListBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ListGoodsResponse.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName())
                    .setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            // Hidden on each bind.
            helper.setVisible(R.id.cart_btn, false);
        }
    }
}
