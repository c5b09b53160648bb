// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library):
// com.flyco.tablayout.SegmentTabLayout, a segmented control of text tabs.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.Arrays;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        // Empty titles give no tabs here; the library throws IllegalStateException.
        setTabs(Arrays.asList(titles), null, null);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
