// Stand-in for android-sku's (wuhenzhizao, not served) SKU attribute bean: one key/value pair
// such as 颜色/红色.
package com.wuhenzhizao.bean;

import java.io.Serializable;

public class SkuAttribute implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
