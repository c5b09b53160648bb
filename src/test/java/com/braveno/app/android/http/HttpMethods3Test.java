package com.braveno.app.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A reply of the server reaches the screen's listener by its kind: a success envelope as the data
 * in onNext, a failure envelope as onError with its message told in a toast, and a server that
 * cannot be reached as onConnectException; the progress dialog is closed in every case.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpMethods3Test {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void replyReachesListenerByKind() throws Exception {
        // The account endpoint answers with the balance only for the token "t1".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is answered, so a request the app sends anywhere else fails with the
        // server's 404 rather than an envelope.
        server.createContext("/api/order/account", exchange -> {
            // Any other token, or no header at all, gets the failure envelope, still with status
            // 200, so the kind of reply is told by the envelope's result flag alone.
            String body = "Bearer t1".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    ? "{\"result\":true,\"data\":{\"hmcoinAccountBalance\":120}}"
                    : "{\"result\":false,\"errCode\":\"401\",\"message\":\"请先登录\"}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is in bytes, not characters: the failure message has multi-byte UTF-8
            // characters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set before HttpMethods3 is first used, so its base address is this server.
        System.setProperty("braveno.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HttpConstant.GET_ACCESS_TOKEN = "t1";
        // A success calls onNext and then onCompleted, hence two calls.
        request(activity, 2);
        assertEquals(Arrays.asList("next 120", "completed"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        HttpConstant.GET_ACCESS_TOKEN = "t2";
        // A failure envelope ends with onError alone; no onCompleted follows.
        request(activity, 1);
        assertEquals(Arrays.asList("error"), calls);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Stopping at once leaves nothing listening on the port, so the next request is refused
        // and reported as onConnectException.
        server.stop(0);
        request(activity, 1);
        assertEquals(Arrays.asList("connect"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Asks for the account as HomeActivity does and runs the main looper until the listener has
     * had the given number of calls.
     */
    @SuppressWarnings("unchecked")
    private void request(Activity activity, int count) throws InterruptedException {
        // Cleared so that each request's assertions see only its own calls.
        calls.clear();
        SubscriberOnNextListener<AccountInformationResponse> listener = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse response) {
                calls.add("next " + response.getHmcoinAccountBalance());
            }

            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onConnectException() {
                calls.add("connect");
            }

            @Override
            public void onSocketTimeout() {
                calls.add("timeout");
            }

            @Override
            public void onCompleted() {
                calls.add("completed");
            }
        };
        HttpMethods3.getInstance().GetAuCoins(new ProgressSubscriber(listener, activity));
        // Capped at 20 s so a reply that never arrives fails the assertion instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 20000;
        while (calls.size() < count && System.currentTimeMillis() < end) {
            // The reply is handled off the main thread and posted to the main looper; idling runs
            // those posted callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs what was posted after the last counted call, such as closing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
