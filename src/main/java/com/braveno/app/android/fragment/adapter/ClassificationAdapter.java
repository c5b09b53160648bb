/*
 * Renders grouped categories: each group row shows its name as a header and a non-scrolling grid
 * of child items built from that group's child list. Taps on a grid cell are reported to the
 * listener as a pair of group position and child index. The group list can be swapped wholesale
 * through setRefresh, which triggers a full redraw.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.view.NoScrollGridView;

import java.util.List;

public class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.ViewHolder> {

    /**
     * Handed to every nested GridViewShopAdapter built in onBindViewHolder.
     */
    public Context context;
    /**
     * Read by getItemCount, so it must not be null once the adapter is attached.
     */
    private List<RecommendedProductsResponse.ListBean> listGroup;
    private OnitemListener itemOnListener;
    private String serviceModule;

    public ClassificationAdapter(Context context, List<RecommendedProductsResponse.ListBean> listGroup,String serviceModule, OnitemListener itemOnListener) {
        this.context = context;
        this.listGroup = listGroup;
        this.serviceModule = serviceModule;
        this.itemOnListener = itemOnListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public NoScrollGridView gridView;
        /**
         * Rebuilt on every bind, so it always reflects the group currently shown in this holder.
         */
        public GridViewShopAdapter gridViewShopAdapter;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.head_item);
            gridView = view.findViewById(R.id.gridView);
        }
    }


    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setRefresh(List<RecommendedProductsResponse.ListBean> all) {
        this.listGroup = all;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(listGroup.get(position).getCategoryName());
        // A fresh child adapter is created per bind from the group's child list, so a recycled
        // holder never shows the previous group's items.
        viewHolder.gridViewShopAdapter = new GridViewShopAdapter(context, listGroup.get(position).getChildList());
        viewHolder.gridView.setAdapter(viewHolder.gridViewShopAdapter);
        // The click listener captures the bind-time position; for example, tapping the third cell
        // in the second group calls itemOnclick(1, 2).
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemOnListener.itemOnclick(position, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty group list gives zero rows.
        return listGroup.size();
    }

    public interface OnitemListener {
        void itemOnclick(int groupPosition, int childPosition);
    }

}
