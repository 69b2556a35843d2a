/*
 * init loads the settings synchronously through ZeusOSSDK, then calls the callback on the same
 * thread, so the callback can already read the settings. getKeyHash hashes the first signing
 * certificate of the given context's package. Lifecycle's static methods only write debug log
 * lines under this class's tag.
 */
package com.cytenia.base.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.util.Base64;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

import java.security.MessageDigest;

/**
 * Entry point of the platform SDK: init loads the app's settings into ZeusOSSDK; Lifecycle takes
 * the host activity's callbacks.
 */
public class CyteNiaPlatform {

    private static final String TAG = "CyteNiaPlatform";

    private static CyteNiaPlatform instance;
    private static final Object LOCK = new Object();

    /**
     * Lazy, double-checked creation under lock.
     */
    public static CyteNiaPlatform getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CyteNiaPlatform();
                }
            }
        }
        return instance;
    }

    private CyteNiaPlatform() {
    }

    public void init(Application application, boolean debug, BaseSDKInitFinishCallback callback) {
        // The debug flag is only logged; nothing else reads it.
        LogUtils.d(TAG, "init debug = " + debug);
        // Runs before the callback so that settings and context are ready when the caller is told.
        ZeusOSSDK.getInstance().init(application);
        // A null callback is allowed and skipped.
        if (callback != null) {
            callback.onInitFinish();
        }
    }

    /**
     * The Base64 SHA digest of the app's signing certificate, "" when it cannot be read.
     */
    public String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // "SHA" is the standard Java alias for SHA-1.
            MessageDigest md = MessageDigest.getInstance("SHA");
            // Only the first signature is hashed, even if the package has more.
            md.update(signatures[0].toByteArray());
            // Base64.DEFAULT ends the text with a newline, which callers comparing hashes must
            // trim.
            return Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.e(TAG, "getKeyHash " + e.getMessage());
            return "";
        }
    }

    /**
     * The host activity's callbacks, forwarded by the game's bridge.
     */
    public static class Lifecycle {

        public static void onStart() {
            LogUtils.d(TAG, "[Lifecycle] onStart");
        }

        public static void onRestart() {
            LogUtils.d(TAG, "[Lifecycle] onRestart");
        }

        public static void onResume() {
            LogUtils.d(TAG, "[Lifecycle] onResume");
        }

        public static void onPause() {
            LogUtils.d(TAG, "[Lifecycle] onPause");
        }

        public static void onStop() {
            LogUtils.d(TAG, "[Lifecycle] onStop");
        }

        public static void onDestroy() {
            LogUtils.d(TAG, "[Lifecycle] onDestroy");
        }

        public static void onBackPressed() {
            LogUtils.d(TAG, "[Lifecycle] onBackPressed");
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The Intent is not logged, only the two codes.
            LogUtils.d(TAG, "[Lifecycle] onActivityResult " + requestCode + "," + resultCode);
        }

        public static void onNewIntent(Intent intent) {
            LogUtils.d(TAG, "[Lifecycle] onNewIntent " + intent);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            LogUtils.d(TAG, "[Lifecycle] onConfigurationChanged " + newConfig);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the request code is logged.
            LogUtils.d(TAG, "[Lifecycle] onRequestPermissionsResult " + requestCode);
        }
    }
}
