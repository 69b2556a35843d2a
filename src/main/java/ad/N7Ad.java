/*
 * Static bridge between script calls and one n7ad_interface implementation, with ad events sent
 * back to script. vinit2 must run first to create the YunbuAd instance, and until then every call
 * here is silently skipped. Each SDK event reaches _cb_, which logs it and forwards it to script
 * under an "n7ads." event name.
 */
package ad;

import ad.intf.n7ad_callback;
import ad.intf.n7ad_interface;

import android.content.Context;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

public class N7Ad {

    /**
     * Null until vinit2 runs, and every entry point checks it before delegating.
     */
    private static n7ad_interface __interface=null;

    public static void vinit2(Context aContext) {
        __interface = new YunbuAd(aContext, _cb_);
    }

    public static void vinit(Context aContext, JSONObject json) {
    }

    public static void showIntersitialAd(String msg) {
        if (__interface != null) {
            __interface.showIntersitialAd(msg);
        }
    }

    public static void showRewardAd(String msg) {
        if (__interface != null) {
            // A false return is reported to script as error "-99"; YunbuAd always returns true, so
            // with it this path does not fire.
            if (!__interface.showRewardAd(msg)) {
                SDKWrapper.n7calltojs("n7ads.onerror", "-99");
            }
        }
    }

    public static void shBanners(String msg) {
        if (__interface != null) {
            // Only the exact string "1" shows banners; any other value, including "true", hides
            // them.
            __interface.shBanners(msg.equals("1"));
        }
    }

    public static void centerBanner(final String msg) {
        if (__interface != null) {
            // The call is posted to the UI thread, whichever thread script calls in on.
            SDKWrapper.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    __interface.centerBanner(msg);
                }
            });
        }
    }

    public static void canAdVideo() {
        if (__interface != null) {
            // The returned array is ignored, and script always gets an "n7ads.canad" event with an
            // empty payload.
            __interface.canAdVideo();
            SDKWrapper.n7calltojs("n7ads.canad","");
        }
    }

    public static void mainshowed(String aArgs) {
        if (__interface != null) {
            __interface.onMainShowed();
        }
    }

    public static void onResume() {
        if (__interface != null) {
            __interface.onResume();
        }
    }

    public static void onPause() {
        if (__interface != null) {
            __interface.onPause();
        }
    }

    public static void onDestroy() {
        if (__interface != null) {
            __interface.onDestroy();
        }
    }

    public static void openAdInspector(String aArgs) {
        if (__interface != null) {
            __interface.openAdInspector(aArgs);
        }
    }

    /**
     * Set during class initialization, before any static method body runs, so vinit2 always passes
     * a non-null callback.
     */
    private static n7ad_callback _cb_ = new n7ad_callback() {
        @Override
        public void adsStart(String aMsg) {
            SDKWrapper.n7jlog("ads_start:" + aMsg);
            SDKWrapper.n7calltojs("n7ads.onstart",aMsg);
        }
        @Override
        public void adsFinish(String aMsg) {
            SDKWrapper.n7jlog("ads_finish:" + aMsg);
            SDKWrapper.n7calltojs("n7ads.onfinish",aMsg);
        }
        @Override
        public void adsError(String aMsg) {
            SDKWrapper.n7jlog("ads_error:" + aMsg);
            SDKWrapper.n7calltojs("n7ads.onerror",aMsg);
        }
        @Override
        public void adsClick(String aMsg) {
            SDKWrapper.n7jlog("ads_click:" + aMsg);
            SDKWrapper.n7calltojs("n7ads.onclick",aMsg);
        }
    };

}
