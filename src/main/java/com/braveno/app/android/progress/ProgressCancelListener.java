/*
 * Single-method callback interface; implementers define what onCancelProgress does when invoked.
 */
package com.braveno.app.android.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
