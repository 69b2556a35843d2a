/*
 * Tests local push scheduling. N7Push.set takes a JSON string with an id, texts and either a
 * "tomorrow" hour or a "second" delay. The tests read back the alarms recorded by Robolectric's
 * AlarmManager shadow, finding each one by its PendingIntent request code, which is expected to
 * equal the push id. Firing an alarm should start AlarmService, and running that service should
 * post the notification under the same id. A separate test sends a broadcast straight to
 * LocalPushReceiver. Host.start() runs before every test.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.note7g.love.merge.R;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class N7PushTest {

    private Application app;

    @Before
    public void start() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only alarms still scheduled are listed, so a cancelled push drops out and the size checks
     * count live alarms.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Returns null when no alarm carries that request code, which the cancel check relies on.
     */
    private ScheduledAlarm alarm(int id) {
        return alarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().orElse(null);
    }

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** Seconds from now to the next given hour:00 at least two minutes ahead. */
    private static int secondsTo(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Example: at 13:00, today's 12:00 is before 13:02, so the target becomes 12:00 tomorrow
        // and the result is 82800 seconds.
        if (c.getTimeInMillis() < System.currentTimeMillis() + 120_000) c.add(Calendar.DAY_OF_YEAR, 1);
        // Integer division drops the sub-second part; the bracket check in the second test absorbs
        // that.
        return (int) ((c.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }

    @Test
    public void tomorrowAlarmStartsTheServiceThatPostsTheNotification() throws Exception {
        N7Push.set("{\"id\":3,\"title\":\"Hearts are full\",\"text\":\"Come back\",\"subtext\":\"Merge\",\"tomorrow\":9}");
        ScheduledAlarm alarm = alarm(3);
        Calendar when = at(alarm.triggerAtTime), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Compares the day of the year only; "tomorrow" is taken from the real clock at the time
        // of the check.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.allowWhileIdle);

        // Sending the PendingIntent only records the started service in the shadow, so the service
        // is built and started by hand below, with flags 0 and start id 1.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Hearts are full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Merge", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void earlyHourClampsNightIsRefusedCancelMatchesAndBadJsonIsLogged() throws Exception {
        N7Push.set("{\"id\":5,\"title\":\"t\",\"tomorrow\":5}");
        // The test expects a "tomorrow" hour of 5 to be moved up to 8:00.
        assertEquals(8, at(alarm(5).triggerAtTime).get(Calendar.HOUR_OF_DAY));

        int day = secondsTo(12);
        long before = System.currentTimeMillis();
        N7Push.set("{\"id\":4,\"title\":\"t\",\"second\":" + day + "}");
        long after = System.currentTimeMillis();
        long trigger = alarm(4).triggerAtTime;
        // The trigger must equal the delay added to the clock on one side or the other of the set
        // call, because time moves while set runs.
        assertTrue(trigger >= before + day * 1000L && trigger <= after + day * 1000L);

        // A 2 a.m. target is expected to be refused. No alarm is added, so only ids 5 and 4
        // remain, and the refusal is logged.
        N7Push.set("{\"id\":6,\"title\":\"t\",\"second\":" + secondsTo(2) + "}");
        assertEquals(2, alarms().size());
        assertTrue(Host.bridgeLog().contains("N7Push Too late cancel!!"));

        // The id is passed as a string here, unlike the number used in the JSON.
        N7Push.cancel("5");
        assertNull(alarm(5));
        assertEquals(1, alarms().size());

        // Empty JSON has no id and must schedule nothing, leaving one alarm, while logging a line
        // that starts with "set push ".
        N7Push.set("{}");
        assertEquals(1, alarms().size());
        assertTrue(Host.bridgeLog().stream().anyMatch(l -> l.startsWith("set push ")));
    }

    @Test
    public void dailyRewardBroadcastPostsNotificationOpeningTheGame() {
        // The receiver is called directly with a "daily" action. No alarm or system broadcast is
        // involved.
        new LocalPushReceiver().onReceive(app, new Intent("daily").putExtra("data", "x"));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Daily Rewards", n.extras.getString(Notification.EXTRA_TITLE));
        // The channel named by the notification must already exist on the manager, so the receiver
        // has to create it.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("DailyReward", open.getStringExtra("localPush"));
    }
}
