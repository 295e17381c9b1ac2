/*
 * Bridges order from AIR to the five-argument AdStoreConnector.order. It passes objs[0] as a
 * string, objs[1] as an int, objs[2] as a string, and objs[3] parsed into an AdStoreOrderDetail.
 * Unlike the other order bridges, it sets no EventType, currency or dates and null-checks nothing,
 * so all four arguments must be present.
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
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.Logger;

/**
 * AIRから利用できる、イベントを送るメソッドとfunctionクラスをつなぐfunctionクラスです。
 *
 */
public class OrderFunction implements FREFunction {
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

        try {
            // A null slot or a non-integer objs[1] throws inside the try, so the order is logged
            // as failed and null is returned.
            AdStoreConnector.order(context.getActivity().getApplicationContext(),
                                                    objs[0].getAsString(),
                                                    objs[1].getAsInt(),
                                                    objs[2].getAsString(),
                                                    createOrderDetail(objs[3].getAsString()));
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
        // For example, "{A1,Tea,300.0,2,600.0,Drinks,Green}" becomes one line with quantity 2 and
        // subtotal 600.0. getTotalPrice on the result sums the subtotals as given, not price times
        // quantity.
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(strings);
        AdStoreOrderDetail result = new AdStoreOrderDetail();
        while (m.find()) {
            // Groups carry all seven fields; the negative limit keeps empty categories as empty
            // strings, and fewer fields throw and drop the whole order.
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
