package jp.melviria.tracking.android.permission;

/**
 * 送信確認を行う権限管理のダイアログの種別です。
 *
 */
public enum DialogType {
    //送信内容を知らせ、許可を求めるダイアログ
    INFO_TYPE("データ送信の確認",
            "広告効果の測定のため、アプリの起動や利用の情報を送信します。送信を許可しますか？");

    private String title = null;
    private String message = null;

    /**
     * コンストラクタ.
     * @param title タイトル
     * @param message メッセージ
     */
    private DialogType(final String title, final String message) {
        // Only the title and message vary per type. The button labels are fixed in
        // PermissionProxy.repair.
        this.title = title;
        this.message = message;
    }

    /**
     * タイトルを返します。
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * メッセージを返します。
     * @return メッセージ
     */
    public String getMessage() {
        return message;
    }
}
