/*
 * Routes ad requests from the game to the MetaAdApi SDK. sendAds stores the requested type and
 * index in static fields and sends a message to the handler that adsInit builds, so adsInit must
 * run first. JniAdsHandler turns the message code back into an ADS_TYPE and starts an
 * interstitial, a rewarded video, a full-screen video or a store link. Banners are requested
 * separately through oppenBanner and request themselves again after a failure or a close. Rewarded
 * video results reach AppActivity through videoAdScucc and videoAdFail, gated by the shared
 * isreward flag.
 */
package com.cocos.manage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;

import java.lang.ref.WeakReference;

public class AdsManager {

    /**
     * Placement keys passed as the first argument of each SDK show call, one distinct key per ad
     * kind.
     */
    private static final int KEY_VIDEO = 999000000;
    private static final int KEY_FULL_VIDEO = 999000001;
    private static final int KEY_BANNER = 999000002;
    private static final int KEY_INTERSTITIAL = 999000003;

    public static final int MSG_TYPE_ADS = 0;
    /**
     * Set by adsInit to the current AppActivity; JniAdsHandler starts the store-link activity from
     * it.
     */
    public static Context context;
    public static Handler handler;
    /**
     * Hold the type and index of the most recent sendAds call; both are written before the message
     * is sent.
     */
    public static ADS_TYPE AdsType = ADS_TYPE.ADS_OPEN_BANNER;
    public static int AdsIndex = -1;
    public static int isShowChap = 0;
    public static int showFullVieo = 0;
    public static int showbanner = 0;
    public static boolean isshow233Video = true;
    public static boolean isShowBanner = true;
    public static boolean isShowVideo = false;
    public static boolean timeover = true;
    public static boolean IsShowVideo = true;
    public static int showReward = 0;
    public static int SendTime = 100 ;
    public static int showCtrFullSeensVideo = 0;
    public static boolean showCtrRewardVideo = false;
    /**
     * Set by onAdReward of the rewarded video and read in its onAdClose to decide whether to
     * report success; oppenADS_VIDEO clears it once the show request has been issued.
     */
    public static boolean isreward = false;

    /**
     * Needs AppActivity.activity to be set already. The handler uses the no-argument Handler
     * constructor, so its messages are handled on the looper of the thread that calls this method.
     */
    public static void adsInit() {
        context = AppActivity.activity;
        handler = new JniAdsHandler((AppActivity) context);
    }

    /**
     * Posts banner() to the main looper with zero delay, so the SDK call runs on the UI thread
     * even when this is called from another thread.
     */
    public static void oppenBanner() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                banner();
            }
        }, 0);
    }

    /**
     * Calls the SDK on the current thread. A failure requests the banner again after 10 seconds
     * and a close after 60 seconds, both through oppenBanner, so the banner is shown again with no
     * action from the game.
     */
    public static void banner() {
        MetaAdApi.get().showBannerAd(KEY_BANNER, new IAdCallback() {
            @Override
            public void onAdShow() {
                Log.e("oppenBanner", "banner展示onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.e("oppenBanner", "banner失败" + "onAdShowFailed," + code + "," + msg);
                // retry the banner after a short pause
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oppenBanner();
                    }
                }, 10000);
            }

            @Override
            public void onAdClick() {
                Log.e("oppenBanner", "banner被点击" + "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.e("oppenBanner", "banner关闭" + "AdClose");
                // show the banner again a minute after it was closed
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oppenBanner();

                    }
                }, 60 * 1000);
            }
        });
    }


    public static void oppenADS_NATIVEBig() {
    }

    public static void oppenADS_NATIVEsmall() {

    }

    public static void oppenADS_CLOSE_NATIVE() {

    }

    public static void playAds() {

    }

    /**
     * Keeps the activity only through a weak reference so a queued message does not keep it alive;
     * handleMessage works through the static context instead of mActivity.
     */
    public static class JniAdsHandler extends Handler {
        WeakReference<AppActivity> mActivity;

        JniAdsHandler(AppActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is an ADS_TYPE ordinal, e.g. 3 selects ADS_VIDEO; types with no case here,
            // such as ADS_OPEN_BANNER or ADS_NATIVE, reach default and do nothing.
            switch (ADS_TYPE.values()[msg.what]) {
                case ADS_PLAQUE: //插屏广告
                    oppenADS_PLAQUE();
                    break;
                case ADS_VIDEO: //视频广告
                    oppenADS_VIDEO();
                    break;
                case ADS_FULL_VIDEO: //全屏视频
                    oppenADS_FULL();
                    break;
                case ADS_FIVESTAR: //五星好评
                    // Opens the fixed market URI with a VIEW intent; if no installed app handles
                    // it, the exception is printed and the message is otherwise ignored.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("market://details?id=tbopen://m.taobao.com/tbopen/index.html?source=auto&action=ali.open.nav&module=h5&bootImage=0&spm=2014.ugdhh.2200606446343.219402-10614-32768&bc_fl_src=growth_dhh_2200606446343_219402-10614-32768&materialid=219402&h5Url=https%3A%2F%2Fh5.m.taobao.com%2Fbcec%2Fdahanghai-jump.html%3Fspm%3D2014.ugdhh.2200606446343.219402-10614-32768%26bc_fl_src%3Dgrowth_dhh_2200606446343_219402-10614-32768");
                    intent.setData(content_url);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The request goes out first and the flag is cleared afterwards; only onAdReward sets it
     * again, and only onAdClose reads it.
     */
    public static void oppenADS_VIDEO(){
        reward();
        isreward = false;
    }


    /**
     * Requests the rewarded placement. A show failure or a skip calls AppActivity.videoAdFail at
     * once, while success is reported from onAdClose and only when isreward is set.
     */
    public static void reward() {
        MetaAdApi.get().showVideoAd(KEY_VIDEO, new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                Log.d("reward", "onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.d("reward", "onAdShowFailed： " + msg);
                AppActivity.videoAdFail();
            }

            @Override
            public void onAdClick() {
                Log.d("reward", "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.d("reward", "onAdClose");
                // the reward is only granted once the ad is closed after onAdReward
                if (isreward){
                    // Success reaches the game 2000 ms after the close, on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppActivity.videoAdScucc();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAdClickSkip() {
                Log.d("reward", "onAdClickSkip");
                AppActivity.videoAdFail();
            }

            @Override
            public void onAdReward() {
                Log.d("reward", "onAdReward");
                isreward = true;
            }

            @Override
            public void onAdClose(Boolean aBoolean) {

            }
        });
    }


    public static void oppenADS_PLAQUE() {
        chap();
    }

    /**
     * Interstitial callbacks only log; the game gets no notice of a show, a failure or a close.
     */
    public static void chap() {

        MetaAdApi.get().showInterstitialAd(KEY_INTERSTITIAL, new IAdCallback() {
            @Override
            public void onAdShow() {
                Log.e("oppenchap", "chap展示");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.e("oppenchap", "chap失败" + "onAdShowFailed," + code + "," + msg);
            }

            @Override
            public void onAdClick() {
                Log.e("oppenchap", "chap被点击");
            }

            @Override
            public void onAdClose() {
                Log.e("oppenchap", "chap关闭");
            }
        });



    }



    public static void oppenADS_FULL() {
        fullvideo();
    }

    /**
     * Uses the same showVideoAd call as reward() but with KEY_FULL_VIDEO. Every callback only
     * logs, so the game learns nothing about the outcome.
     */
    public static void fullvideo() {



        MetaAdApi.get().showVideoAd(KEY_FULL_VIDEO, new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                Log.d("fullvideo", "onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                Log.d("fullvideo", "onAdShowFailed： " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d("fullvideo", "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.d("fullvideo", "onAdClose");
            }

            @Override
            public void onAdClickSkip() {
                Log.d("fullvideo", "onAdClickSkip");
            }

            @Override
            public void onAdReward() {
                Log.d("fullvideo", "onAdReward");
            }

            @Override
            public void onAdClose(Boolean aBoolean) {
                Log.d("fullvideo", "onAdClose");
            }
        });
    }


    /**
     * Returns the static timeover flag, which starts true and is not changed by any method in this
     * class.
     */
    public static boolean getTimejg(){
        return timeover;
    }


    /**
     * Looks the package up through the package manager. NameNotFoundException is printed and
     * leaves packageInfo null, so a name that is not installed returns false and an installed one
     * returns true.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The constant order is part of the contract with the game: sendAds and JniAdsHandler index
     * values() by the integer received, so 7 means ADS_FULL_VIDEO, and reordering or inserting
     * constants changes which ad each code opens.
     */
    public enum ADS_TYPE {
        ADS_OPEN_BANNER, //开启banner广告
        ADS_CLOSE_BANNER, //关闭banner广告
        ADS_PLAQUE, //插屏广告
        ADS_VIDEO, //视频广告
        ADS_FIVESTAR, //五星好评
        ADS_NATIVE,
        ADS_CLOSE_NATIVE,
        ADS_FULL_VIDEO
    }

    /**
     * Can be called from any thread; the message is handled on the looper that adsInit ran on, and
     * index is only stored in AdsIndex and never travels with the message.
     */
    public static void sendAds(int adsType, int index) {
        Message message = new Message();
        message.what = adsType;
        // adsType is an ADS_TYPE ordinal, e.g. 2 selects ADS_PLAQUE. A value outside 0..7 throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        AdsType = ADS_TYPE.values()[adsType];
        AdsIndex = index;
        // This throws NullPointerException if adsInit has not run.
        handler.sendMessage(message);
    }

}
