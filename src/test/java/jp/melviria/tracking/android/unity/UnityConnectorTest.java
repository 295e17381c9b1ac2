/*
 * Calls UnityConnector's static methods with an activity and an explicit access code on each call,
 * as in the class comment. It checks the device-id settings that init applies and that each call
 * reaches the server under the code it was given.
 */
package jp.melviria.tracking.android.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import jp.melviria.tracking.android.ServerTestCase;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Crypto;
import jp.melviria.tracking.server.TrackingServer.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * UnityがJNIで行う呼び出しとして、UnityConnectorの各メソッドを呼び出します。
 */
public class UnityConnectorTest extends ServerTestCase {

    private Activity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initChangesIdTypeAndHashing() {
        // The first argument selects the id type and the second turns hashing on or off. "uuid"
        // with "true" yields the MD5 of the UUID, and "macAddress" with "false" yields the raw
        // MAC.
        UnityConnector.init(activity, "uuid", "true");
        assertEquals(Crypto.encryptMd5(AdStoreDevice.getUuid(activity)), UnityConnector.getDeviceId(activity));
        UnityConnector.init(activity, "macAddress", "false");
        assertEquals(AdStoreDevice.getMacAddress(activity), UnityConnector.getDeviceId(activity));
    }

    @Test
    public void callsReachServerWithTheirAccessCode() throws Exception {
        // A null third argument still sends the track under the given code.
        UnityConnector.track(activity, "U1", null);
        assertEquals("U1", one("track").params.get("accessCode"));

        UnityConnector.event(activity, "U2", "E1");
        UnityConnector.event(activity, "U2", "E2", "M2");
        for (Request event : received("event", 2)) {
            assertEquals("U2", event.params.get("accessCode"));
            // Only E2 was given a member id, so E1 must arrive without one.
            assertEquals(event.params.get("eventCode").equals("E2") ? "M2" : null, event.params.get("memberId"));
        }

        UnityConnector.addCourse(activity, "U3", "C1", "M1");
        UnityConnector.changeCourse(activity, "U3", "C2", "M1");
        UnityConnector.removeCourse(activity, "U3", "C3", "M1");
        for (Request course : received("course", 3)) {
            // The course calls carry the access code as the request's auth value.
            assertEquals("U3", course.auth);
            assertEquals("M1", course.params.get("memberId"));
        }

        get(UnityConnector.getBrowserUrl(activity, "U4"));
        // The URL must be fetched before the server can record the browser request with U4.
        assertEquals("U4", one("browser").params.get("accessCode"));
    }
}
