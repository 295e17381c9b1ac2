/*
 * Resolves a device identifier for tracking: the kind is chosen from the stored deviceId setting,
 * and the value is MD5-hashed unless the hash setting is false. Most lookups first read a cached
 * value from a per-access-code file through SdCardSupport. When no file exists, they ask the
 * platform and write the result back, so later calls reuse it. The generated UUID is also kept in
 * shared preferences, and each of its two copies is restored from the other. The advertising ID
 * falls back to that UUID when the Google Play Services lookup throws.
 */
package jp.melviria.tracking.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.DeviceID;

/**
 * デバイス関連のユーティリティ.<br/>
 */
public final class AdStoreDevice {

	/**
	 * AdvertisingIDのキー.
	 */
	protected static final String ADVERTISING_ID = "AdvertisingId";

	/**
	 * private コンストラクタ.<br/>
	 * 　隠蔽.
	 */
	private AdStoreDevice() {
		// 処理なし
	}

	/**
	 * AdStoreAPIトラッキング用デバイスID取得.
	 *
	 * @param context コンテキスト
	 * @return String型.
	 */
	public static String getId(final Context context) {
		// Uses the type stored under MetaData.deviceId; with nothing stored, getDeviceIdType
		// resolves to advertisingId.
		return getId(context, getDeviceIdType(context));
	}

	/**
	 * AdStoreAPIトラッキング用デバイスID取得.
	 *
	 * @param context コンテキスト
	 * @return String型.
	 */
	public static String getId(final Context context, final DeviceId devType) {
		// Hashing is on by default because isHash falls back to true, so a caller gets the MD5
		// form unless the setting was stored as false.
		if (isHash(context)) {
			return Crypto.encryptMd5(getIdAsRaw(context, devType));
		} else {
			return getIdAsRaw(context, devType);
		}
	}
	/**
	 * トラッキング配信用デバイスID取得.
	 *
	 * @param context コンテキスト
	 * @return String型.
	 */
	public static String getIdAsRaw(final Context context, final DeviceId devType) {
		String result = null;

		// Only the explicit types below pick another source; all, null and any other value end on
		// the advertising ID. For example, a null devType fails every equals test and reaches the
		// final else.
		if (DeviceId.imei.equals(devType)) {
			result = getImei(context);
		} else if (DeviceId.all.equals(devType)) {
			result = getAdvertisingId (context);
		} else if (DeviceId.uuid.equals(devType)) {
			result = getUuid(context);
		} else if (DeviceId.androidId.equals(devType)) {
			result = getAndroidId (context);
		} else if (DeviceId.macAddress.equals(devType)) {
			result = getMacAddress(context);
		} else if (DeviceId.odin.equals(devType)) {
			result = getOdin(context);
		} else if (DeviceId.advertisingId.equals(devType)) {
			result = getAdvertisingId (context);
		} else {
			result = getAdvertisingId (context);
		}

		return result;
	}

	/**
	 * 全デバイスID取得
	 *
	 * @param context コンテキスト
	 * @return DeviceID型.
	 */
	public static DeviceID getAllId(final Context context) {
		return getAllId(context, false);
	}

	/**
	 * 全デバイスID取得
	 *
	 * @param context コンテキスト
	 * @param hash ハッシュ化するか
	 * @return DeviceID型.
	 */
	public static DeviceID getAllId(final Context context, final boolean hash) {
		// Calls every getter, so one call may touch external storage, shared preferences, Wi-Fi
		// and Play Services. getOdin reads the MAC address a second time, normally from the file
		// that getMacAddress has just written.
		DeviceID devid = new DeviceID();
		if (hash) {
			devid.setImei(Crypto.encryptMd5(getImei(context)));
			devid.setUuid(Crypto.encryptMd5(getUuid(context)));
			devid.setMacAddress(Crypto.encryptMd5(getMacAddress(context)));
			devid.setAndroidId(Crypto.encryptMd5(getAndroidId(context)));
			devid.setOdin(Crypto.encryptMd5(getOdin(context)));
			devid.setAdvertisingId(Crypto.encryptMd5(getAdvertisingId(context)));
		} else {
			devid.setImei(getImei(context));
			devid.setUuid(getUuid(context));
			devid.setMacAddress(getMacAddress(context));
			devid.setAndroidId(getAndroidId(context));
			devid.setOdin(getOdin(context));
			devid.setAdvertisingId(getAdvertisingId(context));
		}

		return devid;
	}

	/**
	 * IMEIを取得する.
	 * 1.ストレージから読み込んでみて、取れたら返す
	 * 2.取れなかったら端末から取得を試み、ストレージに書き出す
	 *
	 * @param context 　コンテキスト
	 * @return String型.
	 */
	public static String getImei(final Context context) {
		// 保存ファイルから取得を試みる
		String id = SdCardSupport.readFile(context, DeviceId.imei.name());
		// The platform is asked only when no cache file exists; a cached value is returned as is,
		// including the zero placeholder.
		if (id == null) {

			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}

			// IMEIオールゼロの場合
			if (id == null || id.length() == 0 || id.equals("000000000000000") || id.equals("0")) {
				// Null, empty, "0" and the fifteen-zero value all become fifteen zeros, so this
				// path never caches a null IMEI and later calls read the placeholder back.
				id = "000000000000000";
			}

			SdCardSupport.writeFile(context, DeviceId.imei.name(), id);
		}

		return id;
	}

	/**
	 * GeneratedId(UUID)を取得する.
	 *
	 * @param context 　コンテキスト
	 * @return String型.
	 */
	public static synchronized String getUuid(final Context context) {

		// 保存ファイルから取得を試みる
		String writeId = SdCardSupport.readFile(context, DeviceId.uuid.name());

		// SharedPreferenceからの読み込みを試みる
		SharedPreferences sp = MetaDataProxy.getPreferences(context);
		String shareId = sp.getString(DeviceId.uuid.name(), null);

		String id = null;
		// The method is synchronized, so concurrent first calls in this process cannot each create
		// a different UUID.
		if (shareId == null && writeId == null) {
			// どちらもnullなら新規に作る
			id = UUID.randomUUID().toString();
			// The new UUID goes to both stores, so later calls, including the advertising-ID
			// fallback, return the same value.
			sp.edit().putString(DeviceId.uuid.name(), id).commit();

			// SDカードの書き込み
			SdCardSupport.writeFile(context, DeviceId.uuid.name(), id);

		} else if (shareId == null && writeId != null) {
			// sharePrefのみnull
			sp.edit().putString(DeviceId.uuid.name(), writeId).commit();
			// The file copy restores the missing preference; when both copies exist, the
			// preference value wins even if they differ.
			id = writeId;
		} else if (shareId != null && writeId == null) {
			// sdcardのみnull
			SdCardSupport.writeFile(context, DeviceId.uuid.name(), shareId);
			id = shareId;
		} else {
			id = shareId;
		}

		return id;
	}

	/**
	 * AndroidIDを取得する.
	 *
	 * @param context 　コンテキスト
	 * @return String型.
	 */
	public static String getAndroidId(final Context context) {
		// 保存ファイルから取得を試みる
		String id = SdCardSupport.readFile(context, DeviceId.androidId.name());
		if (id == null) {
			// The value from the secure settings is cached, so later calls read the file instead.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			SdCardSupport.writeFile(context, DeviceId.androidId.name(), id);
		}

		return id;

	}

	/**
	 * Wifi接続されているMACアドレスを取得する.
	 *
	 * @param context
	 *            コンテキスト
	 * @return String型.
	 */
	public static String getMacAddress(final Context context) {
		// 保存ファイルから取得を試みる
		String id = null;
		// Only InterruptedException from the sleeps is caught; it makes the method return null,
		// and nothing is written.
		try {
			id = SdCardSupport.readFile(context, DeviceId.macAddress.name());
			if (id == null) {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				// If the current connection info gives no MAC address, Wi-Fi is switched on for a
				// while to retry.
				id = wm.getConnectionInfo().getMacAddress();

				// 取得できなかった場合.
				if (id == null) {
					// 起動前の状態を取得
					boolean oldWifiStatus = wm.isWifiEnabled();
					if (!oldWifiStatus) {
						wm.setWifiEnabled(true);
					}
					// wifiを起動し、MacAddress取得.
					int retry = 0;
					// Polls up to 10 times and sleeps 2000 ms after each read, even a successful
					// one. A device that never reports a MAC blocks the calling thread for about
					// 20 seconds.
					while (retry < 10 && id == null) {
						id = wm.getConnectionInfo().getMacAddress();

						Thread.sleep(2000);
						retry++;
					}
					// Wi-Fi is turned back off only if it was off before, after a further 10000 ms
					// wait, so the worst case is about 30 seconds.
					if (!oldWifiStatus) {
						// wifi待つ
						Thread.sleep(10000);
						// wifi切る
						wm.setWifiEnabled(false);
					}
				}

				// Caching the result lets later calls read the file instead of polling Wi-Fi
				// again.
				SdCardSupport.writeFile(context, DeviceId.macAddress.name(), id);
			}
		} catch (InterruptedException e) {
			Logger.error(Service.name.getText(), "割り込みが発生しました", e);
			id = null;
		}
		return id;
	}

	/**
	 * ODINを取得する.<br/>
	 * MacAddressをSHAでハッシュ化したものがODINとなる.
	 *
	 * @param context 　コンテキスト
	 * @return String型.
	 */
	public static String getOdin(final Context context) {
		// Built on getMacAddress, so it shares that cache and, on a first call, its Wi-Fi polling.
		return Crypto.encryptSha(getMacAddress(context));
	}

	/**
	 * AdvertisingIDを取得する.<br/>
	 * Google Play Serviceのライブラリを利用する為、<br/>
	 * Try - Catch処理をここで持ち、失敗した場合はGeneratedId(UUID)にフォールバックする.
	 *
	 * @param context 　コンテキスト
	 * @return String型.
	 */
	public static String getAdvertisingId(final Context context) {
		String id = SdCardSupport.readFile(context, DeviceId.advertisingId.name());

		// On any Play Services exception the UUID stands in, and it is then cached as the
		// advertising ID. Later calls keep returning that UUID even once Play Services works.
		if (id == null) {
			AdvertisingIdClient.Info ai;
			try {
				ai = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
				id = ai.getId();
			} catch (Exception e) {
				Logger.warn(Service.name.getText(), "AdvertisingIDの取得失敗.");
				// GPS経由が取れない場合
				id = AdStoreDevice.getUuid(context);
			}
		}

		// Runs on a cache hit too, rewriting the file with the value just read.
		SdCardSupport.writeFile(context, DeviceId.advertisingId.name(), id);
		return id;
	}

	/**
	 * getLatestAdvertisingId
	 *
	 * @param context コンテキスト
	 * @return 広告IDの最新情報
	 */
	public static String getLatestAdvertisingId(final Context context) {
		// Bypasses the file cache for both reading and writing, so a reset advertising ID shows up
		// here. On failure it falls back to the UUID, as getAdvertisingId does.
		String id;
		AdvertisingIdClient.Info ai;
		try {
			ai = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			id = ai.getId();
		} catch (Exception e) {
			Logger.warn(Service.name.getText(), "AdvertisingIDの取得失敗.");
			// GPS経由が取れない場合
			id = AdStoreDevice.getUuid(context);
		}
		return id;
	}

	/**
	 * AndroidのADトラッキング有効フラグ取得
	 *
	 * @param context コンテキスト
	 * @return 広告ID有効化 true/false
	 */
	public static Boolean isLimitAdTracking(final Context context) {

		AdvertisingIdClient.Info ai;
		Boolean flg;
		try {
			ai = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			// Inverted: true means tracking is allowed. False comes back both when the user limits
			// tracking and when the lookup fails.
			flg = !ai.isLimitAdTrackingEnabled();
		} catch (Exception e) {
			Logger.warn(Service.name.getText(), "LimitAdTrackingの取得失敗.");
			flg = false;
		}
		return flg;
	}

	/**
	 * トラッキング配信に利用するデバイスIDのタイプを取得する.
	 *
	 * @param context
	 *            コンテキスト
	 * @return DeviceId型.
	 */
	public static DeviceId getDeviceIdType(final Context context) {
		String type = MetaDataProxy.getString(context, MetaData.deviceId);
		// Matching is case-insensitive against the constant names, so "IMEI" and "imei" both
		// select imei. Null and unknown strings select advertisingId.
		DeviceId id = DeviceId.advertisingId;

		if (type == null) {
			return DeviceId.advertisingId;
		} else if (DeviceId.imei.name().equalsIgnoreCase(type)) {
			id = DeviceId.imei;
		} else if (DeviceId.uuid.name().equalsIgnoreCase(type)) {
			id = DeviceId.uuid;
		} else if (DeviceId.androidId.name().equalsIgnoreCase(type)) {
			id = DeviceId.androidId;
		} else if (DeviceId.macAddress.name().equalsIgnoreCase(type)) {
			id = DeviceId.macAddress;
		} else if (DeviceId.odin.name().equalsIgnoreCase(type)) {
			id = DeviceId.odin;
		} else if (DeviceId.advertisingId.name().equalsIgnoreCase(type)) {
			id = DeviceId.advertisingId;
		} else if (DeviceId.all.name().equalsIgnoreCase(type)) {
			id = DeviceId.all;
		} else {
			id = DeviceId.advertisingId;
		}

		return id;
	}

	/**
	 * デバイスIDにハッシュ処理を行うか否か.
	 *
	 * @param context
	 *            コンテキスト
	 * @return boolean型.
	 */
	public static boolean isHash(final Context context) {
		// UnityConnector.init stores false for any hash string other than "true" in any letter
		// case, which turns hashing off.
		return MetaDataProxy.getBoolean(context, MetaData.hash, true);
	}

	/**
	 * Facebook広告IDを取得する
	 * @param context コンテキスト
	 * @return String型のFacebook広告ID.
	 */
	public static String getFaceBookId (final Context context)
	{
		String attributionId = null;

		try {
			ContentResolver contentResolver = context.getContentResolver();
			// Asks the attribution content provider at this URI for the aid column and returns the
			// value of the first row.
			Uri uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
			String columnName = "aid";
			String[] projection = {columnName};
			Cursor cursor = contentResolver.query(uri, projection, null, null, null);

			// A null cursor and an empty result both return null; on the empty path the cursor is
			// closed first.
			if (cursor == null) {
				return null;
			}

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}

			// Any exception in the query or the read is swallowed and the method returns null.
			attributionId = cursor.getString(cursor.getColumnIndex(columnName));
			cursor.close();


		} catch (Exception e) {
			// 取得できない場合はnullを返す
			attributionId = null;
		}

		return attributionId;

	}

	/**
	 * DeviceIDのタイプ.<br/>
	 */
	public enum DeviceId {
		/**
		 * The constant names, not these text values, serve as cache file names and preference keys
		 * and are what getDeviceIdType matches.
		 */
		all("All"),
		imei("IMEI"),
		uuid("UUID"),
		androidId("AndroidID"),
		macAddress("MacAddress"),
		odin("ODIN"),
		advertisingId("AdvertisingID");

		private String text = null;

		/**
		 * コンストラクタ.
		 * @param txt
		 */
		private DeviceId(final String txt) {
			text = txt;
		}

		/**
		 * getText.
		 * @return
		 */
		public String getText() {
			return text;
		}
	}
}
