/*
 * Holds the recommended brands: a wrapper whose list carries ListBean entries, each pairing a
 * brand id with a logo URL string.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 推荐品牌（/api/mall/fBrands）。
 */
public class BrandResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One brand. Both fields stay null until set, and the logo URL is kept as a raw string that
     * nothing here parses or checks.
     */
    public static class ListBean {
        private String brandId;
        private String brandLogoURL;

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandLogoURL() {
            return brandLogoURL;
        }

        public void setBrandLogoURL(String brandLogoURL) {
            this.brandLogoURL = brandLogoURL;
        }
    }
}
