// Stand-in for android-sku's (wuhenzhizao, not served) SKU bean, with the fields the app reads
// from the product detail reply.
package com.wuhenzhizao.bean;

import java.io.Serializable;
import java.util.List;

public class Sku implements Serializable {

    private String skuProductId;
    private int stock;
    private double discountPrice;
    private double marketPrice;
    private List<SkuAttribute> attributes;

    public String getSkuProductId() {
        return skuProductId;
    }

    public int getStock() {
        return stock;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public List<SkuAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SkuAttribute> attributes) {
        this.attributes = attributes;
    }
}
