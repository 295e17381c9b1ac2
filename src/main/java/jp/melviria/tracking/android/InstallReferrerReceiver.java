/*
 * Saves the referrer extra of the incoming broadcast to the SDK preferences, then starts a new
 * thread that sends the referrer and opens the browser. Any exception on that thread is logged and
 * not rethrown.
 */
package jp.melviria.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * インストールリファラ(com.android.vending.INSTALL_REFERRER)を受信します。
 * <p>
 * リファラを保存し、リファラの送信とブラウザのオープンを行います。
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        // Loads the Log flag first, so info and debug output from the work below follows the app's
        // setting.
        Logger.setup(appContext);
        // A missing "referrer" extra passes null, which SharedPreferences treats as removing the
        // key. commit writes before the thread starts, so the send reads the new value.
        MetaDataProxy.getPreferences(appContext).edit().putString("Referrer", intent.getStringExtra("referrer")).commit();
        // 送信は呼び出したスレッドで行われるため、メインスレッド外で行う
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReceiverVirgin receiverVirgin = new ReceiverVirgin();
                    // If sending throws, openBrowser is skipped and the failure is logged below.
                    receiverVirgin.sendReferrer(appContext);
                    receiverVirgin.openBrowser(appContext);
                } catch (Exception e) {
                    Logger.error(Service.name.getText() + " Referrer", "リファラの送信に失敗しました。", e);
                }
            }
        }).start();
    }
}
