package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.view.PayPsdInputView;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Bottom popup for typing the six-digit pay password, with the keyboard up. The sixth digit hands
 * the password to the caller to verify; a wrong one comes back through PassWordError, which clears
 * the input for another try. The forget link is handed to the caller too.
 */
public class PayPassWordPop extends PopupWindow {
    private View view;
    private PayPsdInputView passwordInputView;
    private TextView passwordError;
    private TextView forgetPassword;
    private ImageView popClose;

    /**
     * payPassWordClick must not be null. It receives every completed entry and every tap on the
     * forget link.
     */
    public PayPassWordPop(SupportActivity _mActivity, final PayPassWordClick payPassWordClick) {
        view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_pay_password, null);
        passwordInputView = (PayPsdInputView) view.findViewById(R.id.pay_password);
        passwordError = (TextView) view.findViewById(R.id.password_error);
        forgetPassword = (TextView) view.findViewById(R.id.forget_pay_password);
        popClose = (ImageView) view.findViewById(R.id.password_close);

        // Nothing to compare with, so the sixth digit ends in onComplete.
        passwordInputView.setComparePassword(null, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
            }

            @Override
            public void onEqual(String psd) {
            }

            @Override
            public void onComplete(String psd) {
                payPassWordClick.onInputPassWord(psd);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPassWordClick.onForgetPassWord();
            }
        });
        // Closing only dismisses and does not call payPassWordClick. Use setOnDismissListener to
        // learn that the popup closed without a password.
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // The keyboard opens with the popup, which sits just above it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus goes to the password view, so digits typed on the keyboard that opens with the
        // popup go into it.
        passwordInputView.requestFocus();
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * The server refused the password: say so and empty the input for a new try.
     */
    public void PassWordError() {
        // Once shown, the error text stays visible; this class never hides it again, even when a
        // later entry is correct.
        passwordError.setVisibility(View.VISIBLE);
        // Clearing the input means the next six digits reach onComplete, and so onInputPassWord,
        // again.
        passwordInputView.setText("");
    }

    public interface PayPassWordClick {
        /**
         * All six digits typed.
         */
        void onInputPassWord(String psd);

        /**
         * Called on each tap of the forget link. The popup stays open, so the caller decides
         * whether to dismiss it.
         */
        void onForgetPassWord();
    }
}
