package jp.melviria.tracking.android.bland;

/**
 * SDKの名称を表すクラスです。
 *
 */
public enum Service {
    //SDK名(ログのタグ)
    name("AdStore");

    private String text = null;

    /**
     * コンストラクタ.
     * @param txt 名称
     */
    private Service(final String txt) {
        // The text is the log tag prefix, as in "AdStore Referrer".
        text = txt;
    }

    /**
     * getText.
     * @return 名称
     */
    public String getText() {
        return text;
    }
}
