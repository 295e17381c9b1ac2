package jp.melviria.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.permission.DialogType;
import jp.melviria.tracking.android.permission.PermissionProxy;
import jp.melviria.tracking.android.permission.Status;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.android.utils.SdCardSupport;

/**
 * Adstoreのトラッキングを提供します。
 * <p>
 *
 * 使い方<br>
 * 左記のアクティビティのonCreate後にsetupPermission後にtrack
 *
 * <ol>
 * <li>Activity#onCreate
 * 権限管理の準備を行います。
 * 
 * <pre>
 * AdStoreConnector.setupPermission(INFO_TYPE, this, this);
 * </pre>
 * 
 * <li>Activity#onResume
 * Adstoreのサーバにデータを送信します。
 * 
 * <pre>
 * AdStoreConnector.track(this);
 * </pre>
 * </ol>
 *
 */
public final class AdStoreConnector {

    /**
     * Same key as ReceiverVirgin.BROWSER_OPEN_TIME; both write one stored time, so opens from
     * either place share the 120 second window.
     */
    protected static final String BROWSER_OPEN_TIME = "BrowserOpenTime";
    /**
     * 120 seconds, in milliseconds, since the last recorded browser open.
     */
    protected static final long LIMIT_TIME = 120 * 1000;

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private AdStoreConnector() {
        // 処理なし。
    }

    /**
     * 端末状態の取得、もしくは権限管理の準備を行います。
     * <p>
     *
     * @param privacyDialog 送信確認を実装する権限管理のダイアログ
     * @param context 利用するアクティビティ
     */
    public static void setupPermission(DialogType privacyDialog, Activity context) {
        // A null interceptor is passed on to PermissionProxy.setup unchanged.
        setupPermission(privacyDialog , context, null);
    }

    /**
     * 端末状態の取得、もしくは権限管理の準備を行います。
     * <p>
     *
     * @param privacyDialog 送信確認を実装する権限管理のダイアログ
     * @param context 利用するアクティビティ
     * @param interceptor ブラウザインターセプタ
     */
    public static void setupPermission(DialogType privacyDialog, Activity context, BrowserInterceptor interceptor) {
        // A new proxy is made on each call; nothing is kept in this class between calls.
        PermissionProxy permission = new PermissionProxy();
        permission.setup(privacyDialog, context, interceptor);
    }

    /**
     * 端末状態の取得、もしくは権限管理の準備を修復します。
     * <p>
     *
     * @param privacyDialog 送信確認を実装する権限管理のダイアログ
     * @param context 利用するアクティビティ
     */
    public static void repairPermission(DialogType privacyDialog, Activity context) {
    	// A null interceptor is passed on to PermissionProxy.repair unchanged.
    	repairPermission(privacyDialog, context, null);
    }

    /**
     * 端末状態の取得、もしくは権限管理の準備を修復します。
     * <p>
     *
     * @param privacyDialog 送信確認を実装する権限管理のダイアログ
     * @param context 利用するアクティビティ
     * @param interceptor ブラウザインターセプタ
     */
    public static void repairPermission(DialogType privacyDialog, Activity context, BrowserInterceptor interceptor) {
        PermissionProxy permission = new PermissionProxy();
        permission.repair(privacyDialog, context, interceptor);
    }

    /**
     * アプリ自体の起動を送信します。
     * <p>
     * 
     * @param parentContext アプリケーションコンテキスト
     */
    public static void track(final Context parentContext) {
        // A null interceptor is passed on, so any browser open runs without one.
        track(parentContext, null);
    }
    
    /**
     * アプリ自体の起動を送信します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param browserInterceptor ブラウザインターセプタ
     */
    public static void track(final Context parentContext, final BrowserInterceptor browserInterceptor) {

        // Logger is set up before the status check, so logging is ready even when nothing is sent.
        Logger.setup(parentContext);

        final SharedPreferences sp = MetaDataProxy.getPreferences(parentContext);
        Status status = PermissionProxy.getStatus(parentContext);
        // When the stored status does not allow sending, nothing is sent and no thread is started.
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }

        // On the forced path the browser is opened before the track call, and the 120 second
        // window and stored open time are neither checked nor updated.
        if (TrackVirgin.isOpenBlowserByFoce(parentContext)) {
            // Network work runs on a new thread; the caller returns at once and never learns of a
            // failure, which is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackVirgin trackVirgin = new TrackVirgin();
                        trackVirgin.openBrowserByForce(parentContext, browserInterceptor);
                        Rest rest = new Rest(parentContext);
                        rest.track();
                    } catch (Exception e) {
                        Logger.error(Service.name.getText() + " Track", "track\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                    }
                }
            }).start();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Rest rest = new Rest(parentContext);
                        // The server reply decides whether a browser open is wanted at all.
                        boolean isBrowserOpen = rest.track();
                        // 0 means no open has been recorded yet.
                        long time = sp.getLong(BROWSER_OPEN_TIME, 0L);
                        // Opens only when the server asks and no open was recorded, or the last
                        // one is older than LIMIT_TIME. Example: stored 1,000,000 and now
                        // 1,130,000 gives 130,000 > 120,000, so it opens; now 1,100,000 gives
                        // 100,000, so it does not.
                        if (isBrowserOpen && (time == 0L || (new Date().getTime()) - time > LIMIT_TIME)) {
                            // The time is stored before the browser opens, so a failed open still
                            // blocks another try for 120 seconds; commit is synchronous, which is
                            // acceptable on this background thread.
                            sp.edit().putLong(BROWSER_OPEN_TIME, new Date().getTime()).commit();
                            TrackVirgin trackVirgin = new TrackVirgin();
                            trackVirgin.openBrowserVirgin(parentContext, browserInterceptor);
                        }
                    } catch (Exception e) {
                        Logger.error(Service.name.getText() + " Track", "\u30a2\u30d7\u30ea\u8d77\u52d5\u306b\u5931\u6557\u3057\u307e\u3057\u305f", e);
                    }
                }
            }).start();
        }
    }

    /**
     * イベントを送信します。
     * <p>
     * 例：管理画面上でのイベントコード：CV
     *
     * <pre>
     * AdStoreConnector.event(this, "CV");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param eventCode イベントコード
     */
    public static void event(Context parentContext, String eventCode) {
        // Member ID and event value are sent as null.
        event(parentContext, eventCode, null, null);
    }

    /**
     * イベントを送信します。
     * <p>
     * 例：管理画面上でのイベントコード：CV
     *
     * <pre>
     * AdStoreConnector.event(this, "CV");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param eventCode イベントコード
     * @param memberId メンバのID
     */
    public static void event(Context parentContext, String eventCode, String memberId) {
        // The event value is sent as null.
        event(parentContext, eventCode, memberId, null);
    }

    /**
     * メンバーのレベルを管理画面に送信します。
     * <p>
     * 例：管理画面上でのイベントコード：userLevel
     *
     * <pre>
     * AdStoreConnector.setUserLevel(this, memberId, level);
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param memberId メンバのID
     * @param level　レベル
     */
    public static void setUserLevel(Context parentContext, String memberId, String level) {
        // The fixed event code ties this call to the userLevel event; the level goes in the free
        // value field.
        String eventCode = "userLevel";
        event(parentContext, eventCode, memberId, level);
    }

    /**
     * メンバーのステータスを管理画面に送信します。
     * <p>
     * 例：管理画面上でのイベントコード：userStatus
     *
     * <pre>
     * AdStoreConnector.setUserStatus(this, memberId, status);
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param memberId メンバのID
     * @param status　ステータス
     */
    public static void setUserStatus(Context parentContext, String memberId, String status) {
        // The fixed event code ties this call to the userStatus event; the status goes in the free
        // value field.
        String eventCode = "userStatus";
        event(parentContext, eventCode, memberId, status);
    }

    /**
     * メンバーの達成した実績を管理画面に送信します。
     * <p>
     * 例：管理画面上でのイベントコード：userAchievement
     *
     * <pre>
     * AdStoreConnector.setUserAchievement(this, memberId, achievement);
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param memberId メンバのID
     * @param achievement　達成事項
     */
    public static void setUserAchievement(Context parentContext, String memberId, String achievement) {
        // The fixed event code ties this call to the userAchievement event; the achievement goes
        // in the free value field.
        String eventCode = "userAchievement";
        event(parentContext, eventCode, memberId, achievement);
    }

    /**
     * イベントを送信します。
     * <p>
     * 例：管理画面上でのイベントコード：CV
     *
     * <pre>
     * AdStoreConnector.event(this, "CV", "006522", "1000");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param eventCode イベントコード
     * @param memberId メンバのID
     * @param eventValue イベント内のフリーフィールド
     */
    public static void event(final Context parentContext, final String eventCode, final String memberId, final String eventValue) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        // Sent on its own thread; a failure is logged and never reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.event(eventCode, memberId, eventValue);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " Event", "event\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }
    
    /**
     * コースの追加
     * <p>
     *
     * <pre>
     * AdStoreConnector.addCourse(this, "1000", "006522");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param courseCode コースコード
     * @param memberId メンバのID
     */
    public static void addCourse(Context parentContext, String courseCode, String memberId) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        // Sent on its own thread; a failure is logged and never reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.addCourse(courseCode, memberId);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " addCourse", "addCourse\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }
    
    /**
     * コースの変更
     * <p>
     *
     * <pre>
     * AdStoreConnector.changeCourse(this, "1000", "006522");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param courseCode コースコード
     * @param memberId メンバのID
     */
    public static void changeCourse(Context parentContext, String courseCode, String memberId) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        // Sent on its own thread; a failure is logged and never reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.changeCourse(courseCode, memberId);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " changeCourse", "changeCourse\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }
    
    /**
     * コースの解約
     * <p>
     *
     * <pre>
     * AdStoreConnector.removeCourse(this, "1000", "006522");
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param courseCode コースコード
     * @param memberId メンバのID
     */
    public static void removeCourse(Context parentContext, String courseCode, String memberId) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        // Sent on its own thread; a failure is logged and never reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.removeCourse(courseCode, memberId);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " removeCourse", "removeCourse\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     * <pre>
     * ArrayList<AdStoreItem> items = new ArrayList<AdStoreItem>();
     * items.add(new AdStoreItem("3B0001", "水", 1));
     *
     * AdStoreOrderDetail detail = new AdStoreOrderDetail(items);
     * AdStoreConnector.order(this, "0804-123-74365", 100, "006522", detail);
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param totalAmount 合計金額
     * @param memberId メンバのID
     * @param detail 注文詳細
     */
    public static void order(Context parentContext, String orderNumber, int totalAmount, String memberId, AdStoreOrderDetail detail) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        // Sent on its own thread; a failure is logged and never reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.order(orderNumber, totalAmount, memberId, detail);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     * <pre>
     * ArrayList<AdStoreItem> items = new ArrayList<AdStoreItem>();
     * items.add(new AdStoreItem("3B0001", "水", 1));
     *
     * AdStoreOrderDetail detail = new AdStoreOrderDetail(items);
     * AdStoreConnector.order(this, "0804-123-74365", 100, "006522", detail);
     * </pre>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param totalAmount 合計金額
     * @param memberId メンバのID
     * @param detail 注文詳細
     * @param couponCode クーポンコード
     * @param courseName コース名
     */
    public static void order(Context parentContext, String orderNumber, int totalAmount, String memberId, AdStoreOrderDetail detail, String couponCode, String courseName) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // The event type is always EventType.itemOrder here, and currency and push
                    // codes are sent as null.
                    rest.order(orderNumber, totalAmount, memberId, detail, couponCode, courseName, EventType.itemOrder, null, null, null);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     * このメソッドは合計金額がない場合の送信となります。<br>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param memberId メンバのID
     * @param detail 注文詳細
     * @param eventType イベント種別
     */
    public static void order(Context parentContext, String memberId, AdStoreOrderDetail detail, EventType eventType) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // Currency and both push codes are sent as null.
                    rest.order(memberId, detail, eventType, null, null, null);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     * このメソッドは合計金額がない場合の送信となります。<br>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param memberId メンバのID
     * @param detail 注文詳細
     * @param eventType イベント種別
     */
    public static void order(Context parentContext, String memberId, AdStoreOrderDetail detail, EventType eventType , final String currencyUnit, final String appInPushCode, final String appOutPushCode) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // Unlike the shorter overload, currency and push codes are passed through.
                    rest.order(memberId, detail, eventType, currencyUnit, appInPushCode, appOutPushCode);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param memberId メンバのID
     * @param totalAmount 合計金額
     * @param detail 注文詳細
     * @param type 種別
     */
    public static void order(Context parentContext, String orderNumber, String memberId, int totalAmount, AdStoreOrderDetail detail, String type) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // Note the argument order: totalAmount is passed before memberId, unlike this
                    // method's own parameters; currency and push codes are null.
                    rest.order(orderNumber, totalAmount, memberId, detail, type, null, null, null);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param memberId メンバのID
     * @param totalAmount 合計金額
     * @param detail 注文詳細
     * @param type 種別
     */
    public static void order(Context parentContext, String orderNumber, String memberId, int totalAmount, AdStoreOrderDetail detail, String type, String currencyUnit, final String appInPushCode, final String appOutPushCode) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // Same order as the shorter overload, with currency and push codes passed
                    // through.
                    rest.order(orderNumber, totalAmount, memberId, detail, type, currencyUnit, appInPushCode, appOutPushCode);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param totalAmount 合計金額
     * @param memberId メンバのID
     * @param detail 注文詳細
     * @param couponCode クーポンコード
     * @param courseName コース名
     * @param eventType イベント種別
     */
    public static void order(Context parentContext, String orderNumber, int totalAmount, String memberId, AdStoreOrderDetail detail, String couponCode, String courseName, EventType eventType) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    // Currency and push codes are sent as null.
                    rest.order(orderNumber, totalAmount, memberId, detail, couponCode, courseName, eventType, null, null, null);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * 注文事項を送信します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param orderNumber 注文番号
     * @param totalAmount 合計金額
     * @param memberId メンバのID
     * @param detail 注文詳細
     * @param couponCode クーポンコード
     * @param courseName コース名
     * @param eventType イベント種別
     */
    public static void order(Context parentContext, String orderNumber, int totalAmount, String memberId, AdStoreOrderDetail detail, String couponCode, String courseName, EventType eventType, String currencyUnit, String appInPushCode, String appOutPushCode) {

        Logger.setup(parentContext);

        Status status = PermissionProxy.getStatus(parentContext);
        if (! status.isSend()) {
            /* アプリ起動を送信していない判断 */
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(parentContext);
                    rest.order(orderNumber, totalAmount, memberId, detail, couponCode, courseName, eventType, currencyUnit, appInPushCode, appOutPushCode);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " order", "order\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
                }
            }
        }).start();
    }

    /**
     * ブラウザのURLを生成します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     */
    public static String getBrowserUrl(Context parentContext) {
        // A null interceptor is passed on to the URL builder.
        return getBrowserUrl(parentContext, null);
    }

    /**
     * ブラウザのURLを生成します。
     * <p>
     *
     * @param parentContext アプリケーションコンテキスト
     * @param interceptor ブラウザインターセプタ
     */
    public static String getBrowserUrl(Context parentContext, BrowserInterceptor interceptor) {
        // No permission status check is made here, unlike the sending methods; the URL is built on
        // the calling thread.
        TrackVirgin trackVirgin = new TrackVirgin();
        return trackVirgin.getBrowserUrl(parentContext, interceptor);
    }

    /**
     * emailを設定します。<br>
     * 既に保存されている場合は上書きしません。
     *
     * @param parentContext アプリケーションコンテキスト
     * @param email email
     */
    static public void setEmail(Context parentContext, String email) {
        // The stored value comes from a file named "email" read through SdCardSupport.
        String currentEmail = SdCardSupport.readFile(parentContext, "email");
        // Only a missing value (null) leads to a write; any stored value, even an empty one, is
        // kept.
        if (currentEmail == null) {
            SdCardSupport.writeFile(parentContext, "email", email);
        }
    }
}
