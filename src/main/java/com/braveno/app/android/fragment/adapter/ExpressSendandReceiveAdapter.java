/*
 * A RecyclerView adapter that shows a list of message strings, one per row, in a text view.
 * setDatas replaces the whole list and redraws it. refreshMsg redraws only the row holding an
 * equal string. The row click listener receives only a position, which getMsg turns back into the
 * string. Tapping the image in any row opens a full-screen popup that shows a fixed image and has
 * a close button.
 */
package com.braveno.app.android.fragment.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.FullScreenPopup;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressSendandReceiveAdapter extends RecyclerView.Adapter<ExpressSendandReceiveAdapter.VH> {
    /**
     * The adapter's own copy of the rows: setDatas copies into it, so later changes to the
     * caller's list do not show until setDatas is called again.
     */
    private final List<String> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final Activity mContext;
    private OnItemClickListener mClickListener;

    public ExpressSendandReceiveAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the list and then copies every element of beans, so an empty list empties the view; a
     * null list makes addAll throw.
     */
    public void setDatas(List<String> beans) {
        mItems.clear();
        mItems.addAll(beans);
        notifyDataSetChanged();
    }

    public void refreshMsg(String bean) {
        // indexOf compares with equals, so only the first matching row is redrawn; a string that
        // is not in the list gives -1 and nothing happens.
        int index = mItems.indexOf(bean);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fragment_express_send_receive, parent, false);
        final VH holder = new VH(view);
        // The click listener is attached once per holder here rather than on every bind.
        // getAdapterPosition is read when the click happens, so the position reported is the row's
        // current one.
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
    public void onBindViewHolder(VH holder, int position) {
        // Only the text is bound per row; the image view holds no per-row state.
        holder.tvMsg.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Positions outside 0 to size-1 throw IndexOutOfBoundsException.
     */
    public String getMsg(int position) {
        return mItems.get(position);
    }
    class VH extends RecyclerView.ViewHolder {
        private final TextView tvMsg;
        private final ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_test);
            imageView = (ImageView) itemView.findViewById(R.id.iv_erweima);
            // The image click does not depend on the row; every row opens the same popup.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIV();
                }
            });
        }
    }

    /**
     * Holds the most recent popup so the close button's listener can dismiss it; each call to
     * showIV replaces it.
     */
    private FullScreenPopup fullScreenPopup;
    private void showIV(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fullscreen_popwindow_erweima,null);
        fullScreenPopup = new FullScreenPopup(view);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.image_show_presco);
        // The image comes from a fixed resource URI, the same for every row.
        simpleDraweeView.setImageURI(Uri.parse("res:///2130903162"));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenPopup.dismissWithOutAnima();
            }
        });

        // initView sizes the popup to fill the screen before showPopupWindow displays it.
        fullScreenPopup.initView(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullScreenPopup.showPopupWindow();
    }
}
