/*
 * Sets a promotion badge: types 0, 1 and 2 show a one-character label, type 3 hides the view, and
 * any other value leaves its text and visibility as they were.
 */
package com.braveno.app.android.utils;

import android.view.View;
import android.widget.TextView;

public class UIUnits {

    public static void PromotionSign(TextView signTextView, int promotionType) {
        switch (promotionType) {
            case 0:
                signTextView.setText("秒");
                signTextView.setVisibility(View.VISIBLE);
                break;
            case 1:
                signTextView.setVisibility(View.VISIBLE);
                signTextView.setText("降");
                break;
            case 2:
                signTextView.setVisibility(View.VISIBLE);
                signTextView.setText("满");
                break;
            // GONE also removes the badge from layout, so neighbouring views close the gap.
            case 3:
                signTextView.setVisibility(View.GONE);
                break;
        }
    }
}
