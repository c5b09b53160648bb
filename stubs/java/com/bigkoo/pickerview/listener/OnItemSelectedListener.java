// Stand-in for Android-PickerView's (com.bigkoo:pickerview, not served) selection callback.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
