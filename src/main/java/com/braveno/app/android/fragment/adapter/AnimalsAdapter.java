package com.braveno.app.android.fragment.adapter;

import android.support.v7.widget.RecyclerView;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the rows of a sticky-header selection list; subclasses make and bind the row views.
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<CityNameWithSortLetter> items = new ArrayList<>();

    /**
     * Replaces every row with the given ones.
     */
    public void setNewData(Collection<CityNameWithSortLetter> data) {
        // Throws NullPointerException if data is null. Clearing first makes the new rows replace
        // the old ones instead of following them.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the given rows after those already held.
     */
    public void addAll(Collection<CityNameWithSortLetter> data) {
        items.addAll(data);
        // Redraws every row rather than notifying the inserted range, so no insert animation runs.
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..getItemCount()-1, or IndexOutOfBoundsException is thrown.
     */
    public CityNameWithSortLetter getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
