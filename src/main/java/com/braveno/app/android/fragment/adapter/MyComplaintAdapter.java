/*
 * Lists complaint records, one row per Complaint, showing a thumbnail, number, creation time,
 * complaint text and status. setDatas replaces the whole list and redraws it, and refreshMsg
 * redraws one row found by equals. A tap passes the row's adapter position to an
 * OnItemClickListener, and getMsg turns that position back into its Complaint. Only taps are wired
 * here; long presses are not.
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
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyComplaintAdapter extends RecyclerView.Adapter<MyComplaintAdapter.VH> {

    private final LayoutInflater mInflater;
    /**
     * The adapter's own list, refilled by setDatas and read by binding, getDatas and getMsg.
     */
    private final List<Complaint> mItems = new ArrayList<Complaint>();
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mClickListener;

    public MyComplaintAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Each call replaces the rows instead of appending, and a null list makes addAll throw
     * NullPointerException.
     */
    public void setDatas(List<Complaint> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Hands out the live backing list, so edits through it are not drawn until a notify call.
     */
    public List<Complaint> getDatas() {
        return mItems;
    }

    public void refreshMsg(Complaint b) {
        // Only the first Complaint equal to b is redrawn; if none is equal, the index is -1 and
        // nothing happens.
        final int index = mItems.indexOf(b);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /***
     * 单个子类条目实现
     */
    class VH extends RecyclerView.ViewHolder {
        private final SimpleDraweeView draweeView;
        private final TextView number;
        private final TextView createTime;
        private final TextView complain;
        private final TextView progress;

        public VH(View itemView) {
            super(itemView);

            // A Fresco view, which loads the image from a URI string on its own after setImageURI.
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.image_show_presco);

            number = (TextView) itemView.findViewById(R.id.number_tv);
            createTime = (TextView) itemView.findViewById(R.id.create_time_tv);
            complain = (TextView) itemView.findViewById(R.id.complaint_content_tv);
            progress = (TextView) itemView.findViewById(R.id.repairProgress_tv);

        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row while the parent's layout params
        // still apply.
        final View view = mInflater.inflate(R.layout.item_fragment_my_complaint, parent, false);
        final VH holder = new VH(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The position is read when the tap happens, so it stays right after rows
                    // move, and is -1 if the row was just removed.
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only the first picture is shown, and only when the list exists and is not empty;
        // otherwise the recycled view's image is cleared.
        if (mItems.get(position).getString() != null && mItems.get(position).getString().size() > 0) {
            // The string overload hands the first entry to Fresco as the image address; any later
            // entries are not shown.
            holder.draweeView.setImageURI(mItems.get(position).getString().get(0));
        } else {
            // The cast selects the Uri overload, since a bare null would fit both setImageURI(Uri)
            // and setImageURI(String).
            holder.draweeView.setImageURI((Uri) null);
        }
        // The values are shown as returned, with no formatting added.
        holder.number.setText(mItems.get(position).getNumber());
        holder.createTime.setText(mItems.get(position).getCreatetTime());
        holder.complain.setText(mItems.get(position).getComplian());
        holder.progress.setText(mItems.get(position).getComplainStatus());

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
    public Complaint getMsg(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, including the -1 a tap
        // can report.
        return mItems.get(position);
    }

}
