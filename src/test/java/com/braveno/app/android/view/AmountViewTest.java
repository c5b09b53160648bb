/*
 * Drives an AmountView built without attributes through its buttons, typed text and a storage
 * change, checking getAmount after each step.
 */
package com.braveno.app.android.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.braveno.app.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying: the quantity stays between 1 and the chosen SKU's stock, and an emptied input counts as
 * no quantity (the buy popup then refuses the order).
 */
@RunWith(RobolectricTestRunner.class)
public class AmountViewTest {

    @Test
    public void quantityStaysWithinOneAndTheStock() {
        AmountView amountView = new AmountView(RuntimeEnvironment.getApplication(), null);
        amountView.setAmount(1);
        // From here the stock of 2 is the upper bound and the starting amount of 1 the lower bound
        // the decrease button keeps.
        amountView.setGoods_storage(2);

        amountView.findViewById(R.id.btnIncrease).performClick();
        amountView.findViewById(R.id.btnIncrease).performClick();
        assertEquals(2, amountView.getAmount());

        amountView.findViewById(R.id.btnDecrease).performClick();
        amountView.findViewById(R.id.btnDecrease).performClick();
        assertEquals(1, amountView.getAmount());

        EditText input = (EditText) amountView.findViewById(R.id.etAmount);
        // Typing above the stock caps the amount and also rewrites the field's text to 2.
        input.setText("50");
        assertEquals(2, amountView.getAmount());
        assertEquals("2", input.getText().toString());

        input.setText("");
        // Empty text gives 0, below the 1 that the buttons hold to.
        assertEquals(0, amountView.getAmount());

        amountView.setAmount(2);
        // Lowering the stock below the current amount of 2 pulls the amount down to 1.
        amountView.setGoods_storage(1);
        assertEquals(1, amountView.getAmount());
    }
}
