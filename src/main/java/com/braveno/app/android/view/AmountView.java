/*
 * Quantity stepper whose amount field follows the EditText. Every change, whether from the
 * buttons, setAmount or typing, reaches afterTextChanged, which parses the text into amount and
 * clamps it to the stock. The buttons act only while the step stays between 1 and the stock, and
 * setGoods_storage lowers the amount when the stock drops below it.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braveno.app.android.R;

/**
 * 购买数量： - / 输入框 / + 。数量在 1 到库存之间：- 到 1 为止，+ 到库存为止，输入超过库存时改成库存；
 * 输入框清空时数量为 0。
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Only afterTextChanged writes this field; setAmount writes the text and relies on the watcher
     * to update it.
     */
    private int amount = 1; //购买数量
    private int goods_storage = 1; //商品库存

    private EditText etAmount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        findViewById(R.id.btnDecrease).setOnClickListener(this);
        findViewById(R.id.btnIncrease).setOnClickListener(this);
        // The text is set before the watcher is attached, so the initial "1" does not trigger
        // afterTextChanged; amount already starts at 1.
        etAmount.setText(String.valueOf(amount));
        etAmount.addTextChangedListener(this);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        // setText runs afterTextChanged synchronously, which updates amount; after that the cursor
        // moves to the end of the text.
        etAmount.setText(String.valueOf(amount));
        etAmount.setSelection(etAmount.length());
    }

    /**
     * 设置库存，当前数量超过库存时减到库存
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        if (amount > goods_storage) {
            setAmount(goods_storage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDecrease) {
            // When the field is empty, amount is 0 and the - button does nothing, while + sets it
            // to 1 if the stock is at least 1.
            if (amount > 1) {
                setAmount(amount - 1);
            }
        } else if (v.getId() == R.id.btnIncrease) {
            if (amount < goods_storage) {
                setAmount(amount + 1);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            amount = 0;
            return;
        }
        amount = Integer.parseInt(s.toString());
        if (amount > goods_storage) {
            // Clamping calls setText from inside the watcher, which re-enters afterTextChanged
            // once and stops there because the value now equals the stock. For example, with a
            // stock of 5, typing 12 parses as 12, the text is rewritten to "5", and amount becomes
            // 5.
            setAmount(goods_storage);
        }
    }
}
