package jp.melviria.tracking.android.permission;

/**
 * 保存された送信許可の状態です。
 *
 */
public enum Status {
    //未設定(権限管理を利用しない場合を含む)
    none(true),
    //ダイアログの回答待ち
    waiting(false),
    //許可
    allowed(true),
    //拒否
    refused(false);

    private boolean send;

    /**
     * コンストラクタ.
     * @param send 送信するか
     */
    private Status(final boolean send) {
        // Only waiting and refused stop sending. An app that never calls setup stays at none and
        // keeps sending.
        this.send = send;
    }

    /**
     * 送信するかを返します。
     * @return 送信する場合はtrue
     */
    public boolean isSend() {
        return send;
    }
}
