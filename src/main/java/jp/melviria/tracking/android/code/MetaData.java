/*
 * Enumerates the settings the SDK reads, pairing each constant with its key string. MetaDataProxy
 * uses getText as both the meta-data name and the SharedPreferences key, so a runtime value stored
 * under the same string overrides the manifest.
 */
package jp.melviria.tracking.android.code;

/**
 * マニフェストの&lt;meta-data&gt;による設定を表すクラスです。
 *
 */
public enum MetaData {
    //アクセスコード
    AccessCode("jp.melviria.tracking.AccessCode"),
    //デバイスIDの種別(AdStoreDevice.DeviceIdの名前)
    deviceId("jp.melviria.tracking.DeviceId"),
    //デバイスIDをハッシュ化するか
    hash("jp.melviria.tracking.Hash"),
    //初回のみ起動を送信するか
    EconomyMode("jp.melviria.tracking.EconomyMode"),
    //ASOマネージャー(activeで有効)
    AsoManager("jp.melviria.tracking.AsoManager"),
    //ブラウザのリダイレクト先URL
    RedirectUrl("jp.melviria.tracking.RedirectUrl"),
    //ブラウザの起動方法(Virgin.Browserの名前)
    Browser("jp.melviria.tracking.Browser"),
    //ログを出力するか
    Log("jp.melviria.tracking.Log");

    /**
     * Renaming a key string changes both lookups at once.
     */
    private String text = null;

    /**
     * コンストラクタ.
     * @param txt &lt;meta-data&gt;のキー
     */
    private MetaData(final String txt) {
        text = txt;
    }

    /**
     * getText.
     * @return &lt;meta-data&gt;のキー
     */
    public String getText() {
        return text;
    }
}
