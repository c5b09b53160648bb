// Stand-in for Fragmentation 1.x (me.yokeyword:fragmentation, not served):
// me.yokeyword.fragmentation.SupportActivity. An AppCompatActivity that loads the root
// SupportFragment and routes the back key: the fragment the user sees is asked first (its visible
// child before it, then up through its parents), then the top entry of the activity's fragment
// stack is popped, and with only the root left the activity finishes.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mFragmentAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    /**
     * The transition style of this activity's fragments (held only: transactions run unanimated).
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * Puts the first fragment into a container of the activity's layout, as the first entry of its
     * fragment stack.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.add(getSupportFragmentManager(), containerId, null, toFragment);
    }

    @Override
    public void onBackPressed() {
        if (dispatchBackPressed(getSupportFragmentManager())) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
            SupportFragment.refreshVisibility(fm);
        } else {
            finish();
        }
    }

    private static boolean dispatchBackPressed(FragmentManager fm) {
        SupportFragment visible = SupportFragment.visibleFragment(fm);
        if (visible == null) {
            return false;
        }
        return dispatchBackPressed(visible.getChildFragmentManager()) || visible.onBackPressedSupport();
    }
}
