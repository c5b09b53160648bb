/*
 * Numeric EditText limited to six characters whose text is made transparent and replaced in onDraw
 * by six square boxes, with a dot for each entered digit. Every text change triggers a redraw.
 * Once the length reaches six, the listener given to setComparePassword is told onComplete,
 * onEqual or onDifference. Without a listener the field still accepts and draws input but reports
 * nothing.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位数字支付密码输入框：画 6 个格子，已输入的位显示圆点。输满 6 位时：没有要比对的密码则回调
 * onComplete(密码)；有则与它比对，相同回调 onEqual(密码)，不同回调 onDifference()。
 */
public class PayPsdInputView extends EditText {

    public interface onPasswordListener {
        /**
         * 与比对的密码不同
         */
        void onDifference();

        /**
         * 与比对的密码相同
         */
        void onEqual(String psd);

        /**
         * 输满 6 位（没有要比对的密码时）
         */
        void onComplete(String psd);
    }

    private static final int MAX_COUNT = 6;

    private String comparePassword;
    private onPasswordListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The LengthFilter keeps the text to at most six characters, so longer pasted text is cut
        // to six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        // Transparent text hides the real digits, leaving only the dots drawn in onDraw.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * @param comparePassword 要比对的密码，为空时输满 6 位回调 onComplete
     */
    public void setComparePassword(String comparePassword, onPasswordListener listener) {
        this.comparePassword = comparePassword;
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // This can run while the EditText constructor sets its initial text, before this class's
        // fields are assigned; listener is still null then, so the early return covers that case.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        if (listener == null || text.length() != MAX_COUNT) {
            return;
        }
        String psd = text.toString();
        // An empty or null comparePassword means there is nothing to compare against, so the six
        // digits go to onComplete.
        if (TextUtils.isEmpty(comparePassword)) {
            listener.onComplete(psd);
        } else if (comparePassword.equals(psd)) {
            listener.onEqual(psd);
        } else {
            listener.onDifference();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box side is the smaller of one sixth of the width and the height, each less 2 pixels
        // for the stroke. For example, width 602 and height 120 give min(100, 118) = 100, then
        // left = (602 - 600) / 2 = 1 and top = (120 - 100) / 2 = 10.
        float box = Math.min((getWidth() - 2f) / MAX_COUNT, getHeight() - 2f);
        float left = (getWidth() - box * MAX_COUNT) / 2;
        float top = (getHeight() - box) / 2;
        for (int i = 0; i < MAX_COUNT; i++) {
            float x = left + box * i;
            canvas.drawRect(x, top, x + box, top + box, borderPaint);
            if (i < length()) {
                // Each dot sits at the center of its box, with a radius of one eighth of the box
                // side.
                canvas.drawCircle(x + box / 2, top + box / 2, box / 8, dotPaint);
            }
        }
    }
}
