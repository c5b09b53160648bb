/*
 * Builds a full-width popup from the address layout and sets up its close, save and dismissal
 * behaviour in the constructor, so the window is ready to show once built. The save button runs
 * the caller's listener and leaves the window open. The close icon, or a touch released above the
 * main address panel, dismisses it.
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

public class AddressPop extends PopupWindow {
    private View view;
    private Context mContext;
    private Button addressSave;
    private ImageView popClose;

    public AddressPop(Context mContext, View.OnClickListener itemsOnClick) {
        this.view = LayoutInflater.from(mContext).inflate(R.layout.popup_address, null);
        this.addressSave = view.findViewById(R.id.address_save);
        this.popClose = view.findViewById(R.id.address_close);
        this.popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.addressSave.setOnClickListener(itemsOnClick);

        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top, in the root view's own coordinates, is where the dimmed area
                // ends. A release above it dismisses: with top 400, y 250 closes the window and y
                // 500 does not. Returning true consumes every touch that reaches the root view.
                int height = view.findViewById(R.id.main_address).getTop();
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
        // Black at alpha 0xB0 (176 of 255) gives the translucent dim behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim_left);
    }
}
