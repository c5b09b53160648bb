package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braveno.app.android.R;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.CityInterface;
import com.yiguo.adressselectorlib.OnItemClickListener;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Bottom popup holding an AddressSelector with tabAmount tabs, starting on cities. A pick and a
 * tab change go straight to the caller's listeners, which supply the next level's list and
 * dismiss the popup when the choice is complete.
 */
public class BottomDialog extends PopupWindow {
    private AddressSelector addressSelector;

    /**
     * tabAmount sets how many levels the selector shows, and cities fill the first one. The
     * listeners are passed on as given, so the caller supplies every later level and does the
     * dismissing.
     */
    public BottomDialog(int tabAmount, SupportActivity _mActivity, ArrayList<? extends CityInterface> cities,
                        OnItemClickListener onItemClickListener,
                        AddressSelector.OnTabSelectedListener onTabSelectedListener) {
        addressSelector = new AddressSelector(_mActivity);
        addressSelector.setTabAmount(tabAmount);
        addressSelector.setCities(cities);
        addressSelector.setOnItemClickListener(onItemClickListener);
        addressSelector.setOnTabSelectedListener(onTabSelectedListener);

        this.setContentView(addressSelector);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen height, e.g. 1920 px gives 960; the list scrolls inside it.
        this.setHeight(dm.heightPixels / 2);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        // Focusable with a background drawable set lets a tap outside or the back key dismiss the
        // popup. Without a drawable, older platform versions may not dismiss it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }
}
