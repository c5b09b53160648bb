// Stand-in for Fragmentation 1.x (me.yokeyword:fragmentation, not served):
// me.yokeyword.fragmentation.SupportFragment. A support-library Fragment that starts, hides, shows
// and pops fragments on real FragmentManagers, returns results to the fragment that started it,
// and reports when it becomes visible to the user (onLazyInitView once, onSupportVisible each time).
//
// Stack rules: start() adds the new fragment to the container this fragment sits in, on the same
// FragmentManager (the activity's for a root, the parent's child manager when nested), hides this
// one, and records a back-stack entry named after the new fragment's class. Popping reverses the
// entry, which removes the top fragment and shows the one under it. loadRootFragment() also records
// an entry, so an activity with only its root has one; loadMultipleRootFragment() records none.
// Transactions run at once (commitAllowingStateLoss + executePendingTransactions), without
// animation.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment {

    /** Launch mode of start(f, launchMode): always start a new instance. */
    public static final int STANDARD = 0;
    /**
     * Launch mode of start(f, launchMode): when an instance of the class is already on this
     * manager's back stack, pop back to it instead of starting another.
     */
    public static final int SINGLETASK = 2;

    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    protected SupportActivity _mActivity;
    /** the manager this fragment was added to, kept (as the library does) for a pop() after it was popped itself */
    private FragmentManager mFragmentManager;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
        mFragmentManager = getFragmentManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            updateSupportVisible();
        }
    }

    /**
     * A fragment started with startForResult hands its result to the starter when it is popped
     * (removed from its manager, not merely destroyed with the activity).
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    /**
     * Called once, the first time this fragment becomes visible to the user.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called each time this fragment becomes visible to the user: resumed, not hidden, current in
     * its pager, and its parent (if any) visible.
     */
    public void onSupportVisible() {
    }

    public final boolean isSupportVisible() {
        return mSupportVisible;
    }

    /**
     * Back key, asked deepest visible fragment first; return true when handled here.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Result of a fragment this one started with startForResult, delivered when it pops.
     */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Sets what the fragment that started this one with startForResult receives when this pops.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (launchMode == SINGLETASK) {
            String name = toFragment.getClass().getName();
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                    // In this stub the arguments of toFragment are dropped. Fragmentation passes
                    // them to the fragment it pops back to, through onNewBundle.
                    fm.popBackStackImmediate(name, 0);
                    refreshVisibility(fm);
                    return;
                }
            }
        }
        add(fm, getId(), this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    /**
     * Pops this fragment, then starts toFragment in its place.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        fm.popBackStackImmediate();
        Fragment shown = null;
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && !f.isHidden() && f.getId() == containerId) {
                    shown = f;
                }
            }
        }
        add(fm, containerId, shown, toFragment);
    }

    /**
     * Pops the top entry of the manager this fragment is in.
     */
    public void pop() {
        FragmentManager fm = mFragmentManager;
        fm.popBackStackImmediate();
        refreshVisibility(fm);
    }

    /**
     * Pops every fragment above the last one of the given class on this fragment's manager, and
     * that one too when includeTargetFragment is true.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getFragmentManager();
        fm.popBackStackImmediate(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        refreshVisibility(fm);
    }

    /**
     * Puts the first fragment into a container of this fragment's view.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        add(getChildFragmentManager(), containerId, null, toFragment);
    }

    /**
     * Puts sibling fragments (tabs) into a container of this fragment's view, showing the one at
     * showPosition and hiding the others; switch between them with showHideFragment.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        commit(fm, ft);
    }

    /**
     * Shows one child fragment and hides another.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        commit(fm, fm.beginTransaction().show(showFragment).hide(hideFragment));
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void hideSoftInput() {
        View view = _mActivity.getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard on it once it is attached to the window.
     */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Recomputes whether the user sees this fragment and, on a change, runs the callbacks and
     * passes the change on to its children.
     */
    void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        }
        if (getHost() != null) {
            refreshVisibility(getChildFragmentManager());
        }
    }

    /**
     * Adds toFragment to the container, hiding hideFragment, as a back-stack entry named after the
     * new fragment's class.
     */
    static void add(FragmentManager fm, int containerId, Fragment hideFragment, SupportFragment toFragment) {
        String name = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, name);
        if (hideFragment != null) {
            ft.hide(hideFragment);
        }
        ft.addToBackStack(name);
        commit(fm, ft);
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        refreshVisibility(fm);
    }

    /**
     * Brings the visible state of every fragment on the manager up to date after a transaction
     * (hiding and showing happen only in the transactions of this class, so that is when it can
     * change without a pause or resume; the state is read once the transaction is complete).
     */
    static void refreshVisibility(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments.toArray(new Fragment[0])) {
            if (f instanceof SupportFragment && f.isAdded()) {
                ((SupportFragment) f).updateSupportVisible();
            }
        }
    }

    /**
     * The fragment of the manager the user sees, or null.
     */
    static SupportFragment visibleFragment(FragmentManager fm) {
        SupportFragment visible = null;
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof SupportFragment && f.isAdded() && ((SupportFragment) f).isSupportVisible()) {
                    visible = (SupportFragment) f;
                }
            }
        }
        return visible;
    }
}
