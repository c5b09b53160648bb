/*
 * Carries an ad detail payload made of a numeric productDetail, a notice text and a product list.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AdDetailsResponse {


    /**
     * productDetail : 44210
     * notice :
     * products : []
     */

    private int productDetail;
    private String notice;
    /**
     * Reuses ListGoodsResponse.ListBean as its element type, so these items have the same shape as
     * that class's list entries; it is null until set.
     */
    private List<ListGoodsResponse.ListBean> products;

    public int getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(int productDetail) {
        this.productDetail = productDetail;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<ListGoodsResponse.ListBean> getProducts() {
        return products;
    }

    public void setProducts(List<ListGoodsResponse.ListBean> products) {
        this.products = products;
    }

}
