/*
 * Adapts a list of category beans to a grid, one TextView cell per entry showing its category
 * name. Positions double as item ids, and cells are reused through convertView without a view
 * holder.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;

import java.util.List;

/**
 * Grid of the sub-categories of one category, each shown by its name.
 */
public class GridViewShopAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendedProductsResponse.ListBean> childList;

    public GridViewShopAdapter(Context context, List<RecommendedProductsResponse.ListBean> childList) {
        this.context = context;
        this.childList = childList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells instead of failing.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated layout's root must itself be a TextView, because the text is set by casting
        // the whole cell.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_shop, null);
        }
        ((TextView) convertView).setText(childList.get(position).getCategoryName());
        return convertView;
    }
}
