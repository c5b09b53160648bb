package com.braveno.app.android.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.welcome.LaunchActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.yokeyword.fragmentation.SupportFragment;
import rx.plugins.RxJavaHooks;

import server.StubServer;
import server.StubState;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in with the app's address setting pointed at it,
 * waiting for the app's io threads, and starting the activities the app asks Android to start.
 * Each test class runs in its own JVM (surefire reuseForks=false), so the server started here is
 * the one the app's HTTP singletons keep.
 */
public class AppTestSupport {

    public static StubServer server;

    /** Starts the server stand-in once and points the app's address setting at it. */
    public static StubServer startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("braveno.server", server.url());
        }
        return server;
    }

    /** The app's RxJava work scheduled and not yet done: requests in flight, answers not yet posted to the main thread. */
    private static final AtomicInteger ioWork = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            ioWork.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    ioWork.decrementAndGet();
                }
            };
        });
    }

    /**
     * Waits until the app's requests are answered and the answers have reached the screen. A
     * screen that sends two at once (the cart's first load and the refresh that a login asks
     * for) shows the first answer while the second is still on its way.
     */
    public static void waitForIo() throws Exception {
        waitFor(() -> ioWork.get() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, letting the io threads answer. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the condition while the app's clock moves on, so that delayed messages run (a
     * snackbar goes after its time). A snackbar asked for while another shows waits in a queue
     * that holds it only weakly and may lose it, so tests let one message go before the next.
     */
    public static void waitWhileTimePasses(Condition condition) throws Exception {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.holds();
        });
    }

    /** Starts, as Android would, the activity that the app asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first shown view whose text is the given text, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view or, when it takes no clicks itself, the nearest parent that does (a row of a
     * list: the list reports the click), then runs the queued main-looper tasks.
     */
    public static void tap(View view) {
        if (view == null) throw new AssertionError("no view to tap");
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isClickable()) throw new AssertionError("nothing clickable");
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the refresh layout's content up from near its bottom, as a finger asks for more rows. */
    public static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 50, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Starts, once the app has asked for it (its io threads may answer first), the activity of the given type. */
    public static <T extends Activity> T waitForStart(Class<T> type) throws Exception {
        final Object[] started = new Object[1];
        waitFor(() -> {
            try {
                started[0] = startNext(type);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return type.cast(started[0]);
    }

    /** Logs in on the login screen once the app has asked for it; the screen closes. */
    public static void logIn(String phone, String password) throws Exception {
        logIn(waitForStart(LoginActivity.class), phone, password);
    }

    /** Types the phone number and password on the login screen and logs in; the screen closes. */
    public static void logIn(LoginActivity login, String phone, String password) throws Exception {
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.phone_num_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** The first start: the guide pages, 杭州市 and its first mall, to the shop home. */
    public static HomeActivity firstStart() throws Exception {
        chooseCityAndFirstMall();
        ShadowLooper.idleMainLooper();
        HomeActivity home = startNext(HomeActivity.class);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The first start up to the tap on the first mall of 杭州市, which asks for the shop home; returns the city screen. */
    public static LocationActivity chooseCityAndFirstMall() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager pager = (ViewPager) launch.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = launch.findViewById(R.id.guide_ib_start);
        if (start.getVisibility() != View.VISIBLE) throw new AssertionError("the last guide page shows no start button");
        start.performClick();
        LocationActivity location = startNext(LocationActivity.class);
        final RecyclerView cities = (RecyclerView) location.findViewById(R.id.recyclerView);
        waitFor(() -> findText(cities, "杭州市") != null);
        findText(cities, "杭州市").performClick();
        ChoiceMallsActivity malls = waitForStart(ChoiceMallsActivity.class);
        final RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        waitFor(() -> mallList.getChildCount() > 0);
        mallList.getChildAt(0).performClick();
        return location;
    }

    /** The page the user sees on top of the activity's stack, once the queued tasks have run: the last added SupportFragment not hidden. */
    public static Fragment top(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    /** Waits until the page on top is of this type and has its view. */
    public static <T extends Fragment> T waitTop(FragmentActivity activity, Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return type.cast(top(activity));
    }

    /** The tab of the shop's bottom bar with this label, as the user taps it (the view that takes the click). */
    public static View tab(Activity home, String label) {
        View v = findText(home.findViewById(R.id.bottom_navigation_bar), label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The row (a child of the list) that shows the text. */
    public static View rowOf(RecyclerView list, String text) {
        View v = findText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        rowOf(list, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text shown by the TextView of this id under the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text shown by the TextView of this id on the page. */
    public static String text(Fragment page, int id) {
        return text(page.getView(), id);
    }

    /** The first ListView at or under the view, or null. */
    public static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The popup window shown last, or null. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The stand-in's user of the phone number. */
    public static JsonObject user(String phone) {
        JsonObject u = server.record("users", "login", phone);
        if (u == null) {
            throw new AssertionError("no user " + phone);
        }
        return u;
    }

    /** The stand-in's records of a table that belong to the user of the phone number, newest first. */
    public static List<JsonObject> records(String table, String phone) {
        return StubState.mine(server, table, phone);
    }

    /**
     * Sends a request to the stand-in itself (a test's own setup or a staff step, not through the
     * app), with the user's token when given: the reply's text. A body that starts with { or [
     * goes as JSON, another as a form.
     */
    public static String http(String method, String path, String body, String token) throws Exception {
        return send(method, path, body, token, false);
    }

    public static String http(String method, String path, String body) throws Exception {
        return http(method, path, body, null);
    }

    /** Like http, and asserts that the stand-in took the request (a 2xx reply). */
    public static String call(String method, String path, String body, String token) throws Exception {
        return send(method, path, body, token, true);
    }

    public static String call(String method, String path, String body) throws Exception {
        return call(method, path, body, null);
    }

    private static String send(String method, String path, String body, String token, boolean mustTake) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
        }
        String text = reply.toString("UTF-8");
        if (mustTake && c.getResponseCode() / 100 != 2) {
            throw new AssertionError(path + " -> " + c.getResponseCode() + " " + text);
        }
        return text;
    }

    /** Registers the phone on the stand-in as its SMS registration takes it: the code it sent, then the password. */
    public static void register(String phone, String password) throws Exception {
        call("GET", "api/permission/sms/sendVerifyCodeForRegister/" + phone, null);
        call("POST", "api/permission/fuser/register", "{\"login\":\"" + phone + "\",\"identifyingCode\":\""
                + server.smsCode(phone) + "\",\"password\":\"" + password + "\"}");
    }

    /** The account's token, as the test (not the app) signs in with the stand-in. */
    public static String token(String phone, String password) throws Exception {
        String reply = call("POST", "oauth/token", "grant_type=password&username=" + phone + "&password=" + password);
        return new JsonParser().parse(reply).getAsJsonObject().get("access_token").getAsString();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
