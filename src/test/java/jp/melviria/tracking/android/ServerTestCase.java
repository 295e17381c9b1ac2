/*
 * Runs the SDK against a real HTTP TrackingServer started once, when the class loads, and shared
 * by every subclass through SERVER. Its URL is published under Reference.SERVER_PROPERTY before
 * any test runs. Each test starts with an empty request list and the Robolectric clock set to real
 * time. The helpers then wait for asynchronous sends by polling either the server or the queue of
 * started activities.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.melviria.tracking.server.TrackingServer;
import jp.melviria.tracking.server.TrackingServer.Request;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * サーバの代替に向けてSDKを動かすテストの基底クラスです。アクセスコード STOPPED は停止中となります。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /**
     * Because the field is static in the base class, one server and one property setting serve all
     * subclasses, and startServer runs before the first test.
     */
    protected static final TrackingServer SERVER = startServer();
    /**
     * This is the upper bound in milliseconds for both server waits and nextStarted.
     */
    private static final long WAIT = 10000;

    protected Application app;

    private static TrackingServer startServer() {
        try {
            // Port 0 lets the system pick a free port. The set lists the access codes the server
            // treats as stopped.
            TrackingServer server = new TrackingServer(0, Collections.singleton("STOPPED"));
            System.setProperty(Reference.SERVER_PROPERTY, server.getUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpServer() {
        // Clearing here makes every count in received relative to the current test.
        SERVER.clear();
        // 端末の時計は実時間(Rest.sendは2010年以降のみ通常送信する)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
    }

    /** 指定のファンクションのリクエストがちょうどcount件届いたことを確かめて返します。 */
    protected static List<Request> received(String function, int count) throws InterruptedException {
        List<Request> found = SERVER.await(function, count, WAIT);
        // After the wait, it pauses 300 ms and recounts with no timeout. An extra, late request
        // then fails the equality instead of slipping past, and the message lists every recorded
        // request.
        Thread.sleep(300);
        assertEquals(function + " " + SERVER.getRequests(), count, SERVER.await(function, count, 0).size());
        return found;
    }

    /** 指定のファンクションのリクエストが1件届いたことを確かめて返します。 */
    protected static Request one(String function) throws InterruptedException {
        return received(function, 1).get(0);
    }

    /** リクエストをパラメータの値で引けるようにします。 */
    protected static Map<String, Request> byParam(String key, List<Request> requests) {
        // A later request with the same parameter value replaces an earlier one, and requests
        // lacking the key are stored under null.
        Map<String, Request> map = new HashMap<String, Request>();
        for (Request request : requests) {
            map.put(request.params.get(key), request);
        }
        return map;
    }

    /** 送信スレッドが終わるのを待ちます。 */
    protected static void settle() throws InterruptedException {
        // This is a fixed pause rather than a wait on a count. It is used where the expectation is
        // that nothing more arrives.
        Thread.sleep(700);
    }

    /** 次に開始されたアクティビティ(ブラウザ)を待って返します。 */
    protected Intent nextStarted() throws InterruptedException {
        // Each 50 ms pass drains the main looper so that posted startActivity calls run. It
        // returns null once WAIT has elapsed.
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** ブラウザが開かれていないことを確かめます。 */
    protected void assertNoBrowser() throws InterruptedException {
        // The settle comes first so that a browser started late would still be caught.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** URLをリダイレクトを追わずに取得し、接続を返します。 */
    protected static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so that callers can assert the 302 and its Location.
        // getResponseCode forces the request to be sent before returning.
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection;
    }
}
