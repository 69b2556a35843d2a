/*
 * init stores the activity and starts each bridge part. It keeps the pf_interface parts in a list,
 * and the lifecycle methods walk that list in the same order. N7Ad and JLog are started and told
 * only of resume, pause and destroy. N7Push is only started. n7calltojs and getAppActivity read
 * the stored activity, so init must run first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.note7g.love.merge.R;

import java.util.ArrayList;
import java.util.List;

import ad.N7Ad;
import log.JLog;
import login.FBlogin;
import login.GoogleLogin;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import pay.YunbuPay;
import platform.JYunbu;
import push.N7Push;

/**
 * Starts every bridge part with the game's activity, hands them its callbacks, and carries calls
 * back to the script engine.
 */
public class SDKWrapper {

    private static final String TAG = "SDKWrapper";

    /**
     * Lazy creation without a lock, so it must only be reached from one thread.
     */
    private static SDKWrapper mInstace = null;
    public static SDKWrapper getInstance() {
        if (mInstace == null)
            mInstace = new SDKWrapper();
        return mInstace;
    }

    private Cocos2dxActivity mActivity = null;
    /**
     * The parts that get every forwarded lifecycle callback, in start order.
     */
    private final List<pf_interface> sdkClasses = new ArrayList<>();

    /**
     * JYunbu goes first, since the other parts read the platform settings it loads.
     */
    public void init(Cocos2dxActivity activity) {
        mActivity = activity;
        // Cleared so a second init, e.g. after the activity is recreated, does not register and
        // call each part twice.
        sdkClasses.clear();
        pf_interface[] parts = {JYunbu.getInstance(), JGooglePlay.getInstance(), YunbuPay.getInstance(),
                FBlogin.getInstance(), GoogleLogin.getInstance()};
        for (pf_interface part : parts) {
            // Each part is started before it is added, so the list only holds parts whose vinit
            // returned.
            part.vinit(activity);
            sdkClasses.add(part);
        }
        // These three are outside the list and get only the calls made for them by name below.
        N7Ad.vinit2(activity);
        JLog.vinit(activity);
        N7Push.vinit(activity);
    }

    public static Activity getAppActivity() {
        return getInstance().mActivity;
    }

    public static void n7jlog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Runs function("message") in the script engine on its GL thread.
     */
    public static void n7calltojs(String function, String message) {
        // JSONObject.quote escapes and wraps the message, e.g. function "onAd" and message hi give
        // onAd("hi").
        final String script = function + "(" + JSONObject.quote(message) + ")";
        n7jlog("n7calltojs:" + script);
        // Script must run on the engine's GL thread; this needs mActivity set by init.
        getInstance().mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * The game is sealed to its own package: a copy installed under another package ends itself.
     */
    public static void chk_seal_exit() {
        Activity activity = getAppActivity();
        // Compares the installed package name with the package of the generated R class.
        if (activity != null && !activity.getPackageName().equals(R.class.getPackage().getName())) {
            n7jlog("seal broken: " + activity.getPackageName());
            // Runs only when the two differ and an activity exists.
            DeviceIdUtil.exit(activity);
        }
    }

    public void onStart() {
        for (pf_interface sdk : sdkClasses) sdk.onStart();
    }

    public void onRestart() {
        for (pf_interface sdk : sdkClasses) sdk.onRestart();
    }

    public void onResume() {
        for (pf_interface sdk : sdkClasses) sdk.onResume();
        N7Ad.onResume();
        JLog.onResume();
    }

    public void onPause() {
        for (pf_interface sdk : sdkClasses) sdk.onPause();
        N7Ad.onPause();
        JLog.onPause();
    }

    public void onStop() {
        for (pf_interface sdk : sdkClasses) sdk.onStop();
    }

    public void onDestroy() {
        for (pf_interface sdk : sdkClasses) sdk.onDestroy();
        N7Ad.onDestroy();
        JLog.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (pf_interface sdk : sdkClasses) sdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parts get the stored activity along with the result.
        for (pf_interface sdk : sdkClasses) sdk.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (pf_interface sdk : sdkClasses) sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // DeviceIdUtil gets the result after every registered part.
        DeviceIdUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (pf_interface sdk : sdkClasses) sdk.onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        for (pf_interface sdk : sdkClasses) sdk.onBackPressed();
    }
}
