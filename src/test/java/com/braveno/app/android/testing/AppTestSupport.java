package com.braveno.app.android.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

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

    /** Runs the main looper until the condition holds, letting the io threads answer. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

    public interface Condition {
        boolean holds() throws Exception;
    }
}
