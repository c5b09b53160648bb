/*
 * Drives a RecyclerView that always reports five rows, each inflated from
 * item_fragment_my_chongzhi_more with nothing bound per position, so all five rows look the same.
 * setDatas and refreshMsg keep a String list and send change notifications, but neither the row
 * count nor the row contents read that list. Row taps and long presses go to an
 * OnItemClickListener as the adapter position.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.listener.OnItemBtnComplaintClickListener;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyChongzhiMoreAdapter extends RecyclerView.Adapter<MyChongzhiMoreAdapter.VH> {

    private final LayoutInflater mInflater;
    /**
     * Filled only by setDatas; no row content is taken from it.
     */
    private final List<String> mItems = new ArrayList<String>();
    private final Context mContext;
    /**
     * Null until setOnItemClickListener is called, and clicks do nothing while it is null.
     */
    private OnItemClickListener mClickListener;
    private OnItemBtnComplaintClickListener onItemBtnComplaintClickListener ;

    public MyChongzhiMoreAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so each call replaces the strings; a null list makes addAll throw
     * NullPointerException.
     */
    public void setDatas(List<String> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    public void getDatas() {

    }

    public void refreshMsg(String b) {
        // Matches with equals, and a string that is not in the list (index -1) triggers no redraw.
        final int index = mItems.indexOf(b);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /***
     * 单个子类条目实现
     */
    class VH extends RecyclerView.ViewHolder {
        private TextView categoryTV;

        public VH(View itemView) {
            super(itemView);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        final View view = mInflater.inflate(R.layout.item_fragment_my_chongzhi_more, parent, false);
        final VH holder = new VH(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // Because the count is fixed, the reported position is always in 0 to 4 for a
                    // row still on screen, or -1 right after a removal.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(holder.getAdapterPosition());
                    // Consumes the long press only when a listener handled it.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    /**
     * Five rows exist even before setDatas is called or when it is given an empty list.
     */
    @Override
    public int getItemCount() {
        // 条目个数为定值
        return 5;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnItemBtnComplaintClickListener(OnItemBtnComplaintClickListener clickListener) {
        onItemBtnComplaintClickListener = clickListener;
    }
}
