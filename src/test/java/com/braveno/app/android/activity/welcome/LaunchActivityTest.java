package com.braveno.app.android.activity.welcome;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.startNext;
import static com.braveno.app.android.testing.AppTestSupport.startServer;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J1: the app starts from the launcher to the shop home. The first start shows the guide pages and
 * goes through choosing a city and a mall; the next start goes straight to the shop home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @Test
    public void startsFromTheLauncherToTheShopHome() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager pager = (ViewPager) launch.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = launch.findViewById(R.id.guide_ib_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        final LocationActivity location = startNext(LocationActivity.class);
        final RecyclerView cities = (RecyclerView) location.findViewById(R.id.recyclerView);
        waitFor(() -> findText(cities, "杭州市") != null);
        findText(cities, "杭州市").performClick();

        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        waitFor(() -> mallList.getChildCount() > 0);
        mallList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(location.isFinishing());

        assertShopHome(startNext(HomeActivity.class));

        // 再次启动：城市和商城已选，启动页两秒后进入商城首页
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertShopHome(startNext(HomeActivity.class));
    }

    private static void assertShopHome(HomeActivity home) {
        ShadowLooper.idleMainLooper();
        BottomNavigationBar bar = (BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar);
        assertNotNull(bar);
        for (String tab : new String[]{"城市首页", "慧购商城", "物业管家", "社区便利", "我的"}) {
            assertNotNull(tab, findText(bar, tab));
        }
        // 城市首页一栏在前，显示所选城市
        TextView city = (TextView) home.findViewById(R.id.malls_name);
        assertTrue(city.isShown());
        assertEquals("杭州市", city.getText().toString());
    }
}
