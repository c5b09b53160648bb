/*
 * Row of five star TextViews in which tapping star n sets the rating to n, highlights stars 1 to n
 * and grays the rest. The rating starts at 0 and changes only through taps, because setRating is
 * private.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评分条：5 颗星，点第 n 颗评 n 分，getRating() 取分数（没点过为 0）
 */
public class ProperRatingBar extends LinearLayout {

    private static final int TICK_COUNT = 5;

    private int rating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < TICK_COUNT; i++) {
            // The value is copied into a final local so each click listener keeps its own 1-based
            // rating.
            final int value = i + 1;
            TextView tick = new TextView(context);
            tick.setText("★");
            tick.setTextSize(28);
            tick.setPadding(8, 0, 8, 0);
            tick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                }
            });
            addView(tick);
        }
        // This colors every star gray at the start.
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    private void setRating(int rating) {
        this.rating = rating;
        // Stars whose index is below the rating are highlighted: a rating of 3 colors indices 0, 1
        // and 2.
        for (int i = 0; i < TICK_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.parseColor("#FF9800") : Color.LTGRAY);
        }
    }
}
