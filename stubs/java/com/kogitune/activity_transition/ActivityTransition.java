// Stand-in for pre-lollipop-activity-transition (kogitune, not served): on a fresh start the
// target view fades and scales in.
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityTransition {

    private View toView;

    private ActivityTransition() {
    }

    /**
     * Ignores the intent; the library animates from source-view bounds stored in it.
     */
    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition();
    }

    public ActivityTransition to(View toView) {
        this.toView = toView;
        return this;
    }

    /** Runs only when the activity is not being restored (savedInstanceState == null). */
    public void start(Bundle savedInstanceState) {
        if (savedInstanceState != null || toView == null) {
            return;
        }
        toView.setAlpha(0f);
        toView.setScaleX(0.8f);
        toView.setScaleY(0.8f);
        toView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400).start();
    }
}
