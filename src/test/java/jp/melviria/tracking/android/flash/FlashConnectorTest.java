/*
 * Plays the AIR runtime. It creates a context from FlashConnector, attaches a Robolectric
 * activity, and then calls the registered functions by name with FREObject arguments. It checks
 * the requests the shared server received. Order details are passed as text in the od format and
 * are expected back unchanged.
 */
package jp.melviria.tracking.android.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

import jp.melviria.tracking.android.Reference;
import jp.melviria.tracking.android.ServerTestCase;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.server.TrackingServer.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * AIRランタイムの役としてFlashConnectorの関数を名前で呼び出します。
 */
public class FlashConnectorTest extends ServerTestCase {

    /**
     * The first line has empty category fields ",,". The test expects them to survive into od
     * unchanged.
     */
    private static final String DETAIL = "{A1,Pen,1.5,2,3.0,,}{B2,Ink,2.0,1,2.0,Cat1,Cat2}";

    private Map<String, FREFunction> functions;
    private FREContext context;

    @Before
    public void createContext() {
        // The activity is attached before any function is called. The count of 15 pins the set of
        // registered names, so adding or removing one fails here.
        context = new FlashConnector().createContext("");
        context.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
        functions = context.getFunctions();
        assertEquals(15, functions.size());
    }

    /**
     * Integer arguments become int values, other non-null ones become strings, and null leaves its
     * array slot null. Any other type throws ClassCastException, and an unregistered name throws
     * NullPointerException at get.
     */
    private FREObject call(String name, Object... args) {
        FREObject[] objs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                objs[i] = FREObject.newObject((Integer) args[i]);
            } else if (args[i] != null) {
                objs[i] = FREObject.newObject((String) args[i]);
            }
        }
        return functions.get(name).call(context, objs);
    }


    @Test
    public void trackEventsAndCourses() throws Exception {
        // The email is set before track and must ride on the track request.
        call("setEmail", "air@example.com");
        call("track");
        assertEquals("air@example.com", one("track").params.get("email"));

        call("event", "E1");
        call("eventWithMemberId", "E2", "M2");
        call("eventWithMemberIdAndValue", "E3", "M3", "300");
        Map<String, Request> events = byParam("eventCode", received("event", 3));
        assertEquals("M2", events.get("E2").params.get("memberId"));
        assertEquals("300", events.get("E3").params.get("eventValue"));

        call("addCourse", "C1", "M1");
        call("changeCourse", "C2", "M1");
        call("removeCourse", "C3", "M1");
        // Unlike AdStoreConnectorTest, courses are keyed here by eventCode, and each code's
        // eventType is then checked.
        Map<String, Request> courses = byParam("eventCode", received("course", 3));
        assertEquals("courseAdd", courses.get("C1").params.get("eventType"));
        assertEquals("courseChange", courses.get("C2").params.get("eventType"));
        assertEquals("courseRemove", courses.get("C3").params.get("eventType"));
        assertEquals("M1", courses.get("C3").params.get("memberId"));
    }

    @Test
    public void ordersKeepEmptyCategories() throws Exception {
        call("order", "O1", 100, "M1", DETAIL);
        // The nulls fill the optional currency, inDate and outDate positions. Each of these three
        // calls supplies exactly one of them.
        call("orderListing", "M2", DETAIL, "JPY", null, null);
        call("orderProduct", "M3", DETAIL, null, "IN", null);
        call("orderCart", "M4", DETAIL, null, null, "OUT");
        call("orderComplete", "O5", 500, "M5", DETAIL, "x", "y", "USD", "IN5", "OUT5");
        Map<String, Request> orders = byParam("memberId", received("order", 5));
        assertEquals(DETAIL, orders.get("M1").params.get("od"));
        assertEquals("itemOrder", orders.get("M1").params.get("eventType"));
        assertEquals("listing", orders.get("M2").params.get("eventType"));
        assertEquals("JPY", orders.get("M2").params.get("currency"));
        assertEquals("product", orders.get("M3").params.get("eventType"));
        assertEquals("IN", orders.get("M3").params.get("inDate"));
        assertEquals("cart", orders.get("M4").params.get("eventType"));
        assertEquals("OUT", orders.get("M4").params.get("outDate"));
        assertEquals("completeOrder", orders.get("M5").params.get("eventType"));
        assertEquals("O5", orders.get("M5").params.get("eventCode"));
        assertEquals("500", orders.get("M5").params.get("total"));
        assertEquals("USD", orders.get("M5").params.get("currency"));

        // 項目の足りない明細は注文ごと送られない
        call("order", "O6", 600, "M6", "{A1,Pen,1.5,2,3.0}");
        settle();
        received("order", 5);
    }

    @Test
    public void gettersReturnTheirValues() throws Exception {
        // Without an interceptor the returned URL redirects, hence the 302. getDeviceId must match
        // AdStoreDevice.getId.
        String url = call("getBrowserUrl").getAsString();
        assertTrue(url.startsWith(Reference.BROWSER_URL + "browser?xa="));
        assertEquals(302, get(url).getResponseCode());
        assertEquals(AdStoreDevice.getId(app), call("getDeviceId").getAsString());
    }
}
