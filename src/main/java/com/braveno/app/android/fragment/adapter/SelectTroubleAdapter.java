package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.braveno.app.android.R;

import java.util.List;

/**
 * Grid of trouble names for one level of the repair form. It works on the caller's list itself,
 * so clear() empties that list.
 */
public class SelectTroubleAdapter extends ArrayAdapter<String> {

    public SelectTroubleAdapter(Context context, List<String> troubles) {
        // ArrayAdapter binds each row with this layout only, so its root must be a TextView.
        super(context, R.layout.item_select_trouble, troubles);
    }
}
