/*
 * Shows PayPassWordPop over a bare SupportActivity and drives it through its password field. The
 * callback records, in order, each password handed to onInputPassWord and each forget click. Five
 * digits must not call back, and the sixth must, with all six. PassWordError then empties the
 * field and shows password_error, and the forget link calls onForgetPassWord.
 */
package com.braveno.app.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.braveno.app.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Paying with coins: the pay password goes to be checked once all six digits are typed; a refused
 * one empties the input for another try, and the forget link is handed to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPassWordPopTest {

    @Test
    public void sixthDigitSendsThePasswordAndARefusalClearsIt() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // One list for both callbacks keeps their order, which the final toString checks.
        final List<String> calls = new ArrayList<>();
        PayPassWordPop pop = new PayPassWordPop(activity, new PayPassWordPop.PayPassWordClick() {
            @Override
            public void onInputPassWord(String psd) {
                calls.add(psd);
            }

            @Override
            public void onForgetPassWord() {
                calls.add("forget");
            }
        });
        // The pop is shown at the bottom of the activity's window before its content view is used.
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = pop.getContentView();
        EditText input = (EditText) content.findViewById(R.id.pay_password);

        input.setText("12345");
        assertTrue(calls.isEmpty());
        // append adds the sixth digit to the five already there, as typing would; setText would
        // replace them.
        input.append("6");
        assertEquals("[123456]", calls.toString());

        // PassWordError is what the caller invokes when the password is refused.
        pop.PassWordError();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.password_error).getVisibility());

        content.findViewById(R.id.forget_pay_password).performClick();
        assertEquals("[123456, forget]", calls.toString());
    }
}
