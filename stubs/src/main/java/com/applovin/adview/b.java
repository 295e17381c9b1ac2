/*
 * Plain stand-in for the ad SDK's video holder (ad services are not rebuilt): it knows the
 * interstitial Activity a, on whose handler c_2 hands a video error.
 */
package com.applovin.adview;

/**
 * 動画の保持クラスです(スタンドイン)。
 */
public class b {

    /**
     * インタースティシャルのアクティビティ
     */
    final AppLovinInterstitialActivity a;

    /**
     * コンストラクタ
     * @param activity インタースティシャルのアクティビティ
     */
    public b(final AppLovinInterstitialActivity activity) {
        a = activity;
    }
}
