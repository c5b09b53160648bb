// Stand-in for Android-PickerView's (com.bigkoo:pickerview, not served) WheelView: a scrolling
// list of the adapter's values; a tap picks a value, which is shown highlighted.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * Unlike the library's WheelView, which is a plain View drawn as a wheel that picks the centred
 * value as it is scrolled, this is a ScrollView of TextViews in which only a tap changes the
 * picked value.
 */
public class WheelView extends ScrollView {

    private static final int COLOR_CENTER = 0xFF2A2A2A;
    private static final int COLOR_OUT = 0xFFA8A8A8;

    private final LinearLayout list;
    private WheelAdapter adapter;
    private int currentItem;
    private float textSize = 16;
    private float lineSpacingMultiplier = 2f;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A list stops at its first and last values, which is the non-cyclic wheel the app sets. */
    public void setCyclic(boolean cyclic) {
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        fill();
    }

    /** Size in dp, as the wheel measures its text. */
    public void setTextSize(float size) {
        this.textSize = size;
        fill();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        this.currentItem = 0;
        fill();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void fill() {
        list.removeAllViews();
        if (adapter == null) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
                getResources().getDisplayMetrics());
        int padding = (int) (px * (lineSpacingMultiplier - 1) / 2);
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(adapter.getItem(i)));
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only updates currentItem and the colours; no OnItemSelectedListener is
                    // notified here, so the pick is read through getCurrentItem.
                    currentItem = index;
                    highlight();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            boolean current = i == currentItem;
            item.setTextColor(current ? COLOR_CENTER : COLOR_OUT);
            item.setBackgroundColor(current ? 0xFFEEEEEE : Color.TRANSPARENT);
        }
    }
}
