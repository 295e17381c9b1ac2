/*
 * Bridges eventWithMemberIdAndValue from AIR to the three-string form of AdStoreConnector.event,
 * reading the first three arguments in order. A missing or null argument throws inside the try, so
 * the event is dropped with a log entry and null is returned.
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
 * AIRから利用できる、ユーザIDと値を設定したイベントを送るメソッドとfunctionクラスをつなぐfunctionクラスです。
 *
 */
public class EventWithMemberIdAndValueFunction implements FREFunction {

    @Override
    public final FREObject call(final FREContext context, final FREObject[] objs) {
        final Context appContext = context.getActivity().getApplicationContext();
        Logger.setup(appContext);
        try {
            // Unlike the order bridges, no argument is null-checked here, so all three must be
            // supplied.
            AdStoreConnector.event(context.getActivity().getApplicationContext(),
                                                    objs[0].getAsString(),
                                                    objs[1].getAsString(),
                                                    objs[2].getAsString());
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " Event", "eventのデータ送信が失敗しました", e);
        }
        return null;
    }


}
