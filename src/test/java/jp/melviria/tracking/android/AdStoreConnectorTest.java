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

import java.net.HttpURLConnection;
import java.util.Date;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.example.ExampleActivity;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.server.TrackingServer.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * アプリからAdStoreConnectorを呼び出し、サーバの代替が受け取った内容とSDKの動作を確かめます。
 */
public class AdStoreConnectorTest extends ServerTestCase {

    private ExampleActivity startExample() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exampleSendsTrackOnlyAfterConsentAndOpensThroughInterceptor() throws Exception {
        ExampleActivity activity = startExample();
        settle();
        assertTrue(SERVER.getRequests().isEmpty());

        answer(AlertDialog.BUTTON_POSITIVE);
        Request track = one("track");
        assertEquals("start", track.params.get("eventType"));
        assertEquals("EXAMPLE01", track.params.get("accessCode"));
        assertEquals("EXAMPLE01", track.auth);
        assertEquals("1.0", track.params.get("appVersion"));
        assertEquals(AdStoreDevice.getId(app), track.params.get("udid"));

        // 初回の起動でサーバが求めたブラウザは、インターセプタ(例のアクティビティ)が開く
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Reference.BROWSER_URL + "browser?xa="));
        assertEquals(200, get(browser.getDataString()).getResponseCode());
        assertNull(one("browser").params.get("redirectUrl"));

        // 回答が保存された後はダイアログを出さない
        ShadowAlertDialog.reset();
        AdStoreConnector.setupPermission(INFO_TYPE, activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedConsentSendsNothingUntilRepaired() throws Exception {
        ExampleActivity activity = startExample();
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
        AdStoreConnector.track(app);
        one("track");
        Intent browser = nextStarted();
        HttpURLConnection redirect = get(browser.getDataString());
        assertEquals(302, redirect.getResponseCode());
        assertEquals("https://example.com/welcome", redirect.getHeaderField("Location"));
        assertEquals("https://example.com/welcome", one("browser").params.get("redirectUrl"));

        // 既知の端末にはサーバがブラウザを求めない
        AdStoreConnector.track(app);
        received("track", 2);
        assertNoBrowser();

        // 新しい端末でも、前回のオープンから120秒以内なら開かない
        MetaDataProxy.putString(app, MetaData.deviceId, "macAddress");
        AdStoreConnector.track(app);
        received("track", 3);
        assertNoBrowser();

        MetaDataProxy.getPreferences(app).edit()
                .putLong(AdStoreConnector.BROWSER_OPEN_TIME, new Date().getTime() - 121 * 1000).commit();
        MetaDataProxy.putString(app, MetaData.deviceId, "odin");
        AdStoreConnector.track(app);
        received("track", 4);
        assertNotNull(nextStarted());
    }
}
