/*
 * Wires the SDK into an activity. onCreate prepares consent with this activity as both the host
 * and the browser interceptor, and each onResume sends a track. When the SDK wants a browser,
 * startActivity opens the URL itself. Because the URL is built with the interceptor, the server
 * answers it without a redirect.
 */
package jp.melviria.tracking.example;

import static jp.melviria.tracking.android.permission.DialogType.INFO_TYPE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;

/**
 * SDKの利用例です。AdStoreConnectorのクラスの説明のとおり、onCreateで権限管理の準備を、
 * onResumeで起動の送信を行います。
 */
public class ExampleActivity extends Activity implements BrowserInterceptor {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdStoreConnector.setupPermission(INFO_TYPE, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdStoreConnector.track(this);
    }

    @Override
    public void startActivity(Context context) {
        // ブラウザのURLをアプリが開く
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdStoreConnector.getBrowserUrl(context, this)));
        // NEW_TASK is added because the given context is not necessarily an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
