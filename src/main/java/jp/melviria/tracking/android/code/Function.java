package jp.melviria.tracking.android.code;

/**
 * サーバのファンクション(URLの末尾)を表すクラスです。
 *
 */
public enum Function {
    //アプリ起動
    track,
    //イベント
    event,
    //コース
    course,
    //注文
    order,
    //ノンクリックインストール
    nci,
    //アプリ状態(ASOマネージャー)
    status,
    //ブラウザ
    browser,
    //リファラ
    referrer
}
