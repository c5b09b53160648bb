/*
 * Shows a full-width popup from the amount layout whose submit button runs the caller's listener
 * without closing the window. The close icon, or a touch released above the main amount panel,
 * dismisses it. All wiring happens in the constructor, so the window is usable once constructed.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.braveno.app.android.R;

public class AmountPop extends PopupWindow {
    private View view;
    private Context mContext;
    private Button submitBtn;
    private ImageView popClose;

    public AmountPop(Context mContext, View.OnClickListener itemsOnClick) {
        this.view = LayoutInflater.from(mContext).inflate(R.layout.popup_amount, null);
        this.submitBtn = view.findViewById(R.id.submit_btn);
        // The close icon is looked up under the address_close id inside popup_amount, so that
        // layout must define a view with this id or the next call fails.
        this.popClose = view.findViewById(R.id.address_close);
        this.popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.submitBtn.setOnClickListener(itemsOnClick);

        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are measured against the top of the amount panel. For example, with top
                // 300, a release at y 120 dismisses, while one at y 350 is swallowed without
                // closing.
                int height = view.findViewById(R.id.main_amount).getTop();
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
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim_left);
    }
}
