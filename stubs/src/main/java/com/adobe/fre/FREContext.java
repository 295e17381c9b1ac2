/*
 * Stand-in for the Adobe AIR runtime's native-extension API (not the runtime's own code): only the
 * members this project calls, and attachActivity, through which the runtime's part hands over the
 * Activity it runs in.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/**
 * ネイティブ拡張のコンテキストです(スタンドイン)。
 */
public abstract class FREContext {

    /**
     * ランタイムが動作しているアクティビティ
     */
    private Activity activity;

    /**
     * 名前と関数の対応を返します。
     * @return 関数のマップ
     */
    public abstract Map<String, FREFunction> getFunctions();

    /**
     * コンテキストの破棄です。
     */
    public abstract void dispose();

    /**
     * ランタイムが与えたアクティビティを返します。
     * @return アクティビティ
     */
    public Activity getActivity() {
        // Null before attachActivity; AIR sets it itself.
        return activity;
    }

    /**
     * ランタイム側からアクティビティを与えます。
     * @param activity アクティビティ
     */
    public void attachActivity(final Activity activity) {
        this.activity = activity;
    }
}
