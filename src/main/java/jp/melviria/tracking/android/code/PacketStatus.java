package jp.melviria.tracking.android.code;

/**
 * ASOマネージャーの送信状態を表すクラスです。
 *
 */
public enum PacketStatus {
    //送信する
    active,
    //送信を停止する
    stop
}
