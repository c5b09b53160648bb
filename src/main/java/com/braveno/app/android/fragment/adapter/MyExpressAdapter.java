/*
 * Shows a list of plain strings, one per row, in the tv_test text view of the
 * item_my_express_send_info layout. setDatas replaces the strings and redraws every row, and
 * refreshMsg redraws the first row whose string is equal. A tap passes the row's adapter position
 * to an OnItemClickListener, and getMsg returns the string at that position.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的快递（Adapter）
 */
public class MyExpressAdapter extends RecyclerView.Adapter<MyExpressAdapter.VH> {

    private final LayoutInflater mInflater;
    /**
     * The adapter's own list of row texts; setDatas copies into it.
     */
    private final List<String> mItems = new ArrayList<String>();
    private final Context mContext;
    /**
     * Null until setOnItemClickListener is called; taps do nothing while it is null.
     */
    private OnItemClickListener mClickListener;

    public MyExpressAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first makes this a full replacement, and a null list makes addAll throw
     * NullPointerException.
     */
    public void setDatas(List<String> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    public void refreshMsg(String b) {
        // A string that is not in the list gives index -1, and nothing is redrawn.
        final int index = mItems.indexOf(b);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /***
     * 单个子类条目实现
     */
    class VH extends RecyclerView.ViewHolder {
        private final TextView tvMsg;

        public VH(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_test);

        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_my_express_send_info, parent, false);
        final VH holder = new VH(view);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The position is read when the tap happens, so it can be -1 if the row was
                    // just removed.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Each row shows its string as is.
        holder.tvMsg.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    /***
     * 通过点击条目，获取对应的信息
     */
    public String getMsg(int position) {
        // Throws IndexOutOfBoundsException for -1 or any position past the end.
        return mItems.get(position);
    }

}
