/*
 * Renders category names for a selectable side list, marking the checked entry with a different
 * text color and background drawable.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.utils.Utils;

import java.util.List;

public class ClassificationLeftAdapter extends BaseQuickAdapter<RecommendedProductsResponse.ListBean, BaseViewHolder> {
    public ClassificationLeftAdapter(List<RecommendedProductsResponse.ListBean> data) {
        super(R.layout.item_classification_left, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendedProductsResponse.ListBean item) {
        helper.setText(R.id.classification_name, item.getCategoryName());
        // Both branches set color and background, so a recycled row never keeps the look of the
        // state it was last bound with.
        if (item.isChecked()) {
            helper.setTextColor(R.id.classification_name, Utils.getContext().getResources().getColor(R.color.red_mettre));
            helper.setBackgroundRes(R.id.LinearLayout, R.drawable.bg_white_graybottom);
        } else {
            helper.setTextColor(R.id.classification_name, Utils.getContext().getResources().getColor(R.color.oil));
            helper.setBackgroundRes(R.id.LinearLayout, R.drawable.bg_white_graynobottom);

        }
    }
}
