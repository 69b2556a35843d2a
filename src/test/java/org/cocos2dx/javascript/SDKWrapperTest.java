/*
 * Tests the wiring that AppActivity sets up through SDKWrapper. After Host.start, the activity is
 * the one held by SDKWrapper and JGooglePlay, and the bridge log shows each part starting up.
 * Calls made as the engine would make them then fan out: the logins start the Google and Facebook
 * screens, an ad query answers with an n7ads script, one level-up reaches three loggers, and a
 * push setting schedules an alarm. Lifecycle calls and permission results sent to the activity are
 * passed on as well.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import ad.N7Ad;
import log.JLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import push.N7Push;

@RunWith(RobolectricTestRunner.class)
public class SDKWrapperTest {

    @Test
    public void startCreatesEveryBridgePartAndForwardsTheLifecycle() throws Exception {
        ActivityController<AppActivity> app = Host.start();
        AppActivity activity = app.get();
        assertSame(activity, SDKWrapper.getAppActivity());
        assertSame(activity, JGooglePlay.getInstance().context);
        List<String> log = Host.bridgeLog();
        // The pay part logs its product list at start-up, and that list begins with diamond_12.
        assertTrue(log.toString(), log.contains("JP:onCreate") && log.contains("YunbuAd:init")
                && log.stream().anyMatch(l -> l.startsWith("YunbuPay:googleiap: [diamond_12")));

        // Facebook is asked first, yet the Google screen is the first started activity read back
        // below.
        JGooglePlay.login("fb");
        JGooglePlay.login("gp");
        N7Ad.canAdVideo();
        JLog.onLevelUp("3");
        // This push setting, with its "tomorrow" field, leads to exactly one scheduled alarm.
        N7Push.set("{\"id\":1,\"title\":\"t\",\"tomorrow\":9}");
        Host.settle();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("com.google.android.gms.auth.SIGN_IN", shadow.getNextStartedActivityForResult().intent.getAction());
        assertEquals("com.facebook.LOGIN", shadow.getNextStartedActivityForResult().intent.getAction());
        assertTrue(Host.scripts().contains("n7ads.canad(\"\")"));
        log = Host.bridgeLog();
        assertTrue(log.toString(), log.contains("FBLog:level_up_:3") && log.contains("YunbuLog:onLevelUp:3")
                && log.contains("GALog:level_up_:3"));
        assertEquals(1, shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());

        // Pausing through the controller reaches the Yunbu part, which logs "JYunbu.onPause".
        app.pause();
        assertTrue(Host.bridgeLog().contains("JYunbu.onPause"));
    }

    @Test
    public void permissionResultThroughTheActivityReachesDeviceIdUtil() throws Exception {
        AppActivity activity = Host.start().get();
        List<Integer> got = new ArrayList<>();
        DeviceIdUtil.CheckPermissionLister listener = new DeviceIdUtil.CheckPermissionLister() {
            @Override
            public void onPermissionOK() {
                got.add(0);
            }

            @Override
            public void onPermissionFail(int type) {
                got.add(type);
            }
        };
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // Each round makes a fresh request so that the answer reaches this listener. GRANTED gives
        // 0, DENIED gives -1, and 5, which is neither, gives -2.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, 5}) {
            DeviceIdUtil.checkPermissionPhoneState(activity, listener);
            // The result goes through the activity rather than straight to DeviceIdUtil, so the
            // expected list also shows that AppActivity passes permission results on.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                    DeviceIdUtil.REQUEST_APPLY_PERM, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        }
        assertEquals(List.of(0, -1, -2), got);
    }
}
