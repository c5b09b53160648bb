/*
 * Hosts the app's bottom-tab shell. It creates or recovers two child page fragments and shows one
 * at a time as bottom tabs change, while the middle tab opens a separate activity instead of
 * switching pages. Child pages reach it over the event bus, which it joins in onCreateView and
 * leaves in onDestroyView, to have fragments started with or without a request code. Back presses
 * pop the fragment stack, or at its root need a second press within the wait window before the
 * activity finishes.
 */
package com.braveno.app.android.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.common.anim.StretchAnimation;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.home.HomePageFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseMainFragment implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Window for the double-press exit in onBackPressedSupport, in milliseconds.
     */
    private static final long WAIT_TIME = 2000L;
    public final int THIRD = 2;
    private final int FIRST = 0;
    private final int SECOND = 1;
    private final int REQ_MSG = 10;

    /**
     * Only two page fragments exist although the bar has three items; onTabSelected maps bar
     * positions onto this array.
     */
    private final int TAB_COUNT = 2;//总页数量
    private final SupportFragment[] mFragments = new SupportFragment[TAB_COUNT];
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Bar position of the page now shown, not an index into mFragments; it is never set to 1
     * because that item opens an activity.
     */
    private int mCurrentPosition = FIRST;

    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a fresh start both pages are built and loaded into the tab container with index FIRST
        // shown; after recreation only the references are looked up again by class.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HomePageFragment.newInstance();
            mFragments[SECOND] = PersonCenterPageFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]
            );
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = findChildFragment(HomePageFragment.class);
            mFragments[SECOND] = findChildFragment(PersonCenterPageFragment.class);
        }
        // Registered here and unregistered in onDestroyView so each view lifetime holds one
        // registration; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void setUpView() {
        // The bar has three items, but only positions 0 and 2 map to page fragments; onTabSelected
        // treats position 1 as a launcher.
        bottomNavigationBar = $(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_village, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_person, "商城"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_person, "个人"))
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setMode(BottomNavigationBar.MODE_DEFAULT)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results come here from fragments started with startForResult. A successful result for
        // code 117 is rebroadcast as SetAvatarEvent so other subscribers can react.
        if (requestCode == REQ_MSG && resultCode == RESULT_OK) {//设置界面结果
        } else if (requestCode == 117 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new SetAvatarEvent());
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Selecting the tab already shown does nothing.
        if (mCurrentPosition == position) {
            return;
        }
        // Position 1 opens the shop activity and then re-selects the previous tab, so the bar
        // keeps marking the page that is actually visible; mCurrentPosition is left unchanged.
        if (position == 1) {
            Intent intent = new Intent(getActivity(), HomeShopActivity.class);
            startActivity(intent);
            bottomNavigationBar.selectTab(mCurrentPosition);
        } else {
            // Bar positions above 1 shift down by one to skip the launcher item. Moving from 0 to
            // 2 shows mFragments[1] and hides mFragments[0]; moving from 2 back to 0 reverses
            // that.
            showHideFragment(mFragments[position > 1 ? position - 1 : position], mFragments[mCurrentPosition > 1 ? mCurrentPosition - 1 : mCurrentPosition]);
            mCurrentPosition = position;
        }

    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Child pages post StartBrotherEvent so their target fragment is started from this fragment
     * rather than from inside the tab container.
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }

    /**
     * Same as startBrother, but the started fragment's result comes back to onFragmentResult under
     * event.reqCode.
     */
    @Subscribe
    public void startBrotherForResult(StartBrotherEventForresult event) {
        startForResult(event.targetFragment, event.reqCode);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps this paired with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        LLog.__func__();
    }

    /**
     * Time of the last root-level back press that showed the exit hint. Because it starts at 0,
     * the first such press always shows the hint instead of exiting.
     */
    private long TOUCH_TIME = 0;

    @Override
    public boolean onBackPressedSupport() {
        // More than one back-stack entry means something sits above the main screen, so back only
        // pops it.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            // Example: a hint press at 5000 ms and another at 6500 ms gives 1500 < 2000, so the
            // activity finishes. A second press at 7500 ms gives 2500, so it only restarts the
            // window and shows the hint again.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                // Pending fade callbacks and any running animation on the dismiss view are cleared
                // before leaving or showing the toast.
                stopAnimation();
                getActivity().finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                stopAnimation();
                ToastUtils.showShortToast("再按一次退出程序！");
            }
        }
        // Always true, so the host never applies its own back handling on top of this.
        return true;
    }

    //----------------------------------------------------------------------------------使用动画效果toast

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private StretchAnimation stretchanimation;

    /**
     * 开始动画　连续的动画
     */
    private void startAnimation() {
        // Fades the dismiss view in, then after timeout ms posts the fade-out; stopAnimation
        // removes that posted runnable.
        getDismissView().startAnimation(getFadeInAnimation());
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDismissView().startAnimation(getFadeOutAnimation());
            }
        }, timeout);
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        // Passing null removes every pending callback and message on this handler, not only the
        // fade-out runnable.
        getHandler().removeCallbacksAndMessages(null);
        if (getDismissView().getAnimation() != null) {
            getDismissView().getAnimation().cancel();
        }
    }

    /**
     * 即将显示View动画显示出来
     */
    private Animation getFadeInAnimation() {
        // Built once and reused; fill-after keeps the view fully opaque after the 1000 ms fade
        // ends.
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(1000);
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setFillEnabled(true);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getDismissView().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // Loaded once from resources; when it ends, the view is set GONE so it stops taking
            // layout space.
            fadeOutAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.fadeout_long);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getDismissView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return fadeOutAnimation;
    }

    protected View getDismissView() {
        return $(R.id.dismiss_view);
    }

    /**
     * Delay in milliseconds between starting the fade-in and starting the fade-out. It equals the
     * fade-in duration, so the two animations run back to back.
     */
    private int timeout = 1000;
    //----------------------------------------------------------------------------------end使用动画效果toast
}
