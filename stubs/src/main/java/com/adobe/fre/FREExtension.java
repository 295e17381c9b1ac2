/*
 * Stand-in for the Adobe AIR runtime's native-extension API (not the runtime's own code): only the
 * members this project calls. The AIR runtime creates the extension and asks it for a context.
 */
package com.adobe.fre;

/**
 * AIRランタイムが生成するネイティブ拡張です(スタンドイン)。
 */
public interface FREExtension {

    /**
     * 拡張の初期化です。
     */
    void initialize();

    /**
     * コンテキストを生成します。
     * @param contextType コンテキスト種別
     * @return コンテキスト
     */
    FREContext createContext(String contextType);

    /**
     * 拡張の破棄です。
     */
    void dispose();
}
