/*
 * Arms and disarms one-shot wake-up alarms that start AlarmService at an absolute wall-clock time
 * in milliseconds. Each alarm is a pending service intent identified by the fixed action and by
 * the timer id used as request code. Arming the same id again therefore replaces the earlier
 * alarm's time, and cancelling that id removes it.
 */
package push.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;

import push.AlarmService;

public class AlarmTimerUtil {
  private static String ALARM_ACTION = "MERGE_TIMER_ACTION";

  public static void setAlarmTimer(Context context, int timerId, long triggerAtTime, Map<String, Serializable> params){
    Intent intent = new Intent(context, AlarmService.class);
    intent.setAction(ALARM_ACTION);
    if (null != params) {
      for (String key : params.keySet()) {
        // Each map entry becomes an intent extra; AlarmService reads KEY_NOTIFY back from these
        // extras when the alarm fires.
        intent.putExtra(key, params.get(key));
      }
    }
    PendingIntent sender = PendingIntent.getService(context, timerId, intent, 0);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Picks the strongest call each API level offers. API 23 and later fire exactly even in idle
    // mode, API 21–22 register an alarm clock, API 19–20 fire exactly, and older levels use plain
    // set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerAtTime, sender);
      alarmManager.setAlarmClock(alarmClockInfo, sender);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
    }
  }

  public static void cancelAlarmTimer(Context context, int timerId) {
    SDKWrapper.n7jlog("N7Push:cancelAlarmTimer:"+timerId);
    Intent intent = new Intent(context, AlarmService.class);
    intent.setAction(ALARM_ACTION);
    // The class, action and request code must match those used in setAlarmTimer, or the lookup
    // finds a different pending intent and nothing is cancelled.
    PendingIntent pi = PendingIntent.getService(context,timerId,intent,0);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pi);
  }
}
