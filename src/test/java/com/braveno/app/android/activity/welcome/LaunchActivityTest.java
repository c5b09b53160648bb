/*
 * Drives the app with Robolectric from the launch screen to the shop home and checks the home each
 * time. The first run picks a city and the first mall through the shared support helpers, which
 * leaves the location screen finishing. Later LaunchActivity runs rely on that saved choice and on
 * a two-second delay, which the test moves past by advancing the main looper's clock. The
 * skip-button path checks that tapping skip opens one home and nothing more once the delay would
 * have run out.
 */
package com.braveno.app.android.activity.welcome;

import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.fragment.location.LocationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.testing.AppTestSupport.chooseCityAndFirstMall;
import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts from the launcher to the shop home. The first start shows the guide pages and
 * goes through choosing a city and a mall; the next start goes straight to the shop home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any activity is built, so the server answers the
        // screens' requests from the first test on.
        startServer();
    }

    @Test
    public void startsFromTheLauncherToTheShopHome() throws Exception {
        LocationActivity location = chooseCityAndFirstMall();
        // Flushes pending main-thread work so the location screen's finish has already run when it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(location.isFinishing());

        assertShopHome(startNext(HomeActivity.class));

        // 再次启动：城市和商城已选，启动页两秒后进入商城首页
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Advances the looper's clock past the launch screen's delay; without this no next
        // activity would have been started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertShopHome(startNext(HomeActivity.class));

        // 跳过：马上进入商城首页，两秒到时不再开第二个
        Robolectric.buildActivity(LaunchActivity.class).setup().get().findViewById(R.id.pass_btn).performClick();
        assertShopHome(startNext(HomeActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Running the same two seconds after skipping must start no further activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void assertShopHome(HomeActivity home) {
        // Lets the home's pending layout and tab setup run before its views are read.
        ShadowLooper.idleMainLooper();
        BottomNavigationBar bar = (BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar);
        assertNotNull(bar);
        // Each label is passed as the assertion message, so a failure names the missing tab.
        for (String tab : new String[]{"城市首页", "慧购商城", "物业管家", "社区便利", "我的"}) {
            assertNotNull(tab, findText(bar, tab));
        }
        // 城市首页一栏在前，显示所选城市
        TextView city = (TextView) home.findViewById(R.id.malls_name);
        // isShown shows the city tab is the visible one, not only present in the hierarchy.
        assertTrue(city.isShown());
        assertEquals("杭州市", city.getText().toString());
    }
}
