/*
 * Shows repair orders, one row per Order, with its category, type, first picture and repair
 * progress. setDatas replaces the list and redraws every row. A tap or long press on a row passes
 * the row's adapter position to an OnItemClickListener. A tap on the row's tv_complaint view
 * instead calls a separate OnItemBtnComplaintClickListener, which receives no position. Both
 * listeners are kept in fields and read only when the click happens, so they can be set before or
 * after the rows are created.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.Order;
import com.braveno.app.android.fragment.listener.OnItemBtnComplaintClickListener;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保修记录页面（adapter）
 */
public class MyRepairAdapter extends RecyclerView.Adapter<MyRepairAdapter.VH> {

    private final LayoutInflater mInflater;
    /**
     * The adapter's own list of orders, refilled by setDatas and read by binding.
     */
    private final List<Order> mItems = new ArrayList<>();
    private final Context mContext;
    /**
     * Null until setOnItemClickListener is called; taps and long presses on rows are ignored while
     * it is null.
     */
    private OnItemClickListener mClickListener;
    /**
     * Set through setOnItemBtnComplaintClickListener; while it is null, taps on the complaint view
     * do nothing.
     */
    private OnItemBtnComplaintClickListener onItemBtnComplaintClickListener ;

    public MyRepairAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears before adding, so each call replaces the orders; a null list makes addAll throw
     * NullPointerException.
     */
    public void setDatas(List<Order> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    public void refreshMsg(String b) {
        // indexOf compares by equals, and a value that matches no entry gives -1, so nothing is
        // redrawn.
        final int index = mItems.indexOf(b);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /***
     * 单个子类条目实现
     */
    class VH extends RecyclerView.ViewHolder {
        private final TextView categoryTV;
        private final TextView typeTV;
        private final SimpleDraweeView draweeView;
        private final TextView complaintTV;
        private final TextView repairProgressTV;

        public VH(View itemView) {
            super(itemView);
            categoryTV = (TextView) itemView.findViewById(R.id.category_tv);
            typeTV = (TextView) itemView.findViewById(R.id.type_tv);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_show_presco);
            // The complaint view gets its own click listener in onCreateViewHolder, separate from
            // the row's listener.
            complaintTV = (TextView) itemView.findViewById(R.id.tv_complaint);
            repairProgressTV = (TextView) itemView.findViewById(R.id.repairProgress_tv);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row while the parent's layout params
        // still apply.
        final View view = mInflater.inflate(R.layout.item_fragment_my_repair, parent, false);
        final VH holder = new VH(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The position is read when the tap happens, so it stays right after rows
                    // shift, and is -1 if the row was just removed.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemLongClick(holder.getAdapterPosition());
                    // Consumes the long press only when a listener handled it; otherwise false
                    // leaves it to the view.
                    return true;
                }
                return false;
            }
        });

        // Attached once per holder rather than on every bind, so recycling a row keeps this
        // listener.
        holder.complaintTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemBtnComplaintClickListener != null) {
                    // The callback gets no arguments, so it cannot tell which row's complaint view
                    // was tapped.
                    onItemBtnComplaintClickListener.onItemBtnComplaintClick();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Category and type are shown as returned, with no formatting added.
        holder.categoryTV.setText(mItems.get(position).getCategory());
        holder.typeTV.setText(mItems.get(position).getType());

        // Shows the first picture only when the list is present and non-empty; otherwise the
        // recycled view's image is cleared.
        if (mItems.get(position).getPicuters() != null && mItems.get(position).getPicuters().size() > 0) {
            // Only the first picture is handed to Fresco as the image address; any later pictures
            // are not shown.
            holder.draweeView.setImageURI(mItems.get(position).getPicuters().get(0));
        } else {
            // The cast selects the Uri overload, since a bare null would fit both setImageURI(Uri)
            // and setImageURI(String).
            holder.draweeView.setImageURI((Uri) null);
        }

        holder.repairProgressTV.setText(mItems.get(position).getRepairProgress());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so an empty list shows no rows.
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Replaces any earlier complaint listener; passing null turns complaint taps off.
     */
    public void setOnItemBtnComplaintClickListener(OnItemBtnComplaintClickListener clickListener) {
        onItemBtnComplaintClickListener = clickListener;
    }

}
