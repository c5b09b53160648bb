/*
 * Shows each stored search history entry as one item_search_history row, with its keyword in the
 * classification_name text view.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.HistorySearchDao;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<HistorySearchDao,BaseViewHolder> {

    public SearchHistoryAdapter(List<HistorySearchDao> data) {
        super(R.layout.item_search_history,
                data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistorySearchDao item) {
        helper.setText(R.id.classification_name, item.getKeyWord());
    }
}
