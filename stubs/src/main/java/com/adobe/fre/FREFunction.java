/*
 * Stand-in for the Adobe AIR runtime's native-extension API (not the runtime's own code): only the
 * members this project calls. The runtime calls a function by its name in getFunctions().
 */
package com.adobe.fre;

/**
 * AIRから名前で呼ばれる関数です(スタンドイン)。
 */
public interface FREFunction {

    /**
     * 関数を実行します。
     * @param context 呼び出し元のコンテキスト
     * @param args 引数
     * @return 戻り値(無い場合はnull)
     */
    FREObject call(FREContext context, FREObject[] args);
}
