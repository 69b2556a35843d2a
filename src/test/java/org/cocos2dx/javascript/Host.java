package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytenia.base.ZeusOSSDK;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's and the engine's part: starts the backend stand-in and the game's activity,
 * runs the main looper, and reads the scripts the bridge sent to the engine.
 */
public class Host {

    public static ActivityController<AppActivity> start() throws Exception {
        // The SDK is initialised first because the backend port is read from its "serverUrl"
        // setting. That keeps the server on the port the app will call.
        ZeusOSSDK.getInstance().init(RuntimeEnvironment.getApplication());
        BackendServer.start(URI.create(ZeusOSSDK.getInstance().getConfig("serverUrl")).getPort());
        // setup() runs create, start and resume; settle then runs what those posted.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper until it has been quiet for a while, so that answers from the
     * backend's and the stand-ins' threads are taken too.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quietSince = start;
        // Ends after 300 ms with no new main-looper work, or 5 s in all. Work found at 250 ms
        // restarts the quiet window. The sleep gives other threads time to post their answers.
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() - start < 5000) {
            if (!looper.isIdle()) {
                looper.idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Every script sent to the engine so far, e.g. sdk_gp.payed("0,GPA.1,token,diamond_12"). */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Scripts are read in logged order from the bridge's log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Every line the bridge logged through SDKWrapper.n7jlog so far. */
    public static List<String> bridgeLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKWrapper")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
