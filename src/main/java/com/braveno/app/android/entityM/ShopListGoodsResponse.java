/*
 * Holds one page of a shop's products, reusing ShopDetailResponse.SkuProductBean as the row type,
 * plus a hasNextPage flag that reads false when unset.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 店铺全部商品（/api/mall/concernShopProduct）的一页，商品与店铺详情里的商品同一结构。
 */
public class ShopListGoodsResponse {
    private List<ShopDetailResponse.SkuProductBean> list;
    private boolean hasNextPage;

    public List<ShopDetailResponse.SkuProductBean> getList() {
        return list;
    }

    public void setList(List<ShopDetailResponse.SkuProductBean> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
