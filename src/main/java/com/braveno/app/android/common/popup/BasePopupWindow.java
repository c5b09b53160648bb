/*
 * Wraps a PopupWindow whose content view, animated view, click-to-close view and show animation
 * all come from subclasses. initView asks for them in a fixed order and builds a focusable window
 * with a dim background. show runs an optional callback that can cancel the display, places the
 * window centred or at an anchor, and then plays the animation. offsetY and the callback are read
 * on every show, so they can be changed between shows.
 */
package com.braveno.app.android.common.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类给出弹窗的内容（onCreatePopupView）、播放进场动画的 view（initAnimaView）和点一下就关闭弹窗的
 * view（getClickToDismissView，可为 null）。用 Activity 构造时马上建好全屏窗口；内容 view 由子类先拿着的，
 * 之后调 initView 指定宽高。
 */
public abstract class BasePopupWindow {

    /**
     * Set by initView and used for the decor view when centring and for inflating layouts.
     */
    protected Activity mContext;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private View mAnimaView;
    private Animation mShowAnimation;
    private OnBeforeShowCallback mOnBeforeShowCallback;
    /**
     * Vertical shift in pixels added to both centred and anchored placement; it starts at 0.
     */
    private int offsetY;

    /**
     * Does not build the window, so mPopupWindow stays null until initView is called, and showing,
     * isShowing or dismissing before that throws. Subclasses use this constructor so that they can
     * store their view first.
     */
    public BasePopupWindow() {
    }

    public BasePopupWindow(Activity context) {
        initView(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * onCreatePopupView and initAnimaView run before the PopupWindow is created, and
     * initShowAnimation runs last, so subclass fields they read must already be set when initView
     * is called.
     */
    public void initView(Activity context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        // The last argument makes the window focusable, so it takes key events such as Back while
        // it is shown.
        mPopupWindow = new PopupWindow(mPopupView, width, height, true);
        // 半透明底色，内容以外的部分变暗；有背景时点窗口外也会关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x60000000));
        mPopupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        // With no dismiss view, the only ways to close the window are touching outside it, Back,
        // or a call to dismissWithOutAnima.
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithOutAnima();
                }
            });
            // 内容区自己吃掉点击，只有点在内容外才关闭
            if (mAnimaView != null && mAnimaView != dismissView) {
                mAnimaView.setClickable(true);
            }
        }
        mShowAnimation = initShowAnimation();
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    /**
     * 居中显示在整个 Activity 上。
     */
    public void showPopupWindow() {
        show(null);
    }

    /**
     * 从 anchorView 的左上角开始显示，再往下移 setOffsetY 给的距离。
     */
    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchorView) {
        // If the callback returns false, the method returns before the window is shown and before
        // the animation starts.
        if (mOnBeforeShowCallback != null && !mOnBeforeShowCallback.onBeforeShow(anchorView)) {
            return;
        }
        if (anchorView == null) {
            // Centred on the decor view of the whole activity, with offsetY shifting the window
            // down from the centre, or up when it is negative.
            mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, offsetY);
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // getLocationOnScreen gives screen coordinates, and NO_GRAVITY makes them the top-left
            // corner of the window; for example, an anchor at (0, 300) with offsetY 48 puts the
            // window at (0, 348).
            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + offsetY);
        }
        // The show animation plays again on every show; if either view or animation is null, the
        // window simply appears.
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Closes at once, with no exit animation, and runs for both the click-to-close view and for
     * callers.
     */
    public void dismissWithOutAnima() {
        mPopupWindow.dismiss();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOnBeforeShowCallback(OnBeforeShowCallback callback) {
        mOnBeforeShowCallback = callback;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    /**
     * Inflates without a parent, so the layout params set on the root of the layout are not
     * applied.
     */
    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    /**
     * 从自身底部滑到原位。
     */
    protected Animation getTranslateAnimation(int durationMillis) {
        // Starts one full height of the view below its place (Y 1 relative to itself) and slides
        // up to 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(durationMillis);
        return animation;
    }

    /**
     * 返回 false 则这次不显示。anchorView 为 showPopupWindow 给的锚点，没有时为 null。
     */
    public interface OnBeforeShowCallback {
        boolean onBeforeShow(View anchorView);
    }

    /**
     * 各弹窗（包括直接继承 PopupWindow 的）关闭时的回调。
     */
    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }
}
