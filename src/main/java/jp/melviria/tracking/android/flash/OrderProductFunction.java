/*
 * Bridges orderProduct from AIR to AdStoreConnector.order with EventType.product. Apart from the
 * event type and log tag, its flow matches the cart and listing bridges. The optional member id,
 * currency and dates come from indexes 0, 2, 3 and 4, and the required detail string from index 1.
 * All errors are caught and logged, and null is returned.
 */
package jp.melviria.tracking.android.flash;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.Logger;

/**
 * AIRから利用できる、イベントを送るメソッドとfunctionクラスをつなぐfunctionクラスです。
 *
 */
public class OrderProductFunction implements FREFunction {

    /*
     * (非 Javadoc)
     * @see com.adobe.fre.FREFunction#
     * call(com.adobe.fre.FREContext,
     * com.adobe.fre.FREObject[])
     */
    @Override
    public final FREObject call(final FREContext context, final FREObject[] objs) {
        final Context appContext = context.getActivity().getApplicationContext();
        Logger.setup(appContext);

        // A null slot leaves its variable null, which order receives unchanged.
        String memberIdTmp = null;
        String currencyTmp = null;
        String inDateTmp = null;
        String outDateTmp = null;

        try {
            if (objs[0] != null) {
                memberIdTmp = objs[0].getAsString();
            }
            if (objs[2] != null) {
                currencyTmp = objs[2].getAsString();
            }
            if (objs[3] != null) {
                inDateTmp = objs[3].getAsString();
            }
            if (objs[4] != null) {
                outDateTmp = objs[4].getAsString();
            }
            AdStoreConnector.order(context.getActivity().getApplicationContext(),
                                                    memberIdTmp,
                                                    createOrderDetail(objs[1].getAsString()),
                                                    EventType.product,
                                                    currencyTmp,
                                                    inDateTmp,
                                                    outDateTmp);
        } catch (Exception e) {
            // The OrderProduct suffix in the tag is what separates this bridge's failures in the
            // log from those of the other order bridges.
            Logger.error(Service.name.getText() + " OrderProduct", "orderのデータ送信が失敗しました", e);
        }
        return null;
    }

    /**
     * 注文詳細レコード情報を戻します。
     * @param strings 注文詳細情報文字列
     * @return 注文詳細情報
     */
    protected final AdStoreOrderDetail createOrderDetail(final String strings) {
        // Each {…} group becomes one line, in order, and a string with no braces gives an empty
        // detail.
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(strings);
        AdStoreOrderDetail result = new AdStoreOrderDetail();
        while (m.find()) {
            // The negative limit keeps trailing empty fields, so "{P1,Pen,100.0,1,100.0,,}" still
            // splits into seven entries with empty categories. With the default limit it would
            // give five, and array[5] would throw.
            String[] array = m.group(1).split(",", -1);
            result.add(array[0],
                    array[1],
                    Double.parseDouble(array[2]),
                    Integer.parseInt(array[3]),
                    Double.parseDouble(array[4]),
                    array[5],
                    array[6]);
        }
        return result;
    }

}
