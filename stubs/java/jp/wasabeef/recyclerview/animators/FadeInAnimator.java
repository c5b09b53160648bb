// Stand-in for recyclerview-animators (jp.wasabeef; its support-library release has no
// Interpolator constructor): jp.wasabeef.recyclerview.animators.FadeInAnimator, a RecyclerView item
// animator that fades added rows in and removed rows out. DefaultItemAnimator already animates rows
// that way, with its own timing curve in place of the interpolator passed here.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class FadeInAnimator extends DefaultItemAnimator {

    public FadeInAnimator(Interpolator interpolator) {
    }
}
