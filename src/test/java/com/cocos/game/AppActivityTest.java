/*
 * Launches the app from the manifest's launch intent under Robolectric, then checks that startup
 * set the application class, logged SDK init success, and filled AppActivity.activity and
 * AdsManager's context and handler; AdsManagerTest reuses launch for its setup.
 */
package com.cocos.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cocos.manage.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: Android creates the application from the manifest and starts the launch intent's activity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Resolves the launcher activity of package com.ky.ezj.meta rather than naming a class, so the
     * test follows the manifest; with no launch intent the lookup gives null and getComponent
     * throws, and setup() drives the activity through onCreate to resumed.
     */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ky.ezj.meta");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void startsTheAppAndMakesAdsReady() throws Exception {
        Activity started = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AptApplication);
        assertTrue(ShadowLog.getLogsForTag("ContentValues").stream().anyMatch(l -> l.msg.equals("onInitSuccess")));
        assertSame(started, AppActivity.activity);
        assertSame(started, AdsManager.context);
        assertNotNull(AdsManager.handler);
    }
}
