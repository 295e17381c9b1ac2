/*
 * Plain stand-in for the ad SDK's interstitial control (ad services are not rebuilt): a TextView,
 * such as the close or skip button of AppLovinInterstitialActivity.
 */
package com.applovin.impl.adview;

import android.content.Context;
import android.widget.TextView;

/**
 * インタースティシャルの操作部品です(スタンドイン)。
 */
public class u_2 extends TextView {

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public u_2(final Context context) {
        super(context);
    }
}
