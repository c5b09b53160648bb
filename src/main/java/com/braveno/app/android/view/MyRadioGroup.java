/*
 * Single-choice group that, once inflation finishes, finds RadioButtons at any depth, records the
 * checked one's id and attaches one shared listener to each. When a button becomes checked, the
 * listener records its id, unchecks the previously checked button and informs the group listener
 * unless setCheckWithoutNotif has paused notifications. Buttons added after inflation are not
 * watched.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和 RadioGroup 一样同时只选中一个 RadioButton，但 RadioButton 可以放在子布局里（多层嵌套）。
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * Holds the id of the checked button, or NO_ID until one is checked.
     */
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * This flag is false only while setCheckWithoutNotif runs.
     */
    private boolean mNotify = true;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This skips the uncheck events the group causes itself and repeated checks of the
            // same button, so unchecking the old button does not recurse.
            if (!isChecked || buttonView.getId() == mCheckedId) {
                return;
            }
            int previousId = mCheckedId;
            // The new id is stored before the old button is unchecked, so getCheckedRadioButtonId
            // already returns the new choice during that uncheck.
            mCheckedId = buttonView.getId();
            if (previousId != View.NO_ID) {
                // findViewById searches the whole subtree, so buttons inside nested layouts are
                // found; because buttons are matched by id, each one needs a distinct id.
                View previous = findViewById(previousId);
                if (previous instanceof RadioButton) {
                    ((RadioButton) previous).setChecked(false);
                }
            }
            if (mNotify && mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchRadioButtons(this);
    }

    private void watchRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // If several buttons start out checked, the one visited last in depth-first order
                // is recorded.
                if (button.isChecked()) {
                    mCheckedId = button.getId();
                }
                button.setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                watchRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 选中 id 对应的 RadioButton，不回调 OnCheckedChangeListener
     */
    public void setCheckWithoutNotif(int id) {
        // The listener runs synchronously inside setChecked, so the flag is restored right after;
        // choosing the id that is already checked changes nothing.
        mNotify = false;
        ((RadioButton) findViewById(id)).setChecked(true);
        mNotify = true;
    }

    /**
     * @return 选中的 RadioButton 的 id，没有选中时为 View.NO_ID
     */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
