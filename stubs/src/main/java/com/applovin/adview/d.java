/*
 * Plain stand-in for the ad SDK's video-error task (ad services are not rebuilt): run() dismisses
 * the interstitial.
 */
package com.applovin.adview;

/**
 * 動画エラーの処理です(スタンドイン)。
 */
class d implements Runnable {

    /**
     * エラーを受けたリスナ
     */
    private final c_2 listener;

    /**
     * コンストラクタ
     * @param listener エラーを受けたリスナ
     * @param what エラー種別
     * @param extra エラー詳細
     */
    d(final c_2 listener, final int what, final int extra) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a.a.finish();
    }
}
