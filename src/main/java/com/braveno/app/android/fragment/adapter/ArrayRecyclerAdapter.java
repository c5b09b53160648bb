package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over an array list, in the manner of ArrayAdapter: clear and addAll redraw
 * the list unless notifying was turned off with setNotifyOnChange(false). Subclasses make and bind
 * the row views.
 */
public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> mObjects = new ArrayList<>();
    /**
     * Defaults to true. With it off, clear and addAll only change the list, and the caller must
     * call notifyDataSetChanged itself.
     */
    private boolean mNotifyOnChange = true;

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public void clear() {
        mObjects.clear();
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void addAll(T... items) {
        Collections.addAll(mObjects, items);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }
}
