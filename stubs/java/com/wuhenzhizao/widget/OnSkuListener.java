// Stand-in for android-sku's (wuhenzhizao, not served) selection callbacks.
package com.wuhenzhizao.widget;

import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;

public interface OnSkuListener {

    /** A value was chosen for one attribute. */
    void onSelect(SkuAttribute selectAttribute);

    /** A chosen value was tapped again and cleared. */
    void onUnselect(SkuAttribute unselectAttribute);

    /** Every attribute has a value: the SKU they name. */
    void onSkuSelected(Sku sku);

    /** The list leaves nothing to choose (one SKU, or SKUs without attributes): that SKU. */
    void onOnlySelect(Sku sku);
}
