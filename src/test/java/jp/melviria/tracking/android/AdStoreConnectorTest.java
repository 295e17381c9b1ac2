/*
 * Drives the SDK's public entry points from a Robolectric application against the shared tracking
 * server from ServerTestCase, then checks the requests the server recorded, the activities the SDK
 * started and the dialogs it showed. Sending happens off the test thread, so each check waits
 * first through received, one, settle or nextStarted, and request parameters are looked up by
 * function name. Settings are changed between calls through MetaDataProxy and the shared
 * preferences, so the order of calls inside a test matters. For example, the browser-window test
 * backdates the stored open time before its last track.
 */
package jp.melviria.tracking.android;

import static jp.melviria.tracking.android.permission.DialogType.INFO_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.example.ExampleActivity;
import jp.melviria.tracking.server.TrackingServer.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * アプリからAdStoreConnectorを呼び出し、サーバの代替が受け取った内容とSDKの動作を確かめます。
 */
public class AdStoreConnectorTest extends ServerTestCase {

    /**
     * setup() runs onCreate and onResume, so by the time this returns the example activity has
     * already asked for consent and called track.
     */
    private ExampleActivity startExample() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /**
     * Clicks one of AlertDialog's BUTTON_ constants on the newest dialog. It then drains the main
     * looper so that work posted by the click handler runs before the caller waits on the server.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exampleSendsTrackOnlyAfterConsentAndOpensThroughInterceptor() throws Exception {
        ExampleActivity activity = startExample();
        // The settle is needed because an empty list after it means the start from onResume was
        // withheld, not merely still in flight.
        settle();
        assertTrue(SERVER.getRequests().isEmpty());

        // Accepting releases the start. The access code is expected twice, once as a parameter and
        // once as the request's auth value, and udid must equal the SDK's own device id.
        answer(AlertDialog.BUTTON_POSITIVE);
        Request track = one("track");
        assertEquals("start", track.params.get("eventType"));
        assertEquals("EXAMPLE01", track.params.get("accessCode"));
        assertEquals("EXAMPLE01", track.auth);
        assertEquals("1.0", track.params.get("appVersion"));
        assertEquals(AdStoreDevice.getId(app), track.params.get("udid"));

        // 初回の起動でサーバが求めたブラウザは、インターセプタ(例のアクティビティ)が開く
        Intent browser = nextStarted();
        // The intent comes from ExampleActivity.startActivity, which builds the URL with the
        // interceptor. Fetching it therefore answers 200 with no redirect, and the browser request
        // carries no redirectUrl.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Reference.BROWSER_URL + "browser?xa="));
        assertEquals(200, get(browser.getDataString()).getResponseCode());
        assertNull(one("browser").params.get("redirectUrl"));

        // 回答が保存された後はダイアログを出さない
        ShadowAlertDialog.reset();
        // reset clears the shadow's latest dialog, so a null here proves no new dialog was created
        // after the stored answer.
        AdStoreConnector.setupPermission(INFO_TYPE, activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedConsentSendsNothingUntilRepaired() throws Exception {
        ExampleActivity activity = startExample();
        // Refusing blocks both track and event. repairPermission shows the dialog again, and
        // accepting then yields exactly one track.
        answer(AlertDialog.BUTTON_NEGATIVE);
        AdStoreConnector.track(app);
        AdStoreConnector.event(app, "CV");
        settle();
        assertTrue(SERVER.getRequests().isEmpty());

        AdStoreConnector.repairPermission(INFO_TYPE, activity);
        answer(AlertDialog.BUTTON_POSITIVE);
        one("track");
    }

    @Test
    public void trackOpensBrowserForNewDeviceOnlyOutsideThe120SecondWindow() throws Exception {
        // On a first track the server asks for a browser. Without an interceptor the URL answers
        // 302 to the welcome address, and the server records that address as redirectUrl.
        AdStoreConnector.track(app);
        one("track");
        Intent browser = nextStarted();
        HttpURLConnection redirect = get(browser.getDataString());
        assertEquals(302, redirect.getResponseCode());
        assertEquals("https://example.com/welcome", redirect.getHeaderField("Location"));
        assertEquals("https://example.com/welcome", one("browser").params.get("redirectUrl"));

        // 既知の端末にはサーバがブラウザを求めない
        AdStoreConnector.track(app);
        // Counts are cumulative since the per-test clear, so the second track makes the expected
        // count 2, not 1.
        received("track", 2);
        assertNoBrowser();

        // 新しい端末でも、前回のオープンから120秒以内なら開かない
        MetaDataProxy.putString(app, MetaData.deviceId, "macAddress");
        AdStoreConnector.track(app);
        received("track", 3);
        assertNoBrowser();

        // Backdating by 121 seconds puts the last open one second outside the window. commit()
        // writes synchronously, so the value is stored before track runs, and the new id type
        // makes the fourth track open the browser again.
        MetaDataProxy.getPreferences(app).edit()
                .putLong(AdStoreConnector.BROWSER_OPEN_TIME, new Date().getTime() - 121 * 1000).commit();
        MetaDataProxy.putString(app, MetaData.deviceId, "odin");
        AdStoreConnector.track(app);
        received("track", 4);
        assertNotNull(nextStarted());
    }

    @Test
    public void economyModeSendsTrackOnce() throws Exception {
        // With EconomyMode on, the second track is dropped: after settle the track count is still
        // one.
        MetaDataProxy.putBoolean(app, MetaData.EconomyMode, true);
        AdStoreConnector.track(app);
        one("track");
        AdStoreConnector.track(app);
        settle();
        one("track");
    }

    @Test
    public void forcedModeOpensBrowserOnceBeforeTrack() throws Exception {
        // In "force" mode the browser start is observed before the track. The second track is sent
        // but opens nothing.
        MetaDataProxy.putString(app, MetaData.Browser, "force");
        AdStoreConnector.track(app);
        assertTrue(nextStarted().getDataString().startsWith(Reference.BROWSER_URL + "browser?xa="));
        one("track");
        AdStoreConnector.track(app);
        received("track", 2);
        assertNoBrowser();
    }


    @Test
    public void eventsCarryCodeMemberAndValue() throws Exception {
        // byParam keys these by eventCode. The three user setters appear under the codes
        // userLevel, userStatus and userAchievement, with their member and value in memberId and
        // eventValue. Arguments an overload omits are absent rather than empty.
        AdStoreConnector.event(app, "CV");
        AdStoreConnector.event(app, "CV2", "M2");
        AdStoreConnector.event(app, "CV3", "M3", "1000");
        AdStoreConnector.setUserLevel(app, "M4", "5");
        AdStoreConnector.setUserStatus(app, "M5", "gold");
        AdStoreConnector.setUserAchievement(app, "M6", "clear");
        Map<String, Request> events = byParam("eventCode", received("event", 6));
        assertEquals("custom", events.get("CV").params.get("eventType"));
        assertNull(events.get("CV").params.get("memberId"));
        assertNull(events.get("CV2").params.get("eventValue"));
        assertEquals("M2", events.get("CV2").params.get("memberId"));
        assertEquals("1000", events.get("CV3").params.get("eventValue"));
        assertEquals("M4", events.get("userLevel").params.get("memberId"));
        assertEquals("5", events.get("userLevel").params.get("eventValue"));
        assertEquals("gold", events.get("userStatus").params.get("eventValue"));
        assertEquals("clear", events.get("userAchievement").params.get("eventValue"));
    }

    @Test
    public void coursesCarryTheirEventTypes() throws Exception {
        // Each course call maps to its own eventType, and the course code travels in eventCode.
        AdStoreConnector.addCourse(app, "C1", "M1");
        AdStoreConnector.changeCourse(app, "C2", "M1");
        AdStoreConnector.removeCourse(app, "C3", "M1");
        Map<String, Request> courses = byParam("eventType", received("course", 3));
        assertEquals("C1", courses.get("courseAdd").params.get("eventCode"));
        assertEquals("C2", courses.get("courseChange").params.get("eventCode"));
        assertEquals("C3", courses.get("courseRemove").params.get("eventCode"));
        assertEquals("M1", courses.get("courseRemove").params.get("memberId"));
    }

    @Test
    public void everyOrderOverloadSendsItsFields() throws Exception {
        AdStoreOrderDetail detail = new AdStoreOrderDetail();
        detail.add("A1", "Pen,Blue", 1.5, 2);
        detail.add("B2", "Ink", 2.0, 1, "Cat1", "Cat2");
        // Each line is braced as code, name, price, quantity and price times quantity, then any
        // categories. For example, 1.5 × 2 gives 3.0 and 2.0 × 1 gives 2.0. The comma inside
        // "Pen,Blue" is removed, giving PenBlue.
        String od = "{A1,PenBlue,1.5,2,3.0}{B2,Ink,2.0,1,2.0,Cat1,Cat2}";
        // Each overload uses a distinct member id so that byParam on memberId separates all eight.
        // Overloads without an EventType or type name send itemOrder. M3, which has neither an
        // order code nor a total, still sends a non-null eventCode and a total of "0".
        AdStoreConnector.order(app, "O1", 100, "M1", detail);
        AdStoreConnector.order(app, "O2", 200, "M2", detail, "COUPON", "COURSE");
        AdStoreConnector.order(app, "M3", detail, EventType.listing);
        AdStoreConnector.order(app, "M4", detail, EventType.product, "JPY", "IN", "OUT");
        AdStoreConnector.order(app, "O5", "M5", 500, detail, "cart");
        AdStoreConnector.order(app, "O6", "M6", 600, detail, "completeOrder", "USD", "IN6", "OUT6");
        AdStoreConnector.order(app, "O7", 700, "M7", detail, "C7", "K7", EventType.cart);
        AdStoreConnector.order(app, "O8", 800, "M8", detail, "C8", "K8", EventType.completeOrder, "EUR", "IN8", "OUT8");
        Map<String, Request> orders = byParam("memberId", received("order", 8));
        assertEquals(od, orders.get("M1").params.get("od"));
        assertEquals("itemOrder", orders.get("M1").params.get("eventType"));
        assertEquals("O1", orders.get("M1").params.get("eventCode"));
        assertEquals("100", orders.get("M1").params.get("total"));
        assertEquals("itemOrder", orders.get("M2").params.get("eventType"));
        assertEquals("COUPON", orders.get("M2").params.get("ext1"));
        assertEquals("COURSE", orders.get("M2").params.get("ext2"));
        assertEquals("listing", orders.get("M3").params.get("eventType"));
        assertEquals("0", orders.get("M3").params.get("total"));
        assertNotNull(orders.get("M3").params.get("eventCode"));
        assertEquals("product", orders.get("M4").params.get("eventType"));
        assertEquals("JPY", orders.get("M4").params.get("currency"));
        assertEquals("IN", orders.get("M4").params.get("inDate"));
        assertEquals("OUT", orders.get("M4").params.get("outDate"));
        assertEquals("cart", orders.get("M5").params.get("eventType"));
        assertEquals("500", orders.get("M5").params.get("total"));
        assertEquals("completeOrder", orders.get("M6").params.get("eventType"));
        assertEquals("OUT6", orders.get("M6").params.get("outDate"));
        assertEquals("cart", orders.get("M7").params.get("eventType"));
        assertEquals("K7", orders.get("M7").params.get("ext2"));
        assertEquals("EUR", orders.get("M8").params.get("currency"));
        assertEquals("C8", orders.get("M8").params.get("ext1"));

        // 未知の種別名の注文は送られない
        AdStoreConnector.order(app, "O9", "M9", 900, detail, "refund");
        // The settle lets the "refund" order go through the send path, after which the count must
        // still be 8.
        settle();
        received("order", 8);
    }

    @Test
    public void orderDetailSentAfterSerializingKeepsItsLines() throws Exception {
        // The detail is round-tripped through Java serialization. The copy must still format its
        // line with categories and the product 1.5 × 2 = 3.0.
        AdStoreOrderDetail detail = new AdStoreOrderDetail();
        detail.add("A1", "Pen", 1.5, 2, "Cat1", "Cat2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(detail);
        }
        AdStoreOrderDetail copy = (AdStoreOrderDetail) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        AdStoreConnector.order(app, "O1", 3, "M1", copy);
        assertEquals("{A1,Pen,1.5,2,3.0,Cat1,Cat2}", one("order").params.get("od"));
    }

    @Test
    public void browserUrlCarriesRedirectUrlUnlessIntercepted() throws Exception {
        String url = AdStoreConnector.getBrowserUrl(app);
        assertEquals(302, get(url).getResponseCode());
        assertEquals("https://example.com/welcome", one("browser").params.get("redirectUrl"));

        // The clear makes one("browser") count only the second fetch. The ExampleActivity instance
        // is passed only as the interceptor argument, which turns the 302 into a 200 with no
        // redirectUrl.
        SERVER.clear();
        String intercepted = AdStoreConnector.getBrowserUrl(app, new ExampleActivity());
        assertEquals(200, get(intercepted).getResponseCode());
        assertNull(one("browser").params.get("redirectUrl"));
    }

    @Test
    public void emailIsStoredOnceAndSentWithEveryRequest() throws Exception {
        // The second setEmail does not replace the first, and the later event carries the first
        // address.
        AdStoreConnector.setEmail(app, "first@example.com");
        AdStoreConnector.setEmail(app, "second@example.com");
        AdStoreConnector.event(app, "CV");
        assertEquals("first@example.com", one("event").params.get("email"));
    }

    @Test
    public void stopHoldsSendingBackUntilTheVersionChanges() throws Exception {
        // With AsoManager active, opening the browser is followed by a status request authorized
        // with the access code. Rest.nonclickInstall then sends the map entries as nci parameters.
        MetaDataProxy.putString(app, MetaData.AsoManager, "active");
        AdStoreConnector.track(app);
        one("track");
        nextStarted();
        // ブラウザを開くとASOマネージャーがアプリ状態を取得する
        assertEquals("EXAMPLE01", one("status").auth);

        Map<String, String> log = new HashMap<String, String>();
        log.put("app", "jp.example.game");
        new Rest(app).nonclickInstall(log);
        assertEquals("jp.example.game", one("nci").params.get("app"));

        // STOPPED is the server's stopped code. The first event is still sent, and its reply
        // leaves "stop" in PACKET_STATUS. The following event is held back, so the count stays at
        // one.
        MetaDataProxy.putString(app, MetaData.AccessCode, "STOPPED");
        AdStoreConnector.event(app, "CV");
        one("event");
        assertEquals("stop", MetaDataProxy.getPreferences(app).getString(Rest.PACKET_STATUS, null));
        AdStoreConnector.event(app, "CV");
        settle();
        one("event");

        // アプリのバージョンが変わると停止中でも送信する
        MetaDataProxy.getPreferences(app).edit().putString(Rest.APP_VERSION, "0.9").commit();
        // The stored APP_VERSION 0.9 differs from the app's 1.0, so this event is sent despite the
        // stop and the count reaches 2.
        AdStoreConnector.event(app, "CV");
        received("event", 2);
    }

    @Test
    public void installReferrerIsSentAndCarriedByTrack() throws Exception {
        MetaDataProxy.putString(app, MetaData.Browser, "referrer");
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad");
        // The broadcast is limited to the app's own package, and draining the looper runs the
        // receiver. The expected publisherKey is the literal "referrer=" followed by the raw
        // extra, and the browser opens from the referrer rather than from track.
        app.sendBroadcast(referrer.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("referrer=utm_source=ad", one("referrer").params.get("publisherKey"));
        assertNotNull(nextStarted());

        // リファラ起動の設定では、起動の送信はブラウザを開かない
        AdStoreConnector.track(app);
        assertEquals("referrer=utm_source=ad", one("track").params.get("publisherKey"));
        assertNoBrowser();
    }
}
