/*
 * Follows several screen links in one run. It sets up an account and starts the app fresh, walks
 * from login into the two sign-up fragments and back, and logs in. It then enters the property
 * side by choosing a community and follows two shortcuts from the grid. Each tap is followed by a
 * wait on the top fragment. idleMainLooper with one second lets delayed main-thread work, such as
 * fragment transitions, finish before the next tap or back press. The server is started once for
 * the class.
 */
package com.braveno.app.android.activity.welcome;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.login.LoginAndSignUpFragment;
import com.braveno.app.android.fragment.login.SignUpAndGetCodeFragment;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.property.NewTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.activity.welcome.ShopAccountJobsTest.account;
import static com.braveno.app.android.activity.welcome.ShopAccountJobsTest.openLogin;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.firstStart;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.rowOf;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.tab;
import static com.braveno.app.android.testing.AppTestSupport.top;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The joins of screens that nothing opened: registration from the login screen, and the village
 * side (MainFragment) and the property module (NewTest) from the 物业管家 tab's shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJoinsTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @Test
    public void opensRegistrationTheVillageSideAndThePropertyModule() throws Exception {
        // The phone and password given to account are the ones logIn uses after leaving the
        // sign-up screens.
        account("13700007777", "secret12");
        final HomeActivity home = firstStart();

        // 登录页的注册 → LoginAndSignUpFragment → 注册 → SignUpAndGetCodeFragment
        final LoginActivity login = openLogin(home);
        login.findViewById(R.id.register_tv).performClick();
        waitFor(() -> top(login) instanceof LoginAndSignUpFragment);
        // Runs main-looper tasks due within the next second so the fragment switch settles before
        // its view is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        top(login).getView().findViewById(R.id.signup_tv).performClick();
        waitFor(() -> top(login) instanceof SignUpAndGetCodeFragment);
        // Two back presses undo the two fragment steps, returning to the login form before logging
        // in.
        login.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        logIn(login, "13700007777", "secret12");

        // 物业管家：先选社区，再点 更多 → NewTest
        tab(home, "物业管家").performClick();
        // The tab opens ChoiceMallsActivity. After a community is picked, the shortcut grid recy1
        // fills on the home screen.
        ChoiceMallsActivity communities = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView list = (RecyclerView) communities.findViewById(R.id.recyclerView);
        // The community list loads after the activity starts, so the name is waited for before it
        // is tapped.
        waitFor(() -> findText(list, "翠苑社区便利店") != null);
        findText(list, "翠苑社区便利店").performClick();
        ShadowLooper.idleMainLooper();
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recy1);
        waitFor(() -> findText(grid, "更多") != null);
        rowOf(grid, "更多").performClick();
        waitFor(() -> top(home) instanceof NewTest);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The fragment's own back icon is used, so its handler is what removes the page.
        top(home).getView().findViewById(R.id.back_icon).performClick();
        waitFor(() -> !(top(home) instanceof NewTest));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // 通知公告 → MainFragment：社区的首页和个人两栏
        rowOf(grid, "通知公告").performClick();
        waitFor(() -> top(home) instanceof MainFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View bar = top(home).getView().findViewById(R.id.bottom_navigation_bar);
        assertNotNull(findText(bar, "首页"));
        assertNotNull(findText(bar, "个人"));
        // isShown is true only if the view and all its ancestors are visible, so a page hidden
        // behind another fails.
        assertTrue(top(home).getView().isShown());
    }
}
