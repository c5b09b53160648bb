/*
 * Presents a list of strings on a wheel picker in a bottom popup one third of the screen high.
 * Confirming passes the wheel's current index to the caller's OnItemSelectedListener. Cancelling
 * or releasing a touch above the main layout dismisses the window.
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

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.braveno.app.android.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class BottomChoicePop extends PopupWindow {
    private View view;
    private WheelView wheelView;
    private TextView confirm_btn;
    private TextView cancel_btn;
    private WheelAdapter adapter;

    public BottomChoicePop(SupportActivity _mActivity, List<String> monthsBeanList, OnItemSelectedListener onClickListener) {

        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_bottom_choice, null);
        this.wheelView = view.findViewById(R.id.wheelView);
        this.confirm_btn = view.findViewById(R.id.confirm_btn);
        this.cancel_btn = view.findViewById(R.id.cancel_btn);
        this.confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets the position, not the string, and maps it back into its own
                // list. The popup stays open, so dismissing after a choice is the caller's job.
                onClickListener.onItemSelected(wheelView.getCurrentItem());
            }
        });
        this.cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The wheel shows exactly the given list in order, so index i from the confirm button
        // refers to monthsBeanList.get(i).
        adapter = new ArrayWheelAdapter(monthsBeanList);
        // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping around.
        wheelView.setCyclic(false);
        wheelView.setLineSpacingMultiplier(1.8f);
        wheelView.setTextSize(19);
        wheelView.setAdapter(adapter);

        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of main_LinearLayout counts as a tap on the dimmed area
                // and closes the picker. Every touch on the root view is consumed.
                int height = view.findViewById(R.id.main_LinearLayout).getTop();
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
        // The height is a fixed third of the display height using integer division: 1920 px gives
        // 640 px. This is unlike the WRAP_CONTENT used by the other popups.
        this.setHeight(dm.heightPixels / 3);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }
}
