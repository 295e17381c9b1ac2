/*
 * Shared base class for three tasks: opening the tracking browser page, building the
 * referrer-sending URL, and fetching app status in the background. Settings are read through
 * MetaDataProxy, so a value saved at runtime wins over the manifest meta-data. The launch mode is
 * matched by enum name, a redirect URL is encoded and wrapped in a browser URL built by Rest, and
 * the status fetch returns immediately while its result is saved later on another thread.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.code.Function;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.json.JSONObject;

/**
 * ブラウザの起動、リファラの送信、ASOマネージャーの起動を提供する基底クラスです。
 * <p>
 *
 */
public class Virgin {

    /**
     * ブラウザのリダイレクト先URLのパラメータ
     */
    private static final String PARAM_REDIRECT_URL = "redirectUrl";

    /**
     * ブラウザの起動方法を表します。
     */
    public enum Browser {
        //リファラ受信時に起動する
        referrer,
        //アプリ起動時に一度だけ必ず起動する
        force
    }

    /**
     * 設定されたブラウザの起動方法が指定のものかを判定します。
     *
     * @param context コンテキスト
     * @param browser ブラウザの起動方法
     * @return 一致する場合はtrue
     */
    protected final boolean equalsOfBlowser(Context context, Browser browser) {
        // Compares the enum name with the Browser setting. An absent setting reads as null and
        // matches neither mode.
        return browser.name().equals(MetaDataProxy.getString(context, MetaData.Browser));
    }

    /**
     * ブラウザの起動方法が強制起動かを判定します。
     *
     * @param context コンテキスト
     * @return 強制起動の場合はtrue
     */
    public static boolean isOpenBlowserByFoce(Context context) {
        // Same name check, fixed to force and static, so it can be called without an instance.
        return Browser.force.name().equals(MetaDataProxy.getString(context, MetaData.Browser));
    }

    /**
     * ブラウザのURLを生成します。
     *
     * @param context コンテキスト
     * @param redirectUrl リダイレクト先URL(nullの場合は付けません)
     * @return ブラウザのURL
     */
    protected final Reference createReference(Context context, String redirectUrl) {
        Map<String, String> map = null;
        // The map stays null when there is no redirect. Otherwise the redirect is URL-encoded as
        // UTF-8, since Reference expects encoded values; for example "a b&c" becomes "a+b%26c".
        if (redirectUrl != null) {
            map = new HashMap<String, String>();
            map.put(PARAM_REDIRECT_URL, Encoder.encode(redirectUrl));
        }
        // A new Rest is created per call, asking for function browser with event start.
        Rest rest = new Rest(context);
        return rest.createBrowserReference(Function.browser, EventType.start, map);
    }

    /**
     * 設定のリダイレクト先URLでブラウザを起動します。
     *
     * @param context アプリケーションコンテキスト
     */
    protected final void openBrowserVirgin(Context context) {
        // Reads RedirectUrl (runtime value first, then manifest); if neither has it, the overload
        // below opens nothing.
        openBrowserVirgin(context, MetaDataProxy.getString(context, MetaData.RedirectUrl));
    }

    /**
     * ブラウザを起動します。URLがnullの場合は起動しません(インターセプタが表示します)。
     *
     * @param context アプリケーションコンテキスト
     * @param url リダイレクト先URL
     */
    protected final void openBrowserVirgin(Context context, String url) {
        // Returns without starting any activity when url is null.
        if (url == null) {
            return;
        }
        // The redirect is not opened directly but wrapped in the URL from createReference.
        // ACTION_VIEW lets the system choose the handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(createReference(context, url).getUrl()));
        // NEW_TASK is required because callers pass an application context, which has no task of
        // its own. Without it, startActivity from a non-activity context throws on most Android
        // versions.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 保存されたリファラを付けたURLを生成します。
     *
     * @param context コンテキスト
     * @return リファラ送信のURL
     */
    protected final Reference createReferenceForReferrer(Context context) {
        Rest rest = new Rest(context);
        // The socket URL uses function referrer, event start and the parameters returned by
        // rest.getReferrerMap().
        return rest.createSocketReference(Function.referrer, EventType.start, rest.getReferrerMap());
    }

    /**
     * ASOマネージャーを起動し、アプリ状態(packetStatus)を取得して保存します。
     *
     * @param context コンテキスト
     */
    protected final void startAsoManager(final Context context) {
        // Returns at once; the fetch and the save run on a new thread, so the caller cannot wait
        // for or see the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Rest rest = new Rest(context);
                    String jsonString = rest.getAppStatus();
                    // A null response saves nothing, leaving any earlier packetStatus in place.
                    if (jsonString != null) {
                        // getString throws JSONException if the body is not JSON or lacks the key.
                        // The catch below logs it and the stored value stays unchanged.
                        String packetStatus = new JSONObject(jsonString).getString(Rest.PACKET_STATUS);
                        // Saved under the same key that names the JSON field, so readers of the
                        // preference use Rest.PACKET_STATUS too.
                        MetaDataProxy.getPreferences(context).edit().putString(Rest.PACKET_STATUS, packetStatus).commit();
                    }
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " AsoManager", "アプリ状態の取得に失敗しました。", e);
                }
            }
        }).start();
    }
}
