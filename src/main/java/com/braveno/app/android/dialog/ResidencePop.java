/*
 * Inflates pop_residence, binds the village list to a TagFlowLayout that allows a single choice,
 * and sets up a full-width popup sized to its content. The adapter builds each tag when asked, and
 * reads the current village name from the passed TextView at that moment, not once up front.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.OneVillage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Drop-down of the villages as tags, one of which can be chosen; the choice goes to the caller's
 * OnSelectListener, which dismisses the popup. The village shown in currentVillage is marked in
 * the theme colour.
 */
public class ResidencePop extends PopupWindow {
    private View view;
    private TagFlowLayout tagFlowLayout;

    public ResidencePop(final TextView currentVillage, final SupportActivity _mActivity, List<OneVillage> villagesList,
                        TagFlowLayout.OnSelectListener onSelectListener) {
        view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_residence, null);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.residence_tagFlowLayout);
        // Each call inflates a new tv_select TextView for the village at that position. No view is
        // reused.
        tagFlowLayout.setAdapter(new TagAdapter<OneVillage>(villagesList) {
            @Override
            public View getView(FlowLayout parent, int position, OneVillage village) {
                TextView tv = (TextView) LayoutInflater.from(_mActivity).inflate(R.layout.tv_select,
                        tagFlowLayout, false);
                tv.setText(village.getVillageName());
                // Villages are matched by name text, not by id. Every village whose name equals
                // the label is marked, and the label is read again for each tag that is built.
                if (village.getVillageName().equals(currentVillage.getText().toString())) {
                    tv.setTextColor(_mActivity.getResources().getColor(R.color.themeColor));
                }
                return tv;
            }
        });
        // At most one tag can be selected, so the listener sees at most one selected position.
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setOnSelectListener(onSelectListener);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
