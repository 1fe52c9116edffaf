/*
 * Initializes the MetaAdApi ad SDK once, when the application process starts, so the ad calls made
 * later through AdsManager have an initialized SDK; the outcome is only logged.
 */
package com.cocos.game;

import android.app.Application;
import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;

public class AptApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MetaAdApi.get().init(this, "YOUR_META_APP_ID", new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d("ContentValues", "onInitSuccess");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                // Failure is logged and nothing retries the init.
                Log.d("ContentValues", String.format("onInitFailed: code: %1d,  msg: %2s", code, msg));
            }
        });
    }
}
