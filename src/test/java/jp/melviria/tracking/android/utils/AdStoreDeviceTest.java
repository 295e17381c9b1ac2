/*
 * Checks how AdStoreDevice picks and hashes the device id from the MetaData settings. It also
 * checks that the "all" setting makes track send every raw id.
 */
package jp.melviria.tracking.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.Map;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.ServerTestCase;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.DeviceID;

import org.junit.Test;

/**
 * デバイスIDの種別とハッシュ化の設定を確かめます。
 */
public class AdStoreDeviceTest extends ServerTestCase {

    @Test
    public void idFollowsTypeAndHashSettings() {
        // Google Playサービスが無い端末では広告IDはUUIDになる
        String uuid = AdStoreDevice.getUuid(app);
        // 36 is the length of a hyphenated UUID string, and by default the id is its MD5.
        assertEquals(36, uuid.length());
        assertEquals(Crypto.encryptMd5(uuid), AdStoreDevice.getId(app));

        MetaDataProxy.putBoolean(app, MetaData.hash, false);
        assertEquals(uuid, AdStoreDevice.getId(app));

        // With hash off and "ODIN" selected, getId still returns the SHA of the MAC, which is 40
        // characters long.
        MetaDataProxy.putString(app, MetaData.deviceId, "ODIN");
        String mac = AdStoreDevice.getMacAddress(app);
        assertNotNull(mac);
        assertEquals(Crypto.encryptSha(mac), AdStoreDevice.getId(app));
        assertEquals(40, AdStoreDevice.getId(app).length());
    }

    @Test
    public void allIdsAreHashedAndSent() throws Exception {
        // Granting READ_PHONE_STATE makes the IMEI readable. getAllId with true hashes each id,
        // while the MAC stays raw either way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceID ids = AdStoreDevice.getAllId(app, true);
        assertEquals(Crypto.encryptMd5("000000000000000"), ids.getImei());
        assertEquals(Crypto.encryptMd5(AdStoreDevice.getUuid(app)), ids.getUuid());
        assertEquals(Crypto.encryptMd5(AdStoreDevice.getOdin(app)), ids.getOdin());
        assertEquals(AdStoreDevice.getMacAddress(app), AdStoreDevice.getAllId(app).getMacAddress());

        // The track request carries the raw ids, and udidHash reports "on" because hashing is on
        // by default.
        MetaDataProxy.putString(app, MetaData.deviceId, "all");
        AdStoreConnector.track(app);
        Map<String, String> params = one("track").params;
        assertEquals("AdvertisingID", params.get("udidType"));
        assertEquals("000000000000000", params.get("imei"));
        assertEquals(AdStoreDevice.getUuid(app), params.get("uuid"));
        assertEquals(AdStoreDevice.getOdin(app), params.get("odin"));
        assertEquals("on", params.get("udidHash"));
    }
}
