/*
 * Shows a view supplied by the caller through BasePopupWindow with a 300 ms fade-in. The view is
 * stored in the constructor, so a later initView call finds it when it asks for the content and
 * the animated view.
 */
package com.braveno.app.android.common.popup;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 把给定的 view 整屏显示、淡入；关闭由 view 里自己的按钮调 dismissWithOutAnima。
 */
public class FullScreenPopup extends BasePopupWindow {

    private View myView;

    public FullScreenPopup(View view) {
        myView = view;
    }

    @Override
    protected Animation initShowAnimation() {
        // Alpha goes from 0 to 1, so the content fades in over 300 ms.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return myView;
    }

    @Override
    public View initAnimaView() {
        return myView;
    }
}
