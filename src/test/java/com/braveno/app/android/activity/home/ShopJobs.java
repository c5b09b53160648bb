package com.braveno.app.android.activity.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.testing.AppTestSupport;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.testing.AppTestSupport.findText;
import static com.braveno.app.android.testing.AppTestSupport.logIn;
import static com.braveno.app.android.testing.AppTestSupport.waitFor;
import static com.braveno.app.android.testing.AppTestSupport.waitForStart;

/**
 * 商城各项工作的测试共用的步骤：切换底部栏、登录、找页面上的控件。
 */
class ShopJobs {

    /** J3 的路径：点社区便利，在打开的选择页里选社区（翠苑社区便利店） */
    static void chooseCommunity(HomeActivity home) throws Exception {
        tab(home, "社区便利");
        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        View list = malls.findViewById(R.id.recyclerView);
        tapText(list, "翠苑社区便利店");
        waitFor(malls::isFinishing);
    }

    /** 点底部栏的一栏 */
    static void tab(Activity home, String title) {
        clickUp(AppTestSupport.tab(home, title));
    }

    /** 点文字所在的可点的控件（文字本身或它的某层父控件） */
    static void clickUp(View v) {
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        if (v == null) throw new AssertionError("nothing clickable");
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 等到文字出现后点它 */
    static void tapText(View root, String text) throws Exception {
        waitFor(() -> findText(root, text) != null);
        clickUp(findText(root, text));
    }

    /** 未登录时从 我的 → 我的关注 去登录页登录 */
    static void logInFromMine(Activity home, String phone, String password) throws Exception {
        tab(home, "我的");
        home.findViewById(R.id.rel_follow_setting).performClick();
        logIn(phone, password);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
