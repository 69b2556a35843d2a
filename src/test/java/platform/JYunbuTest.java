/*
 * Starts the app through Host, then checks the SDK settings: the app key and a server URL pointing
 * at a local port. It checks that the key hash from CyteNiaPlatform is written to the bridge log
 * under two different prefixes. It then drives the activity through a new intent and the rest of
 * its lifecycle. Each callback must appear both in the bridge log and under the CyteNiaPlatform
 * log tag.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.CyteNiaPlatform;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JYunbuTest {

    @Test
    public void initLoadsSettingsLogsKeyHashAndLifecycle() throws Exception {
        ActivityController<AppActivity> app = Host.start();
        assertEquals("merge-local-app-key", ZeusOSSDK.getInstance().getAppkey());
        assertTrue(ZeusOSSDK.getInstance().getConfig("serverUrl").startsWith("http://127.0.0.1:"));
        String keyHash = CyteNiaPlatform.getInstance().getKeyHash(app.get());
        assertTrue(Host.bridgeLog().contains("KeyHash:" + keyHash));
        assertTrue(Host.bridgeLog().contains("JYunbu.onCreate.keyHash: " + keyHash));

        app.newIntent(new Intent("again")).pause().stop().restart().destroy();
        assertTrue(Host.bridgeLog().containsAll(List.of("JYunbu.onStart", "JYunbu.onResume", "JYunbu.onNewIntent",
                "JYunbu.onPause", "JYunbu.onStop", "JYunbu.onRestart", "JYunbu.onDestroy")));
        List<String> platform = new ArrayList<>();
        // ShadowLog keeps android.util.Log output in memory, so the platform's log lines can be
        // read back by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyteNiaPlatform")) platform.add(item.msg);
        // The collected messages are the failure message, so a miss shows what was actually
        // logged.
        assertTrue(platform.toString(), platform.containsAll(List.of("[Lifecycle] onStart", "[Lifecycle] onResume",
                "[Lifecycle] onPause", "[Lifecycle] onStop", "[Lifecycle] onRestart", "[Lifecycle] onDestroy")));
    }
}
