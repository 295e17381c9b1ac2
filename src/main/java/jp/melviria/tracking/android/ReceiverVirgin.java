/*
 * Either opens the browser when the referrer browser check passes, or sends referrer data through
 * Rest; both paths then start the ASO manager if its metadata value is "active".
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * ブラウザのオープン、リファラの送信のみを提供します。
 * <p>
 *
 */
public class ReceiverVirgin extends Virgin {

    /**
     * Key for the last browser-open time in epoch milliseconds, the same string AdStoreConnector
     * reads from these preferences.
     */
    protected static final String BROWSER_OPEN_TIME = "BrowserOpenTime";

    /**
     * ブラウザオープン
     */
    public final void openBrowser(Context context) {
        if (equalsOfBlowser(context, Browser.referrer)) {
            super.openBrowserVirgin(context);

            final SharedPreferences sp = MetaDataProxy.getPreferences(context);
            // The time is stored only after the browser opens; nothing is written when the check
            // fails.
            sp.edit().putLong(BROWSER_OPEN_TIME, new Date().getTime()).commit();

            String asoManagerType = MetaDataProxy.getString(context, MetaData.AsoManager);
            // Calling equals on the constant keeps a missing metadata value (null) from throwing.
            if ("active".equals(asoManagerType)) {
                startAsoManager(context);
            }
            
        }
    }

    /**
     * リファラの送信のみ
     */
    public final void sendReferrer(Context context) {
        Rest rest = new Rest(context);
        rest.send(createReferenceForReferrer(context));

        String asoManagerType = MetaDataProxy.getString(context, MetaData.AsoManager);
        if ("active".equals(asoManagerType)) {
            startAsoManager(context);
        }
    }
}
