package jp.melviria.tracking.android;

import android.content.Context;

/**
 * ブラウザの起動をアプリ側で行うためのインターセプタです。
 * <p>
 * 設定した場合、SDKはブラウザを起動せず、このインターセプタを呼び出します。
 */
public interface BrowserInterceptor {

    /**
     * ブラウザの代わりとなるアクティビティを開始します。
     *
     * @param context コンテキスト
     */
    void startActivity(Context context);
}
