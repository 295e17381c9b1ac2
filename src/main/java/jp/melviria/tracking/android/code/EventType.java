package jp.melviria.tracking.android.code;

/**
 * イベントタイプ定義を表すクラスです。
 *
 */
public enum EventType {
    //セッション開始時のダミーイベントタイプ
    start,
    //指定無し
    custom,
    //コースに追加
    courseAdd,
    //コース変更
    courseChange,
    //コースから削除
    courseRemove,
    //注文
    itemOrder,
    //商品リスト表示
    listing,
    //商品詳細
    product,
    //カート追加
    cart,
    //注文完了
    completeOrder
}
