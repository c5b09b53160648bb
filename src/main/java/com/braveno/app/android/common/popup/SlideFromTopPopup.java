/*
 * Shows a view supplied by the caller through BasePopupWindow, with the view sliding down into
 * place. The view is stored before initView asks for it, and the same view is both the content and
 * the animated view.
 */
package com.braveno.app.android.common.popup;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 下拉弹窗：给定的 view 从自身顶部滑下来，显示在锚点 view 处（偏移由调用方设）。
 */
public class SlideFromTopPopup extends BasePopupWindow {

    private View myView;

    public SlideFromTopPopup(View view) {
        myView = view;
    }

    @Override
    protected Animation initShowAnimation() {
        // Starts one full height of the view above its place (Y -1 relative to itself) and moves
        // down to 0 over 300 ms, so it looks pulled down from its top edge.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 内容常是 ListView（不能设点击监听），点窗口外关闭。
     */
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
