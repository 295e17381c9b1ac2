package jp.melviria.tracking.android.code;

/**
 * サーバが返すブラウザ起動状態を表すクラスです。
 *
 */
public enum BrowserStatus {
    //ブラウザを起動する
    active
}
