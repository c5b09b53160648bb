/*
 * Holds villages in its own list for a RecyclerView, and each row shows the village name and city
 * name. setDatas replaces the list, and notifyDataChanged either appends to it or replaces it
 * depending on a flag. Both copy into the internal list and redraw every row. Row taps report the
 * adapter position to the registered OnItemClickListener, and getPositionWithName finds a village
 * by name.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VillagetAdapter extends RecyclerView.Adapter<VillagetAdapter.VH> {
    /**
     * Owned by the adapter: incoming lists are copied into it rather than kept, but getData hands
     * out this list itself.
     */
    private final List<OneVillage> mItems = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private OnItemClickListener mClickListener;

    public VillagetAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<OneVillage> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * indexOf relies on OneVillage.equals; a bean that is not in the list is ignored, so no row is
     * redrawn.
     */
    public void refreshMsg(OneVillage bean) {
        int index = mItems.indexOf(bean);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fragment_select_village, parent, false);
        final VH holder = new VH(view);
        // The listener is set once per holder, and getAdapterPosition is read at tap time, so it
        // gives the row's current position after reuse; RecyclerView returns NO_POSITION (-1)
        // while a layout is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int i) {
        OneVillage item = mItems.get(i);

        holder.tvName.setText(item.getVillageName());
        holder.tvMsg.setText(item.getCityName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    private OneVillage getMsg(int position) {

        return mItems.get(position);
    }

    /**
     * With isRefresh true the list is replaced; otherwise the new page is appended, e.g. 10 items
     * plus a page of 10 gives 20.
     */
    public void notifyDataChanged(List<OneVillage> data, boolean isRefresh) {
        if (isRefresh) {
            mItems.clear();
        }
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public List<OneVillage> getData() {
        return mItems;
    }

    /**
     * mItems is final and set at construction, so in practice only its size decides the result.
     */
    public boolean isEmpty() {
        return mItems == null || mItems.size() <= 0;
    }

    // Returns the last position whose village name matches, or -1
    public int getPositionWithName(String name) {
        int position = -1;
        // The loop does not stop at a match, so with duplicate names the later index wins; each
        // village needs a non-null name, since equals is called on it.
        for (int i = 0; i < getItemCount(); i++) {
            if (getMsg(i).getVillageName().equals(name)) {
                position = i;
            }
        }
        return position;
    }

    class VH extends RecyclerView.ViewHolder {
        private final ImageView imgAvatar;
        private final TextView tvName;
        private final TextView tvMsg;

        public VH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_village);
            tvName = (TextView) itemView.findViewById(R.id.tv_village_name);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }
}
