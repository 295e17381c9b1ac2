/*
 * Bridges the AIR call setEmail to AdStoreConnector.setEmail, passing the first argument as a
 * string. Any failure while reading the argument or sending is caught and logged, and null is
 * always returned to the ActionScript side.
 */
package jp.melviria.tracking.android.flash;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.Logger;

/**
 * AIRから利用できる、メールアドレスを設定するFunctionクラスです。
 *
 */
public class EmailFunction implements FREFunction {

    @Override
    public final FREObject call(final FREContext context, final FREObject[] objs) {
        final Context appContext = context.getActivity().getApplicationContext();
        // This runs outside the try, so an exception here reaches the AIR runtime instead of the
        // log.
        Logger.setup(appContext);
        try {
            AdStoreConnector.setEmail(context.getActivity().getApplicationContext(), objs[0].getAsString());
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " email", "emailのデータ送信が失敗しました", e);
        }
        return null;
    }

}
