/*
 * Serves as the launch activity: onCreate stores the instance in the static activity field before
 * AdsManager.adsInit runs, and videoAdScucc and videoAdFail only log a rewarded video's result.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cocos.manage.AdsManager;

public class AppActivity extends Activity {

    public static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AdsManager.adsInit();
    }

    public static void videoAdScucc() {
        Log.d("AppActivity", "videoAdScucc");
    }

    public static void videoAdFail() {
        Log.d("AppActivity", "videoAdFail");
    }
}
