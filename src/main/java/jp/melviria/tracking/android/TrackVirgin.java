/*
 * Opens the tracking browser flow on top of Virgin, in two variants. openBrowserVirgin opens it
 * unless Virgin's equalsOfBlowser check against Browser.referrer is true. openBrowserByForce opens
 * it only once per device, using an "OpenedBrowser" marker file written through SdCardSupport.
 * Both set up Logger first and start the AsoManager when its metadata is "active". getBrowserUrl
 * only builds the URL.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.android.utils.SdCardSupport;

public class TrackVirgin extends Virgin {

    public final boolean openBrowserVirgin(Context context, BrowserInterceptor interceptor) {
        Logger.setup(context);
        // Start AsoManager.
        if ("active".equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
            super.startAsoManager(context);
        }
        boolean result = true;
        // When equalsOfBlowser reports a match, nothing opens and false is returned; otherwise
        // true.
        if (super.equalsOfBlowser(context, Browser.referrer)) {
            result = false;
        } else {
            openBrowser(context, interceptor);
        }
        return result;
    }

    public final boolean openBrowserByForce(Context context, BrowserInterceptor interceptor) {
        Logger.setup(context);
        boolean result = true;
        // すでに開いたかを判定する。
        String str = SdCardSupport.readFile(context, "OpenedBrowser");
        // Once the marker file exists, this returns false and skips the AsoManager start and the
        // browser.
        if (str != null) {
            result = false;
        } else {
            // Start AsoManager.
            if ("active".equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
                super.startAsoManager(context);
            }
            // call for the execution of URL.
            openBrowser(context, interceptor);
            // 起動ログ記録
            SdCardSupport.writeFile(context, "OpenedBrowser", "OpenedBrowser");
        }
        return result;
    }

    private void openBrowser(Context context, BrowserInterceptor interceptor) {
        // Without an interceptor, the RedirectUrl from metadata is opened. With one, Virgin gets a
        // null URL and the interceptor starts the activity.
        if (interceptor == null) {
            String url = MetaDataProxy.getString(context, MetaData.RedirectUrl);
            super.openBrowserVirgin(context, url);
        } else {
            super.openBrowserVirgin(context, null);
            interceptor.startActivity(context);
        }
    }

    public final String getBrowserUrl(Context context, BrowserInterceptor interceptor) {
        String url = null;
        // The URL is chosen as in openBrowser, but only built, not opened.
        if (interceptor == null) {
            url=createReference(context, MetaDataProxy.getString(context, MetaData.RedirectUrl)).getUrl();
        } else {
            url=createReference(context, null).getUrl();
        }
        return url;
    }

}
