/*
 * Groups a store name with a list of FullCatBean entries and one separate FullCatBean, both types
 * taken from ProductDetailResponse.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class DiscountDetailsBean {
    private List<ProductDetailResponse.FullCatBean> fullCat;
    /**
     * Set independently of fullCat; nothing requires it to be non-null or to be one of that list's
     * entries.
     */
    private ProductDetailResponse.FullCatBean fullCatBean;
    private String  storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<ProductDetailResponse.FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<ProductDetailResponse.FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }

    public ProductDetailResponse.FullCatBean getFullCatBean() {
        return fullCatBean;
    }

    public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
        this.fullCatBean = fullCatBean;
    }
}
