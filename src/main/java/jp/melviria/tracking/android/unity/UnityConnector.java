package jp.melviria.tracking.android.unity;

import android.app.Activity;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * Unity支援の為のクラス.<br/>
 * コンストラクタを隠蔽する他、全て static で宣言・実装します.<br/>
 * Unity連携の場合はAndroid用のプラグインとしてSDKをベースにした独自の任意のプラグインを利用してください.<br/>
 */
public final class UnityConnector {

	/**
	 * コンストラクタ.
	 */
	private UnityConnector () {
		// 処理なし。
	}

	/**
	 * 初期化処理.<br/>
	 * 
	 * @param activity アクティビティ
	 * @param deviceId デバイスID<br/>
	 * 	{@link AdStoreDevice.DeviceId}を参照.
	 * @param hash ハッシュ化するか<br/>
	 *  Stringのtrue/falseを指定してください.<br/>
	 * 	"true"以外(nullを含む)の場合はfalse(ハッシュ化しない)となります.
	 * <br/>
	 */
	public static void init(final Activity activity, final String deviceId, final String hash) {

		// The type is stored as text; getDeviceIdType matches it against the DeviceId constant
		// names, ignoring case, and falls back to advertisingId for null or unknown names.
		MetaDataProxy.putString(activity, MetaData.deviceId, deviceId);
		// Boolean.valueOf is true only for "true" in any letter case; null or any other text
		// stores false.
		MetaDataProxy.putBoolean(activity, MetaData.hash, Boolean.valueOf(hash));
	}

	/**
	 * トラッキング配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param redirectUrl リダイレクトするURL(未使用)
	 */
	public static void track(final Activity activity, final String accessCode, final String redirectUrl) {

		// Every entry point stores the access code first because SdCardSupport builds the cached
		// ID folder from it, so cached IDs are kept per access code.
		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		// Only track sets up Logger here; SdCardSupport also calls Logger.setup on every read and
		// write.
		Logger.setup(activity);
		AdStoreConnector.track(activity.getApplicationContext());
	}

	/**
	 * イベント配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param eventCode イベントコード
	 */
	public static void event(final Activity activity, final String accessCode, final String eventCode) {

		event(activity, accessCode, eventCode, null);
	}

	/**
	 * イベント配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param eventCode イベントコード
	 * @param memberId メンバーID
	 */
	public static void event(final Activity activity, final String accessCode, final String eventCode, final String memberId) {

		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		AdStoreConnector.event(activity, eventCode, memberId);
	}

	/**
	 * 加入配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param courseCode コースコード
	 * @param memberId メンバーID.
	 */
	public static void addCourse(final Activity activity, final String accessCode, final String courseCode, final String memberId) {

		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		AdStoreConnector.addCourse(activity, courseCode, memberId);
	}

	/**
	 * コースの変更配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param courseCode コースコード
	 * @param memberId メンバーID.
	 */
	public static void changeCourse(final Activity activity, final String accessCode, final String courseCode, final String memberId) {

		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		AdStoreConnector.changeCourse(activity, courseCode, memberId);
	}

	/**
	 * 退会配信.
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @param courseCode コースコード
	 * @param memberId メンバーID.
	 */
	public static void removeCourse(final Activity activity, final String accessCode, final String courseCode, final String memberId) {

		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		AdStoreConnector.removeCourse(activity, courseCode, memberId);
	}

	/**
	 * ブラウザリンク処理
	 * 
	 * @param activity アクティビティ
	 * @param accessCode アクセスコード
	 * @return ブラウザへ渡すURL
	 */
	public static String getBrowserUrl(final Activity activity, final String accessCode) {
		// As in the other entry points, the access code must be stored before the connector call.
		MetaDataProxy.putString(activity, MetaData.AccessCode, accessCode);
		return AdStoreConnector.getBrowserUrl(activity,  null);
	}

	/**
	 * デバイスID取得のためのメソッド.
	 * 
	 * @param activity
	 * @return デバイスID(設定によりハッシュ化済み)<br/>
	 * 	String型.
	 */
	public static String getDeviceId(final Activity activity) {
		// Uses the type and hash flag stored by init; with no stored flag isHash defaults to true,
		// so the ID is MD5-hashed.
		return AdStoreDevice.getId(activity);
	}
}
