/*
 * Shows recharge records in a RecyclerView, one row per HMChongZhiBean with its recharged coin
 * amount and gift coin amount. The caller fills the rows with setDatas, which replaces the whole
 * list and redraws every row, and can redraw a single row through refreshMsg. Taps and long
 * presses on a row go to one shared OnItemClickListener as that row's adapter position.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的充值记录展示（Adapter）
 */
public class MyChongzhiAdapter extends RecyclerView.Adapter<MyChongzhiAdapter.VH> {

    private final LayoutInflater mInflater;
    /**
     * The adapter's own list: setDatas copies the given elements into it, so later edits to the
     * caller's list do not show until setDatas runs again.
     */
    private final List<HMChongZhiBean> mItems = new ArrayList<HMChongZhiBean>();
    /**
     * Null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener mClickListener;

    public MyChongzhiAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live backing list itself, so edits through it reach the adapter but are not
     * drawn until a notify call.
     */
    public List<HMChongZhiBean> getDatas(){
        return mItems;
    }

    /**
     * Clearing first makes each call a replacement rather than an append, and a null list makes
     * addAll throw NullPointerException.
     */
    public void setDatas(List<HMChongZhiBean> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    public void refreshMsg(HMChongZhiBean b) {
        // indexOf matches by equals, so only the first equal bean is redrawn, and a bean that is
        // not in the list (index -1) changes nothing.
        final int index = mItems.indexOf(b);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /***
     * 单个子类条目实现
     */
    class VH extends RecyclerView.ViewHolder {
        private final TextView jineTV;
        private final TextView shoujiaTV;
        private final TextView fanbiTV;

        public VH(View itemView) {
            super(itemView);
            jineTV = (TextView) itemView.findViewById(R.id.jine_tv);
            shoujiaTV = (TextView) itemView.findViewById(R.id.price);
            fanbiTV = (TextView) itemView.findViewById(R.id.tv_fanli);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_fragment_my_chongzhi, parent, false);
        final VH holder = new VH(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The position is read when the click happens, so it stays right after rows
                    // shift, but it can be -1 if the row was just removed.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(holder.getAdapterPosition());
                    // The long press is consumed only when a listener took it; with no listener,
                    // false lets the view handle it normally.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // For example, a recharge amount of 100 is shown as "100个".
        holder.jineTV.setText(mItems.get(position).getRechargeHmcoinAmount() + "个");
        holder.fanbiTV.setText(mItems.get(position).getGiftHmcoinAmount() + "");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }
}
