/*
 * Returns the tracking device id from AdStoreDevice to the AIR side, wrapped as an FREObject.
 */
package jp.melviria.tracking.android.flash;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Logger;

/**
 * AIRから利用できる、デバイスIDを返すメソッドとfunctionクラスをつなぐfunctionクラスです。
 *
 */
public class GetDeviceIdFunction implements FREFunction {

    @Override
    public final FREObject call(final FREContext context, final FREObject[] objs) {
        // Takes the application context and loads the Log setting before reading the id.
        final Context appContext = context.getActivity().getApplicationContext();
        Logger.setup(appContext);
        try {
            // On success the wrapped id is returned here. Any exception while reading or wrapping
            // is logged, and null is returned.
            return FREObject.newObject(AdStoreDevice.getId(appContext));
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " DeviceId", "デバイスIDの取得が失敗しました", e);
        }
        return null;
    }

}
