/*
 * Offers two text choices in a popup two thirds of the screen wide, both routed to one caller
 * listener. A touch released above the main panel dismisses the window. Clicking a choice does not
 * dismiss it, so the listener decides when to close.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

import me.yokeyword.fragmentation.SupportActivity;

public class AuthenticationDialog extends PopupWindow {
    private View view;
    private TextView staff_text;
    private TextView household_text;

    public AuthenticationDialog(SupportActivity _mActivity, View.OnClickListener onClickListener) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_authentication, null);
        this.staff_text = view.findViewById(R.id.staff_text);
        this.household_text = view.findViewById(R.id.household_text);
        // Both views share one listener, which receives the clicked view and can tell the choices
        // apart by its id.
        this.staff_text.setOnClickListener(onClickListener);
        this.household_text.setOnClickListener(onClickListener);

        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The dismiss area is everything above the top of the main panel in the root
                // view's coordinates. All touch events are consumed here.
                int height = view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width comes from the display metrics with integer arithmetic, multiplied before
        // dividing. For example, 1080 px wide gives 1080 * 2 / 3 = 720 px.
        this.setWidth(dm.widthPixels * 2 / 3);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
