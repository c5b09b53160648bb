/*
 * Wraps a RecyclerView row view and offers chainable setters. Each setter looks up the child by id
 * on every call, with no caching, and returns the holder itself.
 */
package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseHouseRecycleAdapter, with shortcuts for the row's child views.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    public RecycleViewHolder setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    public RecycleViewHolder setOnclick(int viewId, View.OnClickListener listener) {
        itemView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}
