/*
 * Bridges orderCart from AIR to AdStoreConnector.order with EventType.cart. Arguments are
 * positional: index 0 is the member id, 1 the detail string, 2 the currency, and 3 and 4 the in
 * and out dates. Only index 1 is required; the others stay null when absent. createOrderDetail
 * turns the detail string into an AdStoreOrderDetail before the send, and any parse or send error
 * is logged rather than returned.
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
public class OrderCartFunction implements FREFunction {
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
        // A null FREObject slot leaves its variable null, and that null is passed on to order
        // unchanged.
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
            // objs[1] is read without a null check, so a missing detail string throws here and
            // nothing is sent.
            AdStoreConnector.order(context.getActivity().getApplicationContext(),
                                                    memberIdTmp,
                                                    createOrderDetail(objs[1].getAsString()),
                                                    EventType.cart,
                                                    currencyTmp,
                                                    inDateTmp,
                                                    outDateTmp);
        } catch (Exception e) {
            Logger.error(Service.name.getText() + " OrderCart", "orderのデータ送信が失敗しました", e);
        }
        return null;
    }

    /**
     * 注文詳細レコード情報を戻します。
     * @param strings 注文詳細情報文字列
     * @return 注文詳細情報
     */
    protected final AdStoreOrderDetail createOrderDetail(final String strings) {
        // Each lazy {…} match is one order line. Text outside braces is skipped, and a string with
        // no braces yields an empty detail that is still sent. For example,
        // "{A1,Shirt,1200.0,2,2400.0,Tops,Men}{B2,Cap,500.0,1,500.0,,}" gives two lines, the
        // second with empty-string categories.
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        Matcher m = p.matcher(strings);
        AdStoreOrderDetail orderDetail = new AdStoreOrderDetail();
        while (m.find()) {
            // Every group must have seven comma-separated fields; the negative limit keeps trailing
            // empty categories as empty strings.
            String[] detailArray = m.group(1).split(",", -1);
            orderDetail.add(detailArray[0],
                            detailArray[1],
                            Double.parseDouble(detailArray[2]),
                            Integer.parseInt(detailArray[3]),
                            Double.parseDouble(detailArray[4]),
                            detailArray[5],
                            detailArray[6]);
        }
        return orderDetail;
    }

}
