/*
 * Plain stand-in for the ad SDK's interstitial Activity (ad services are not rebuilt): its handler
 * u, its close control x and skip control z, each a placeholder of one solid colour with its word;
 * j() closes the ad, l() skips the video.
 */
package com.applovin.adview;

import android.app.Activity;
import android.graphics.Color;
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
        x = control("閉じる", Color.rgb(0xC6, 0x28, 0x28));
        z = control("スキップ", Color.rgb(0x15, 0x65, 0xC0));
        LinearLayout layout = new LinearLayout(this);
        layout.addView(x);
        layout.addView(z);
        setContentView(layout);
    }

    /**
     * 白い文字と単色の背景の操作部品を作ります。
     * @param text 文字
     * @param color 背景色
     * @return 操作部品
     */
    private u_2 control(final String text, final int color) {
        u_2 control = new u_2(this);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(color);
        control.setPadding(32, 16, 32, 16);
        return control;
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
