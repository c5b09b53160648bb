/*
 * Checks PayPsdInputView's six-digit entry through its text alone: a listener records each
 * callback as a string in calls, and comparing calls.toString() checks both which callbacks fired
 * and their order. An empty compare password sets up a first entry, and a non-empty one sets up a
 * confirm step.
 */
package com.braveno.app.android.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting the pay password: the sixth digit completes the first entry; on the confirm step it is
 * compared with the first entry. Input stops at six digits.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPsdInputViewTest {

    @Test
    public void sixthDigitCompletesOrComparesTheEntry() {
        PayPsdInputView input = new PayPsdInputView(RuntimeEnvironment.getApplication(), null);
        final List<String> calls = new ArrayList<>();
        PayPsdInputView.onPasswordListener listener = new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
                calls.add("difference");
            }

            @Override
            public void onEqual(String psd) {
                calls.add("equal " + psd);
            }

            @Override
            public void onComplete(String psd) {
                calls.add("complete " + psd);
            }
        };

        // An empty compare password is the first-entry case, so reaching six digits should fire
        // onComplete rather than a comparison.
        input.setComparePassword("", listener);
        input.setText("12345");
        // Five digits are not a full entry, so no callback has fired yet.
        assertEquals("[]", calls.toString());
        // "12345" plus "67" would be seven digits; the next assertions show the text stops at
        // "123456" and onComplete fires once with those six.
        input.append("67");
        assertEquals("123456", input.getText().toString());
        assertEquals("[complete 123456]", calls.toString());

        calls.clear();
        // The field is emptied before the mode changes, so the confirm step starts from no digits.
        input.setText("");
        input.setComparePassword("123456", listener);
        input.setText("123456");
        // The field is cleared between the two confirm attempts so the second one is again a full
        // six-digit entry.
        input.setText("");
        input.setText("654321");
        // "123456" matches the compare password and gives onEqual with the digits, while "654321"
        // gives onDifference, which carries no password.
        assertEquals("[equal 123456, difference]", calls.toString());
    }
}
