/*
 * Shows a popup that slides in from the bottom. Its content is either a View passed to the
 * constructor or the inflated popup_slide_from_bottom layout.
 */
package com.braveno.app.android.common.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.braveno.app.android.R;

public class SlideFromBottomPopup extends BasePopupWindow {

    private View myView;

    public SlideFromBottomPopup(Activity context) {
        super(context);
    }

    public SlideFromBottomPopup(View view) {
        // When a view is supplied here, onCreatePopupView returns it instead of inflating the
        // default layout.
        myView = view;
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500);
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned, so the dismiss-on-click handling covers all of it.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        if (myView != null) {
            return myView;
        }
        return createPopupById(R.layout.popup_slide_from_bottom);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

}
