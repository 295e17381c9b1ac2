/*
 * Plain stand-in for the ad SDK's interstitial Activity (ad services are not rebuilt): its handler
 * u, its close control x and skip control z; j() closes the ad, l() skips the video.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.impl.adview.u_2;

/**
 * インタースティシャル広告のアクティビティです(スタンドイン)。
 */
public class AppLovinInterstitialActivity extends Activity {

    /**
     * メインスレッドのハンドラ
     */
    public final Handler u = new Handler(Looper.getMainLooper());
    /**
     * 閉じるボタン
     */
    public u_2 x;
    /**
     * スキップボタン
     */
    public u_2 z;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x = new u_2(this);
        z = new u_2(this);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(x);
        layout.addView(z);
        setContentView(layout);
    }

    /**
     * 広告を閉じます。
     */
    public void j() {
        finish();
    }

    /**
     * 動画をスキップします(スキップボタンを隠します)。
     */
    public void l() {
        z.setVisibility(View.GONE);
    }
}
