/*
 * On-screen licence-plate keyboard, built in code as a vertical LinearLayout of button rows and
 * added to the activity's content frame. fillKeys picks the key set only from whether the EditText
 * is empty. A text watcher runs fillKeys again while the keyboard is visible, so typing the first
 * character or deleting the last one switches sets. Each key edits the EditText's text directly,
 * so the watcher sees every change. Callers use showKeyboard and hideKeyboard to toggle the view,
 * and hideSoftInputMethod to keep the system input method closed.
 */
package com.braveno.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 车牌号键盘：输入框为空时显示省份简称，之后显示数字和字母（车牌不用 I、O）。
 * 键盘放在 Activity 内容区的底部，输入框离开窗口（页面关闭）时一起移除。
 */
public class Keyboard_Util {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    /**
     * Four rows of 10, 8, 9 and 7 keys.
     */
    private static final String[] LETTER_ROWS = {"1234567890", "QWERTYUP", "ASDFGHJKL", "ZXCVBNM"};
    private static final int PROVINCE_COLUMNS = 8;
    private static final String DELETE = "删除";

    private final Activity activity;
    private final EditText editText;
    private final LinearLayout keyboardView;
    /**
     * Tells which set the current rows hold; it is only compared once keyboardView has children.
     */
    private boolean showingProvinces;

    public Keyboard_Util(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        keyboardView = new LinearLayout(activity);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(Color.LTGRAY);
        keyboardView.setVisibility(View.GONE);
        // The content view is a FrameLayout, so FrameLayout params with BOTTOM gravity pin the
        // keyboard to the bottom, drawn over the page because it is added last.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Once removed, the keyboard is not added back if the field is attached again.
                content.removeView(keyboardView);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the keyboard is hidden nothing is rebuilt; showKeyboard calls fillKeys
                // anyway.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    fillKeys();
                }
            }
        });
    }

    public void showKeyboard() {
        fillKeys();
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * 输入框获得焦点时不再弹出系统输入法，并收起已弹出的输入法
     */
    public void hideSoftInputMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the field keeps its input type and only stops opening the input
            // method on focus; older versions fall back to TYPE_NULL.
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also closes an input method that is already open for this window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 按输入框当前内容决定显示省份键还是数字字母键，已是该组时不重建
     */
    private void fillKeys() {
        boolean provinces = editText.getText().length() == 0;
        // Prevents rebuilding every button on each keystroke. The child-count check forces the
        // first build even when the field is non-empty, which matches the initial false of
        // showingProvinces.
        if (keyboardView.getChildCount() > 0 && provinces == showingProvinces) {
            return;
        }
        showingProvinces = provinces;
        keyboardView.removeAllViews();
        if (provinces) {
            for (int i = 0; i < PROVINCES.length(); i += PROVINCE_COLUMNS) {
                // The 31 province characters in rows of 8 give rows of 8, 8, 8 and 7. Only the row
                // starting at 24 has 24 + 8 >= 31, so the delete key goes on the last row.
                addRow(PROVINCES.substring(i, Math.min(i + PROVINCE_COLUMNS, PROVINCES.length())),
                        i + PROVINCE_COLUMNS >= PROVINCES.length());
            }
        } else {
            for (int i = 0; i < LETTER_ROWS.length; i++) {
                // Delete goes only on the last row.
                addRow(LETTER_ROWS[i], i == LETTER_ROWS.length - 1);
            }
        }
    }

    private void addRow(String keys, boolean withDelete) {
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < keys.length(); i++) {
            addKey(row, String.valueOf(keys.charAt(i)), 1);
        }
        if (withDelete) {
            // Weight 2 against 1 for the other keys, for example 2 of 9 units on the ZXCVBNM row.
            addKey(row, DELETE, 2);
        }
        keyboardView.addView(row);
    }

    private void addKey(LinearLayout row, final String key, float weight) {
        Button button = new Button(activity);
        button.setText(key);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = editText.getText();
                // getSelectionStart is -1 when the field has no cursor, so it is clamped to 0.
                // With a range selected, only its start is used, and the selected text stays.
                int start = Math.max(editText.getSelectionStart(), 0);
                if (DELETE.equals(key)) {
                    if (start > 0) {
                        // At position 0 there is nothing before the cursor, so delete does
                        // nothing.
                        text.delete(start - 1, start);
                    }
                } else {
                    text.insert(start, key);
                }
            }
        });
        // Width 0 with a weight splits the row's width by weight, for example a tenth each on the
        // digit row.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    }
}
