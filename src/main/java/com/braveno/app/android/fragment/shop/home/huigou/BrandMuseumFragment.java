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
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;

/**
 * 品牌馆：全部品牌，点品牌看它的商品
 */
public class BrandMuseumFragment extends BaseMainFragment {

    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;

    public static BrandMuseumFragment newInstance() {
        return new BrandMuseumFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_brand_museum;
    }

    @Override
    protected void setUpView() {
        setTitle("品牌馆", true);
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 3));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(HMShopListByCategoryFragment.newInstance(myAdapter.getItem(position).getBrandId()));
            }
        });
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getBrandList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getBrandList();
            }
        });
        getBrandList();
    }

    private void getBrandList() {
        SubscriberOnNextListener brandNext = new PageListNext<BrandResponse>(this, refreshLayout, this::getBrandList) {
            @Override
            public void onNext(BrandResponse response) {
                if (page == 1) {
                    myAdapter.setNewData(response.getList());
                } else if (response.getList() != null) {
                    myAdapter.addData(response.getList());
                }
                if (myAdapter.getData().size() == 0) {
                    LoadEmpty("暂无品牌", "");
                } else {
                    hasDate();
                }
                // 满一页时可能还有下一页
                refreshLayout.setEnableLoadmore(response.getList() != null && response.getList().size() == pageSize);
            }
        };
        HttpMethods5.getInstance().getBrandListInfo(new ProgressSubscriber(brandNext, _mActivity, false), "", String.valueOf(page), String.valueOf(pageSize));
    }

    class MyAdapter extends BaseQuickAdapter<BrandResponse.ListBean, BaseViewHolder> {

        MyAdapter() {
            super(R.layout.item_brand_museum, new ArrayList<BrandResponse.ListBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getBrandLogoURL(), (ImageView) helper.getView(R.id.brand_logo), R.drawable.default250);
        }
    }
}
