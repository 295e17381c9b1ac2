/*
 * Passes an event call with two string arguments to the connector's two-argument event overload.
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
 * AIRから利用できる、ユーザIDを設定したイベントを送るメソッドとfunctionクラスをつなぐfunctionクラスです。
 *
 */
public class EventWithMemberIdFunction implements FREFunction {

    @Override
    public final FREObject call(final FREContext context, final FREObject[] objs) {
        // Switches to the application context and reads the Log setting before the call.
        final Context appContext = context.getActivity().getApplicationContext();
        Logger.setup(appContext);
        try {
            // Indexing or string conversion failures land in the catch, which logs them. The
            // result returned is null.
            AdStoreConnector.event(appContext,
                                    objs[0].getAsString(),
                                    objs[1].getAsString());
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
        }
        return null;
    }

}
