// Stand-in for Android-PickerView's (com.bigkoo:pickerview, not served) wheel adapter type.
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
