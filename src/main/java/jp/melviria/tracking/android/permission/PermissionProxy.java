/*
 * Stores the user's answer about data sending in the SDK preferences and asks for it through a
 * dialog that cannot be cancelled. setup asks only while no final answer (allowed or refused) is
 * stored. It marks the state waiting before the dialog opens, so isSend is false while the user
 * decides. repair asks regardless of the stored state. Choosing allow after a held state calls
 * track again with the same interceptor.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * 送信許可の確認と保存を行います。
 * <p>
 * 許可も拒否も保存されていない場合は回答待ちとして送信を止め、ダイアログで確認します。
 */
public class PermissionProxy {

    /**
     * 送信許可の状態の保存キー
     */
    private static final String PERMISSION_STATUS = "PermissionStatus";

    /**
     * 保存された送信許可の状態を返します。
     *
     * @param context コンテキスト
     * @return 状態(未保存の場合は{@link Status#none})
     */
    public static Status getStatus(Context context) {
        // An absent key maps to none, whose isSend is true, so apps that never show the dialog
        // keep sending. A stored name that is not a Status constant makes valueOf throw
        // IllegalArgumentException.
        String status = MetaDataProxy.getPreferences(context).getString(PERMISSION_STATUS, null);
        return status == null ? Status.none : Status.valueOf(status);
    }

    /**
     * 許可も拒否も保存されていない場合、回答待ちを保存しダイアログを表示します。
     *
     * @param dialogType ダイアログの種別
     * @param activity 表示するアクティビティ
     * @param interceptor ブラウザインターセプタ
     */
    public void setup(DialogType dialogType, Activity activity, BrowserInterceptor interceptor) {
        Status status = getStatus(activity);
        // Both final answers stop here. none and waiting both lead to saving waiting and showing
        // the dialog again.
        if (Status.allowed.equals(status) || Status.refused.equals(status)) {
            return;
        }
        // Saved before the dialog is shown, so getStatus reports waiting, with isSend false, while
        // the dialog is open.
        save(activity, Status.waiting);
        repair(dialogType, activity, interceptor);
    }

    /**
     * 保存された状態にかかわらずダイアログを表示し、回答を保存し直します。
     *
     * @param dialogType ダイアログの種別
     * @param activity 表示するアクティビティ
     * @param interceptor ブラウザインターセプタ
     */
    public void repair(DialogType dialogType, final Activity activity, final BrowserInterceptor interceptor) {
        // setCancelable(false) means the back key cannot dismiss the dialog; one of the two
        // buttons must be pressed.
        new AlertDialog.Builder(activity)
                .setTitle(dialogType.getTitle())
                .setMessage(dialogType.getMessage())
                .setCancelable(false)
                .setPositiveButton("許可する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 止めていた起動の送信を行う
                        boolean held = !getStatus(activity).isSend();
                        // held is read before saving, because once allowed is stored the earlier
                        // state is lost. For example, waiting or refused gives held true and track
                        // runs; none or allowed gives held false and nothing is resent.
                        save(activity, Status.allowed);
                        if (held) {
                            // Uses the interceptor given to setup or repair for the resent track.
                            AdStoreConnector.track(activity, interceptor);
                        }
                    }
                })
                .setNegativeButton("許可しない", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing only records the answer; nothing is sent.
                        save(activity, Status.refused);
                    }
                })
                .show();
    }

    /**
     * 状態を保存します。
     *
     * @param context コンテキスト
     * @param status 状態
     */
    private static void save(Context context, Status status) {
        // commit writes synchronously, so the next getStatus sees the new state.
        MetaDataProxy.getPreferences(context).edit().putString(PERMISSION_STATUS, status.name()).commit();
    }
}
