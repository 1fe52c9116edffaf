/*
 * Calls AdsManager as the game does and checks results only through log lines, with the stub
 * MetaAdApi, whose callbacks run at once. Each test first launches the app, so AdsManager has its
 * context and handler. sdkReady re-initialises the shared SDK singleton, and idleFor moves
 * Robolectric's main looper clock so that delayed posts run at exact times.
 */
package com.cocos.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.AppActivityTest;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The game's calls into AdsManager, after the app is started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = AppActivityTest.launch();
    }

    /**
     * An empty app id leaves the stub not ready, so each later show call fails with code -2; the
     * callbacks are empty because no test checks init here.
     */
    private static void sdkReady(boolean ready) {
        MetaAdApi.get().init(null, ready ? "app" : "", new InitCallback() {
            public void onInitSuccess() {
            }

            public void onInitFailed(int code, String msg) {
            }
        });
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each entry becomes "tag:msg", so count matches whole lines and counts every repeat.
     */
    private static List<String> logs() {
        return ShadowLog.getLogs().stream().map(l -> l.tag + ":" + l.msg).collect(Collectors.toList());
    }

    private static long count(String log) {
        return logs().stream().filter(log::equals).count();
    }

    @Test
    public void rewardedVideoReportsSuccessTwoSecondsAfterCloseAndFailureWhenNotShown() {
        sdkReady(false);
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_VIDEO.ordinal(), 0);
        idleFor(3000);
        assertEquals(1, count("AppActivity:videoAdFail"));
        assertEquals(0, count("AppActivity:videoAdScucc"));

        sdkReady(true);
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_VIDEO.ordinal(), 0);
        // The stub closes the ad while showing it, so the 2000 ms delay runs from the send; 1999
        // ms and then 1 ms pin success to exactly 2000.
        idleFor(1999);
        assertEquals(0, count("AppActivity:videoAdScucc"));
        idleFor(1);
        assertEquals(1, count("AppActivity:videoAdScucc"));
    }

    @Test
    public void eachMessageShowsTheAdTypeItWasSentWith() {
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_PLAQUE.ordinal(), 0);
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_VIDEO.ordinal(), 0);
        // Both messages are queued before the looper runs, so the interstitial log coming before
        // the reward log shows each message kept the type it was sent with.
        idleFor(0);
        int interstitial = logs().indexOf("oppenchap:chap展示");
        assertTrue(interstitial >= 0);
        assertTrue(logs().indexOf("reward:onAdShow") > interstitial);
    }

    @Test
    public void fullScreenVideoIsShownWithNoResultToTheGame() {
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_FULL_VIDEO.ordinal(), 0);
        // 3000 ms passes the 2000 ms rewarded delay, so a missing success log means none was ever
        // scheduled.
        idleFor(3000);
        assertEquals(1, count("fullvideo:onAdShow"));
        assertEquals(0, count("AppActivity:videoAdScucc"));
    }

    @Test
    public void fiveStarOpensTheMarket() {
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_FIVESTAR.ordinal(), 0);
        idleFor(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().startsWith("market://details?id=tbopen://m.taobao.com/"));

        // With checkActivities on, Robolectric throws when no activity resolves the intent; the
        // test passes only if that failure stays inside the posted task and nothing is started.
        shadowOf(activity.getApplication()).checkActivities(true);
        AdsManager.sendAds(AdsManager.ADS_TYPE.ADS_FIVESTAR.ordinal(), 0);
        idleFor(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerReappearsAMinuteAfterCloseAndRetriesTenSecondsAfterFailure() {
        AdsManager.oppenBanner();
        idleFor(0);
        assertEquals(1, count("oppenBanner:banner展示onAdShow"));
        // The stub closes the banner at once, so the 60 s reshow timer starts at t=0, and 59,999
        // ms plus 1 ms hits exactly 60,000.
        idleFor(59_999);
        assertEquals(1, count("oppenBanner:banner展示onAdShow"));
        idleFor(1);
        assertEquals(2, count("oppenBanner:banner展示onAdShow"));

        sdkReady(false);
        AdsManager.oppenBanner();
        idleFor(0);
        // The failure line carries the stub's code and message. The retry falls due at 70,000 ms,
        // while the reshow still pending from the second show falls due at 120,000 and never runs
        // here.
        assertEquals(1, count("oppenBanner:banner失败onAdShowFailed,-2,the SDK is not initialised"));
        idleFor(9_999);
        assertEquals(1, count("oppenBanner:banner失败onAdShowFailed,-2,the SDK is not initialised"));
        idleFor(1);
        assertEquals(2, count("oppenBanner:banner失败onAdShowFailed,-2,the SDK is not initialised"));
    }

    @Test
    public void isPkgInstalledSeesOnlyInstalledPackages() {
        // Robolectric's package manager knows the app's own package but not an unknown name.
        assertTrue(AdsManager.isPkgInstalled(activity, "com.ky.ezj.meta"));
        assertFalse(AdsManager.isPkgInstalled(activity, "com.example.not.installed"));
    }
}
