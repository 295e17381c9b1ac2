/*
 * Builds tracking requests, sends them to a remote server and reads the JSON reply. Each public
 * entry point (track, event, the course methods, order, nonclickInstall, getAppStatus) builds a
 * Reference and passes it to send, and most then hand the reply to isJsonParseBrowserOpen.
 * creatReference gathers device, locale, app and ID values plus caller extras and a random number
 * into an inner query, then encrypts that whole query into the single "xa" parameter on the base
 * URL. Shared preferences carry state between calls: the packet status from the last reply decides
 * whether send goes out, and the stored SDK and app versions let one request through after an
 * upgrade even while stopped. In economy mode a flag limits track to one send.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.BrowserStatus;
import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.code.Function;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.code.PacketStatus;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.AdStoreDevice.DeviceId;
import jp.melviria.tracking.android.utils.BooleanSupport;
import jp.melviria.tracking.android.utils.Crypto;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.android.utils.SdCardSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reads preferences, metadata and package info through the context given to the
 * constructor.
 */
public class Rest {

    /**
     * 暗号化Query
     */
    public static final String PARAM_AES = "xa";
    /**
     * Key under which getReferrerMap sends the stored referrer, as the single value
     * "referrer=<stored text>", encoded once by getTrackParameterMap.
     */
    private static final String PARAM_PUBLISHER_KEY = "publisherKey";

    // 基本情報
    private static final String PARAM_SDK_VERSIOM = "sdkVersion";
    private static final String PARAM_EVENT_TYPE = "eventType";
    private static final String PARAM_EVENT_CODE = "eventCode";
    /**
     * Value comes from Reference.getDeviceId(context), whatever udidType is chosen.
     */
    private static final String PARAM_UNIQUE_DEVICE_ID = "udid";
    private static final String PARAM_DEVICE_NAME = "deviceName";
    private static final String PARAM_DEVICE_TYPE = "deviceType";
    private static final String PARAM_OS_VERSION = "osVersion";
    private static final String PARAM_COUNTRY_CODE = "countryCode";
    private static final String PARAM_LANGUAGE_CODE = "languageCode";
    public static final String TIME_ZONE = "timeZone";
    public static final String DISPLAY_SIZE = "displaySize";
    public static final String PARAM_EMAIL = "email";
    private static final String PARAM_APP_VERSION = "appVersion";
    /**
     * Same text as PARAM_APP_VERSION. send writes the app version under this key and reads it back
     * under PARAM_APP_VERSION, so the two must stay equal.
     */
    public static final String APP_VERSION = "appVersion";
    private static final String PARAM_MEMBER_ID = "memberId";
    /**
     * Label chosen in creatReference from AdStoreDevice.getDeviceIdType; the all type is labelled
     * advertisingId.
     */
    private static final String PARAM_UDID_TYPE = "udidType";
    private static final String PARAM_UDID_HASH = "udidHash";
    /**
     * The individual ID keys from imei to advertisingId are sent only when the device ID type is
     * all. advertisingId is also added for every other type.
     */
    private static final String PARAM_DEVICE_ID_IMEI = "imei";
    private static final String PARAM_DEVICE_ID_UUID = "uuid";
    private static final String PARAM_DEVICE_ID_ANDROID_ID = "androidId";
    private static final String PARAM_DEVICE_ID_MAC_ADDRESS = "macAddress";
    private static final String PARAM_DEVICE_ID_ODIN = "odin";
    private static final String PARAM_DEVICE_ID_ADVERTISING_ID = "advertisingId";
    public static final String PARAM_FACE_BOOK_ID = "facebookId";
    /**
     * Sent as the toString of AdStoreDevice.isLimitAdTracking(context).
     */
    public static final String PARAM_TRACKING_ENABLED = "identifierForAdvertisingEnabled";
    /**
     * Carries a random number from 0 to 999 as the last inner query parameter.
     */
    public static final String PARAM_RANDOM = "rmd";
    /**
     * Filled from MetaData.AccessCode; sendRequest sends the same value again as the "auth"
     * request header.
     */
    private static final String PARAM_ACCESS_CODE = "accessCode";
    /**
     * inDate and outDate, like ext1, ext2 and currency, go into the order map only when non-null,
     * and getOrderMap does not encode them.
     */
    public static final String IN_DATE = "inDate";
    public static final String OUT_DATE = "outDate";

    // オーダー情報
    private static final String PARAM_TOTAL = "total";
    /**
     * Holds the text from AdStoreOrderDetail.getParameterValeu().
     */
    private static final String PARAM_MIN_ORDER_DETAIL = "od";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String CURRENCY = "currency";
    /**
     * Asoマネージャーパラメータ
     */
    public static final String PACKET_STATUS = "packetStatus";

    // SDKバージョン値
    private static final String PARAM_SDK_VERSIOM_VALUE = "5.3.1";
    // イベントパラメータ
    public static final String EVENT_VALUE = "eventValue";
    /**
     * 接続タイムアウト時間
     */
    private static final int CONNECTION_TIMEOUT = 1500;
    /**
     * データ取得時間値
     */
    private static final int DATA_GETTING_TIMEOUT = 3000;
    /**
     * データ送信可能最少の年度
     */
    private static final int THRAESHOLD_SENDING_DATA = 2010;
    /**
     * APIを送信したどうかのフラグ
     */
    protected static final String TRACK_FLG = "SendTrack";
    /**
     * aplicationContext保持
     */
    private Context context = null;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public Rest(Context context) {
        super();
        this.context = context;
    }

    /**
     * コンバージョン
     *
     * @return 処理結果(true ブラウザを立ち上げる false　ブラウザを立ち上げない）
     */
    public final boolean track() {
        // Stays false when economy mode skips the send, or when the reply lacks an active
        // browserOpenStatus.
        boolean result = false;
        // Economy mode defaults to off when the metadata entry is absent.
        boolean economyMode = MetaDataProxy.getBoolean(context, MetaData.EconomyMode, false);
        if (economyMode) {
            SharedPreferences preferences = MetaDataProxy.getPreferences(context);
            if (!preferences.getBoolean(TRACK_FLG, false)) {
                // The flag is committed before sending, so in economy mode a send that throws or
                // returns nothing is not tried again on later calls.
                preferences.edit().putBoolean(TRACK_FLG, true).commit();
                // getReferrerMap returns null when no referrer is stored, and then no extra
                // parameters are added.
                Reference reference = createSocketReference(Function.track, EventType.start, getReferrerMap());
                String jsonString = send(reference);
                result = isJsonParseBrowserOpen(jsonString);
            }

        } else {
            // Outside economy mode every call sends, with no flag check.
            Reference reference = createSocketReference(Function.track, EventType.start, getReferrerMap());
            String jsonString = send(reference);
            result = isJsonParseBrowserOpen(jsonString);
        }
        return result;
    }

    /**
     * イベント
     *
     * @param eventCode
     * @param memberId
     * @param value
     * @return
     */
    public final boolean event(String eventCode, String memberId, String value) {
        // eventCode goes out as the eventCode parameter. memberId travels in the productCode
        // argument, which creatReference sends as memberId. A null value adds no eventValue.
        Reference reference = createSocketReference(Function.event, EventType.custom, eventCode, memberId, getEventMap(value));
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    /**
     * コース投入
     */
    public final boolean addCourse(String courseCode, String memberId) {
        // Course calls send courseCode as eventCode and add no extra parameters; only the event
        // type tells add, change and remove apart.
        Reference reference = createSocketReference(Function.course, EventType.courseAdd, courseCode, memberId, null);
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    /**
     * コース変更
     *
     * @param courseCode
     * @param memberId
     * @return
     */
    public final boolean changeCourse(String courseCode, String memberId) {
        Reference reference = createSocketReference(Function.course, EventType.courseChange, courseCode, memberId, null);
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    /**
     * コース削除
     */
    public final boolean removeCourse(String courseCode, String memberId) {
        Reference reference = createSocketReference(Function.course, EventType.courseRemove, courseCode, memberId, null);
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    /**
     * ノンクリックインストール
     *
     * @param sortMap ノンクリックのアプリのログデータ
     */
    public final String nonclickInstall(Map<String, String> sortMap) {
        // Returns the raw reply and skips isJsonParseBrowserOpen, so the stored packet status is
        // not updated. creatReference adds the map values as given, without calling
        // Encoder.encode.
        Reference reference = createSocketReference(Function.nci, EventType.start, null, null, sortMap);
        return send(reference);
    }

    /**
     * 注文イベント
     *
     * @param orderId
     * @param total
     * @param memberId
     * @param detail
     * @return
     */
    public final boolean order(String orderId, int total, String memberId, AdStoreOrderDetail detail) {
        // Uses the itemOrder event type with no ext, currency or date values.
        return order(orderId, total, memberId, detail, null, null, EventType.itemOrder, null, null, null);
    }

    /**
     * 注文イベント
     *
     * @param orderId
     * @param total
     * @param memberId
     * @param detail
     * @param ext1
     * @param ext2
     * @param eventType
     * @return
     */
    public final boolean order(String orderId, int total, String memberId, AdStoreOrderDetail detail, String ext1, String ext2, EventType eventType, String currency, String inDate, String outDate) {
        // orderId goes out as eventCode. detail must be non-null, because getOrderMap calls it
        // directly.
        Reference reference = createSocketReference(Function.order, eventType, orderId, memberId, getOrderMap(total, detail, ext1, ext2, currency, inDate, outDate));
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    /**
     * 独自イベントによる注文イベント。
     *
     * @param custom
     * @param orderId
     * @param memberId
     * @param detail
     * @return
     */
    public final boolean order(String orderId, int total, String memberId, AdStoreOrderDetail detail, String custom, String currency, String inDate, String outDate) {
        // EventType.valueOf throws IllegalArgumentException unless custom exactly matches a
        // constant name, and NullPointerException when custom is null.
        Reference reference = createSocketReference(Function.order, EventType.valueOf(custom), orderId, memberId, getOrderMap(total, detail, null, null, currency, inDate, outDate));
        String jsonString = send(reference);
        return isJsonParseBrowserOpen(jsonString);
    }

    public final boolean order(String memberId, AdStoreOrderDetail detail, EventType eventType, String currency, String inDate, String outDate) {
        Random random = new Random();
        // The order ID is a random number from 0 to 999,999,999, for example "48213". The total
        // sent is 0.
        int randomNumber = random.nextInt(1000000000);
        return this.order(String.valueOf(randomNumber), 0, memberId, detail, null, null, eventType, currency, inDate, outDate);
    }

    public final boolean order(String orderId, String memberId, AdStoreOrderDetail detail, EventType eventType, String currency, String inDate, String outDate) {
        // Sends total 0 with no ext values.
        return this.order(orderId, 0, memberId, detail, null, null, eventType, currency, inDate, outDate);
    }

    /**
     * URLデータを取得する。
     *
     * @return URLに取得するデータ
     */
    public final String getAppStatus() {
        // The status URL carries no query parameters and no "xa" value, but it still passes
        // through send, so the packet status and version checks apply.
        Reference reference = new Reference(Reference.SOCKET_URL + Function.status);
        return send(reference);
    }

    /**
     * 送信処理
     *
     * @param reference
     * @return
     */
    public final String send(Reference reference) {
        String result = null;
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // The current time is used only for its year. Sending normally needs a year after 2010, so
        // a clock reset to 2009 blocks requests unless a version changed.
        Time now = new Time();
        now.setToNow();
        PackageInfo packageInfo = null;
        // アプリのパッケージ情報を取得する。
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

        } catch (Exception e) {
            // On failure packageInfo stays null.
            Logger.warn(Service.name.getText(), "アプリのパッケージ情報取得に失敗しました。");
        }
        // ライブラリバージョン情報を取得する。
        String preSdkVersion = preferences.getString(PARAM_SDK_VERSIOM, null);

        // 保存APPバージョン情報を取得する。
        String preAppVersion = null;
        try {
            // SharedPreferences.getString throws ClassCastException when the stored value is not a
            // String. preAppVersion then stays null, so the upgrade branch below treats the
            // version as changed.
            preAppVersion = preferences.getString(PARAM_APP_VERSION, null);

        } catch (ClassCastException e) {
            Logger.info("sdk upgrade", "appVersionを取得できません。");
        }

        // ASOマネージャーの状態確認
        if (!PacketStatus.stop.name().equals(preferences.getString(PACKET_STATUS, PacketStatus.active.name())) && now.year > THRAESHOLD_SENDING_DATA) {
            // This branch runs when the stored packet status is not stop (a missing entry counts
            // as active) and the year is after 2010. The versions are recorded first, so a later
            // stopped-state call compares against them.
            preferences.edit().putString(PARAM_SDK_VERSIOM, PARAM_SDK_VERSIOM_VALUE).commit();
            preferences.edit().putString(APP_VERSION, packageInfo.versionName).commit();
            result = sendRequest(reference);
        } else if (preSdkVersion == null || !preSdkVersion.equals(PARAM_SDK_VERSIOM_VALUE) || preAppVersion == null || !preAppVersion.equals(packageInfo.versionName)) {
            // バージョンが変わった場合は停止中でも送信する
            preferences.edit().putString(PARAM_SDK_VERSIOM, PARAM_SDK_VERSIOM_VALUE).commit();
            // This branch runs when sending is stopped or the year is 2010 or earlier. It sends
            // only if the stored SDK or app version differs from the current one, then records
            // both. The next call in the same state finds them equal and returns null.
            preferences.edit().putString(APP_VERSION, packageInfo.versionName).commit();
            result = sendRequest(reference);
        }
        // null means neither branch sent anything.
        return result;
    }

    /**
     * 送信処理
     *
     * @param reference
     * @return
     */
    private String sendRequest(Reference reference) {
        BufferedReader bufferdReader = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection urlConnection = null;
        String result = null;
        // リクエストをログ出力
        Logger.debug("Request URL", reference.getUrl());

        try {
            URL url = new URL(reference.getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(DATA_GETTING_TIMEOUT);
            // The same access code that is encrypted into the query is also sent as the "auth"
            // header.
            urlConnection.setRequestProperty("auth", MetaDataProxy.getString(context, MetaData.AccessCode));
            //　接続
            urlConnection.getResponseMessage();
            urlConnection.connect();
            // HttpURLConnection.getInputStream throws an IOException for error status codes, so an
            // HTTP error ends up in the catch below and never returns a body.
            inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
            bufferdReader = new BufferedReader(inputStreamReader);

            // バッファーリーダーから一行ずつ読み込む
            StringBuilder builder = new StringBuilder();
            String temp;
            while ((temp = bufferdReader.readLine()) != null) {
                // A newline is appended after every line, so a non-empty body always ends with
                // "\n". For example, the one-line reply "{}" becomes "{}\n".
                builder.append(temp + "\n");
            }
            result = builder.toString();
            // レスポンスコードとレスポンスボディをログ出力
            Logger.debug("Http Status Code", String.valueOf(urlConnection.getResponseCode()));
            Logger.debug("Http Response Size", String.valueOf(result.length()));
            Logger.verbose("Http Response Body", result);

        } catch (Exception e) {
            // Any failure is rethrown unchecked: a bad URL, a connect timeout after 1.5 s, a read
            // timeout after 3 s, or an HTTP error. No public method here catches it.
            throw new RuntimeException(e);
        } finally {
            try {
                // The reader is closed before its underlying stream reader. A close failure is
                // only logged.
                if (bufferdReader != null) {
                    bufferdReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

            } catch (IOException e2) {
                Logger.error("Stream Close", "Fail", e2);
            }
            if (urlConnection != null) {
                // Disconnects even after an exception, so the connection is not left open.
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * 共通参数を追加とURLを作成
     *
     * @param function
     * @return
     */
    public final Reference createBrowserReference(Function function, EventType eventType, Map<String, String> addSortMap) {
        // The browser variant sends no eventCode or memberId.
        return this.createBrowserReference(function, eventType, null, null, addSortMap);
    }

    /**
     * 共通参数を追加とURLを作成
     *
     * @param function
     * @return
     */
    private Reference createBrowserReference(Function function, EventType eventType, String eventCode, String productCode, Map<String, String> addSortMap) {
        // The base URL is BROWSER_URL plus the function name. The encrypted query is added to it
        // later.
        Reference reference = new Reference(Reference.BROWSER_URL + function.name());
        return creatReference(reference, function, eventType, eventCode, productCode, addSortMap);
    }

    /**
     * 共通参数を追加とURLを作成
     *
     * @param function
     * @return
     */
    public final Reference createSocketReference(Function function, EventType eventType, Map<String, String> addSortMap) {
        // The socket variant used by track sends no eventCode or memberId.
        return this.createSocketReference(function, eventType, null, null, addSortMap);
    }

    /**
     * 共通参数を追加とURLを作成
     *
     * @param function
     * @return
     */
    private Reference createSocketReference(Function function, EventType eventType, String eventCode, String productCode, Map<String, String> addSortMap) {
        // The base URL is SOCKET_URL plus the function name, for example SOCKET_URL + "event".
        Reference reference = new Reference(Reference.SOCKET_URL + function.name());
        return creatReference(reference, function, eventType, eventCode, productCode, addSortMap);
    }

    private Reference creatReference(Reference parmanentReference, Function function, EventType eventType, String eventCode, String productCode, Map<String, String> addSortMap) {
        try {
            // The inner reference only collects parameters; its query string is encrypted and is
            // never sent as-is.
            Reference reference = new Reference();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // 必須基礎パラメータ
            reference.addQueryParameter(PARAM_ACCESS_CODE, Encoder.encode(MetaDataProxy.getString(context, MetaData.AccessCode)));
            reference.addQueryParameter(PARAM_EVENT_TYPE, Encoder.encode(eventType.name()));
            reference.addQueryParameter(PARAM_EVENT_CODE, Encoder.encode(eventCode));
            reference.addQueryParameter(PARAM_UNIQUE_DEVICE_ID, Encoder.encode(Reference.getDeviceId(context)));
            reference.addQueryParameter(PARAM_DEVICE_NAME, Encoder.encode(Build.MODEL));
            reference.addQueryParameter(PARAM_DEVICE_TYPE, Encoder.encode("android"));
            reference.addQueryParameter(PARAM_OS_VERSION, Encoder.encode(Build.VERSION.RELEASE));
            reference.addQueryParameter(PARAM_COUNTRY_CODE, Encoder.encode(Locale.getDefault().getCountry()));
            reference.addQueryParameter(PARAM_LANGUAGE_CODE, Encoder.encode(Locale.getDefault().getLanguage()));
            reference.addQueryParameter(TIME_ZONE, Encoder.encode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            reference.addQueryParameter(DISPLAY_SIZE, Encoder.encode(displayMetrics.widthPixels + ":" + displayMetrics.heightPixels));
            // The email is read from a file through SdCardSupport and is added only when that file
            // yields a value.
            String email = SdCardSupport.readFile(context, PARAM_EMAIL);
            if (email != null) {
                reference.addQueryParameter(PARAM_EMAIL, Encoder.encode(email));
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Sends the current versionName. The same value is what send compares with the stored
            // appVersion.
            reference.addQueryParameter(PARAM_APP_VERSION, Encoder.encode(packageInfo.versionName));
            // The productCode argument is sent under the memberId key.
            reference.addQueryParameter(PARAM_MEMBER_ID, Encoder.encode(productCode));
            reference.addQueryParameter(PARAM_SDK_VERSIOM, Encoder.encode(PARAM_SDK_VERSIOM_VALUE));
            // 端末ID関係
            DeviceId targetType = AdStoreDevice.getDeviceIdType(context);
            if (DeviceId.imei.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.imei.getText()));
            } else if (DeviceId.uuid.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.uuid.getText()));
            } else if (DeviceId.androidId.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.androidId.getText()));
            } else if (DeviceId.macAddress.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.macAddress.getText()));
            } else if (DeviceId.odin.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.odin.getText()));
            } else if (DeviceId.advertisingId.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.advertisingId.getText()));
            } else if (DeviceId.all.equals(targetType)) {
                reference.addQueryParameter(PARAM_UDID_TYPE, Encoder.encode(DeviceId.advertisingId.getText()));
                reference.addQueryParameter(PARAM_DEVICE_ID_IMEI, Encoder.encode(AdStoreDevice.getImei(context)));
                reference.addQueryParameter(PARAM_DEVICE_ID_UUID, Encoder.encode(AdStoreDevice.getUuid(context)));
                reference.addQueryParameter(PARAM_DEVICE_ID_ANDROID_ID, Encoder.encode(AdStoreDevice.getAndroidId(context)));
                reference.addQueryParameter(PARAM_DEVICE_ID_MAC_ADDRESS, Encoder.encode(AdStoreDevice.getMacAddress(context)));
                reference.addQueryParameter(PARAM_DEVICE_ID_ODIN, Encoder.encode(AdStoreDevice.getOdin(context)));
                reference.addQueryParameter(PARAM_DEVICE_ID_ADVERTISING_ID, Encoder.encode(AdStoreDevice.getLatestAdvertisingId(context)));
            } else {
                // Any other type, including null, falls back to the advertisingId label.
                reference.addQueryParameter(PARAM_UDID_TYPE, DeviceId.advertisingId.getText());
            }

            // The hash setting is sent as BooleanSupport's on/off text.
            reference.addQueryParameter(PARAM_UDID_HASH, Encoder.encode(BooleanSupport.toStringOnOff(AdStoreDevice.isHash(context))));
            reference.addQueryParameter(PARAM_TRACKING_ENABLED, Encoder.encode(AdStoreDevice.isLimitAdTracking(context).toString()));
            // FaceBookから取得したIDを取得する。
            reference.addQueryParameter(PARAM_FACE_BOOK_ID, Encoder.encode(AdStoreDevice.getFaceBookId(context)));
            // 広告IDを追加(全ID送信時は追加済み)
            if (!DeviceId.all.equals(targetType)) {
                // For every type except all this adds advertisingId here, because the all branch
                // already added it; the key therefore appears exactly once.
                reference.addQueryParameter(PARAM_DEVICE_ID_ADVERTISING_ID, Encoder.encode(AdStoreDevice.getLatestAdvertisingId(context)));
            }
            // 追加パラメータ
            if (addSortMap != null) {
                // Extras follow the common parameters in the map's iteration order, which HashMap
                // does not fix. Values are added as given, without calling Encoder.encode.
                for (Map.Entry<String, String> entryMap : addSortMap.entrySet()) {
                    reference.addQueryParameter(entryMap.getKey(), entryMap.getValue());
                }
            }
            // ランダム数を追加
            reference.addQueryParameter(PARAM_RANDOM, String.valueOf(new Random().nextInt(1000)));
            // The inner query string is AES-encrypted, Base64-encoded and then URL-encoded, and
            // becomes the passed-in reference's "xa" parameter. That reference is changed in place
            // and returned.
            parmanentReference.addQueryParameter(PARAM_AES, Encoder.encode(Crypto.encryptAesWithBase64(reference.getQueryString())));
            return parmanentReference;
        } catch (NameNotFoundException e) {
            // Only getPackageInfo can raise this exception. It is turned into an unchecked
            // exception, so callers never get a partly built reference.
            throw new RuntimeException("アプリのバージョン取得に失敗しました");
        }
    }

    /**
     * 追加パラメータを取得する
     *
     * @param key
     * @param value
     * @return
     */
    private Map<String, String> getTrackParameterMap(String key, String value) {
        Map<String, String> sort = new HashMap<String, String>();
        // Unlike getOrderMap and getEventMap, this map encodes its value before creatReference
        // adds it.
        sort.put(key, Encoder.encode(value));
        return sort;
    }

    /**
     * オーダーパラメータを取得する。
     *
     * @param total
     * @param detail
     * @return
     */
    private Map<String, String> getOrderMap(int total, AdStoreOrderDetail detail, String ext1, String ext2, String currency, String inDate, String outDate) {
        Map<String, String> map = new HashMap<String, String>();
        // The total is written as a plain decimal, for example 1500 becomes "1500".
        map.put(PARAM_TOTAL, String.valueOf(total));
        map.put(PARAM_MIN_ORDER_DETAIL, detail.getParameterValeu());
        if (ext1 != null) {
            map.put(EXT1, ext1);
        }
        if (ext2 != null) {
            map.put(EXT2, ext2);
        }
        if (currency != null) {
            map.put(CURRENCY, currency);
        }
        if (inDate != null) {
            map.put(IN_DATE, inDate);
        }
        if (outDate != null) {
            map.put(OUT_DATE, outDate);
        }
        return map;
    }

    /**
     * 広告コードのパラメータを取得する。
     *
     * @return
     */
    Map<String, String> getReferrerMap() {
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // A missing or empty "Referrer" preference gives a null map. A stored "a=b" becomes
        // publisherKey = encode("referrer=a=b").
        String input = preferences.getString("Referrer", "");
        Map<String, String> map = null;
        if (input != null && input.length() != 0) {
            String value = "referrer=" + preferences.getString("Referrer", "");
            map = getTrackParameterMap(PARAM_PUBLISHER_KEY, value);
        }
        return map;
    }

    /**
     * 戻り値がJSONの場合、「browser open」を取得する。
     *
     * @param jsonString
     * @return true ブラウザ立ち上がり、　false　ブラウザを立ち上げない
     */
    private boolean isJsonParseBrowserOpen(String jsonString) {
        boolean result = false;
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // A null or empty reply returns false and leaves the stored packet status as it was.
        if (jsonString == null || jsonString.length() == 0) {
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws JSONException when either field is missing. Nothing is then
                // stored and false is returned.
                String browserOpenStatus = jsonObject.getString("browserOpenStatus");
                String packetStatus = jsonObject.getString(PACKET_STATUS);
                // The packet status is stored before the browser check, so a "stop" reply halts
                // later sends in send until the SDK or app version changes.
                preferences.edit().putString(PACKET_STATUS, packetStatus).commit();
                if (BrowserStatus.active.name().equals(browserOpenStatus)) {
                    // Only a browserOpenStatus equal to BrowserStatus.active's name yields true;
                    // any other text yields false.
                    result = true;
                }
            } catch (JSONException e) {
                Logger.error(Service.name.getText() + " JSON", "JOSN PARSEに失敗しました。", e);
            }
        }
        return result;
    }

    /**
     * イベントのパラメータを取得する。
     *
     * @param value
     * @return
     */
    private Map<String, String> getEventMap(String value) {
        Map<String, String> map = null;
        if (value != null) {
            // A null value gives a null map, so no eventValue is sent. A non-null value is added
            // without calling Encoder.encode.
            map = new HashMap<String, String>();
            map.put(EVENT_VALUE, value);
        }
        return map;
    }
}
