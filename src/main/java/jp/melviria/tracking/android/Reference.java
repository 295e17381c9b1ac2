/*
 * Builds request URLs from a base URL and query parameters, which are joined in the order they
 * were added. The server root is read from a system property once, when the class is initialized.
 * Set the property before Reference is first used, or the default host stays in effect. Values
 * must already be encoded, and null values are dropped.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.melviria.tracking.android.utils.AdStoreDevice;

/**
 * リクエストのURLとクエリを表すクラスです。
 * <p>
 * サーバのURLはシステムプロパティ {@value #SERVER_PROPERTY} で変更できます。
 */
public class Reference {

    /**
     * サーバのURLを指定するシステムプロパティ
     */
    public static final String SERVER_PROPERTY = "jp.melviria.tracking.server";
    /**
     * サーバのURL
     */
    private static final String SERVER_URL = System.getProperty(SERVER_PROPERTY, "https://tracking.melviria.jp");
    /**
     * APIのURL(末尾にファンクション名を付けます)
     */
    public static final String SOCKET_URL = SERVER_URL + "/api/";
    /**
     * ブラウザのURL(末尾にファンクション名を付けます)
     */
    public static final String BROWSER_URL = SERVER_URL + "/browser/";

    /**
     * URL
     */
    private String url = null;
    /**
     * 追加順のクエリパラメータ
     */
    private final List<String> parameters = new ArrayList<String>();

    /**
     * コンストラクタ(クエリのみ)
     */
    public Reference() {
        // Leaves url null, so this form is meant for getQueryString; getUrl returns null here
        // while no parameter has been added.
        super();
    }

    /**
     * コンストラクタ
     *
     * @param url URL
     */
    public Reference(String url) {
        super();
        this.url = url;
    }

    /**
     * クエリパラメータを追加します。値がnullの場合は追加しません。
     *
     * @param key キー
     * @param value 値(エンコード済み)
     */
    public final void addQueryParameter(String key, String value) {
        // Null values are skipped rather than sent empty. Keys are neither checked nor encoded.
        // Duplicate keys are all kept, in insertion order.
        if (value != null) {
            parameters.add(key + "=" + value);
        }
    }

    /**
     * クエリ文字列(k=v&amp;k=v)を返します。
     *
     * @return クエリ文字列
     */
    public final String getQueryString() {
        StringBuilder builder = new StringBuilder();
        for (String parameter : parameters) {
            // The separator goes before every entry except the first, so ["a=1","b=2"] becomes
            // "a=1&b=2". An empty list gives an empty string.
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(parameter);
        }
        return builder.toString();
    }

    /**
     * クエリを付けたURLを返します。
     *
     * @return URL
     */
    public final String getUrl() {
        // Without parameters no "?" is added; url "x" with a=1 gives "x?a=1", with none gives "x".
        if (parameters.isEmpty()) {
            return url;
        }
        return url + "?" + getQueryString();
    }

    /**
     * トラッキング用のデバイスIDを返します。
     *
     * @param context コンテキスト
     * @return デバイスID
     */
    public static String getDeviceId(Context context) {
        // Returns AdStoreDevice.getId as is; no URL encoding is applied here before it would go
        // into a query.
        return AdStoreDevice.getId(context);
    }
}
