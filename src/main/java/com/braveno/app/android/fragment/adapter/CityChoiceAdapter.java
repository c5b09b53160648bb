/*
 * Shows a list of city name strings, one text view per row.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;

import java.util.List;

public class CityChoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CityChoiceAdapter(List<String> stringList) {
        super(R.layout.item_choice_city, stringList);
    }

    /**
     * Each string goes straight into the row's text view, so a null entry shows an empty label.
     */
    @Override
    protected void convert(BaseViewHolder helper, String stringList) {
        helper.setText(R.id.city_name, stringList);
    }
}
