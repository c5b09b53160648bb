package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose rows may use several layouts: itemLayoutIds holds one
 * layout per view type, in the order of the type values. Subclasses bind the rows.
 */
public abstract class BaseHouseRecycleAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private List<Integer> mItemLayoutIds;

    public BaseHouseRecycleAdapter(Context context, List<T> datas, List<Integer> itemLayoutIds) {
        mContext = context;
        mDatas = datas;
        mItemLayoutIds = itemLayoutIds;
    }

    /**
     * One layout for every row.
     */
    public BaseHouseRecycleAdapter(Context context, List<T> datas, int itemLayoutId) {
        // Passes a fresh list so the add below has one to fill; that single entry becomes the
        // layout for view type 0.
        this(context, datas, new ArrayList<Integer>());
        mItemLayoutIds.add(itemLayoutId);
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType indexes mItemLayoutIds, so getItemViewType must return 0..size-1; the default
        // of 0 picks the layout of the one-layout constructor.
        return new RecycleViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutIds.get(viewType), parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * The list is taken as it is, not copied, and the whole list is redrawn.
     */
    public void setNewData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
