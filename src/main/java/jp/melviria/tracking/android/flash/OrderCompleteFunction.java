/*
 * Bridges orderComplete from AIR to the eleven-argument AdStoreConnector.order with
 * EventType.completeOrder. Indexes 0, 1 and 3 are required and are read as a string, an int and
 * the detail string. Index 2 is the member id, and indexes 6 to 8 are the currency and the in and
 * out dates, each null when absent. Indexes 4 and 5 are never read, yet the array must still hold
 * nine entries.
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
public class OrderCompleteFunction implements FREFunction {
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

        String memberIdTmp = null;
        String currencyTmp = null;
        String inDateTmp = null;
        String outDateTmp = null;

        try {
            // These checks run inside the try, so an array shorter than nine entries throws here
            // and the whole order is logged and dropped.
            if (objs[2] != null) {
                memberIdTmp = objs[2].getAsString();
            }
            if (objs[6] != null) {
                currencyTmp = objs[6].getAsString();
            }
            if (objs[7] != null) {
                inDateTmp = objs[7].getAsString();
            }
            if (objs[8] != null) {
                outDateTmp = objs[8].getAsString();
            }
            // The two nulls after the detail are passed as they are. objs[1].getAsInt throws if
            // the AIR value is not an integer, which drops the order.
            AdStoreConnector.order(context.getActivity().getApplicationContext(),
                                                    objs[0].getAsString(),
                                                    objs[1].getAsInt(),
                                                    memberIdTmp,
                                                    createOrderDetail(objs[3].getAsString()),
                                                    null,
                                                    null,
                                                    EventType.completeOrder,
                                                    currencyTmp,
                                                    inDateTmp,
                                                    outDateTmp);
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " Order", "orderのデータ送信が失敗しました", e);
        }
        return null;
    }

    /**
     * 注文詳細レコード情報を戻します。
     * @param strings 注文詳細情報文字列
     * @return 注文詳細情報
     */
    protected final AdStoreOrderDetail createOrderDetail(final String strings) {
        // Groups become lines in order of appearance. For example,
        // "{X9,Mug,800.0,3,2400.0,Kitchen,}" yields price 800.0, quantity 3, subtotal 2400.0,
        // category1 "Kitchen" and category2 "". The subtotal is taken as given, not recomputed
        // from price times quantity.
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(strings);
        AdStoreOrderDetail result = new AdStoreOrderDetail();
        while (m.find()) {
            // Seven fields are required per group, empty ones kept; fewer throws, and a non-numeric
            // price, quantity or subtotal throws NumberFormatException.
            String[] arrayStr = m.group(1).split(",", -1);
            result.add(arrayStr[0],
                    arrayStr[1],
                    Double.parseDouble(arrayStr[2]),
                    Integer.parseInt(arrayStr[3]),
                    Double.parseDouble(arrayStr[4]),
                    arrayStr[5],
                    arrayStr[6]);
        }
        return result;
    }

}
