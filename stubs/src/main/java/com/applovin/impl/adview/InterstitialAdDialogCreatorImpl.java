/*
 * Plain stand-in for the ad SDK's interstitial dialog factory (ad services are not rebuilt): the
 * dialog's show() starts AppLovinInterstitialActivity from the given Activity.
 */
package com.applovin.impl.adview;

import android.app.Activity;
import android.content.Intent;

import com.applovin.adview.AppLovinInterstitialActivity;
import com.applovin.sdk.AppLovinSdk;

/**
 * インタースティシャルのダイアログを生成します(スタンドイン)。
 */
public class InterstitialAdDialogCreatorImpl {

    /**
     * ダイアログを生成します。
     * @param sdk 広告SDK
     * @param activity 表示元のアクティビティ
     * @return ダイアログ
     */
    public AdDialog createInterstitialAdDialog(final AppLovinSdk sdk, final Activity activity) {
        // This stub ignores sdk; the real factory binds the dialog to it.
        return new AdDialog(activity);
    }

    /**
     * インタースティシャルのダイアログです。
     */
    public static final class AdDialog {

        /**
         * 表示元のアクティビティ
         */
        private final Activity activity;

        /**
         * コンストラクタ
         * @param activity 表示元のアクティビティ
         */
        AdDialog(final Activity activity) {
            this.activity = activity;
        }

        /**
         * インタースティシャルのアクティビティを開始します。
         */
        public void show() {
            activity.startActivity(new Intent(activity, AppLovinInterstitialActivity.class));
        }
    }
}
