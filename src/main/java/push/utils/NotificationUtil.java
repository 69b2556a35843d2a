/*
 * Links scheduling and display of local notifications. notifyByAlarm serializes a NotifyObject
 * into alarm extras and arms an alarm keyed by its type. When that alarm starts AlarmService,
 * notifyByAlarmByReceiver posts the object through notifyMsg, which builds a notification suited
 * to the OS version and uses the type as notification id. A later message of the same type
 * therefore replaces the one shown. clearNotifyMsg only disarms a pending alarm.
 */
package push.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;

public class NotificationUtil {

  public static void notifyByAlarm(Context context, NotifyObject notifyObject){
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // A firstTime of 0 or below schedules nothing and raises no error. Because firstTime is a
    // Long, a null value fails on unboxing here.
    if(0<notifyObject.firstTime){
      try {
        Map<String, Serializable> params = new HashMap<>();
        params.put("KEY_NOTIFY_ID", notifyObject.type);
        params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
        // type serves as both the alarm request code and, later, the notification id.
        AlarmTimerUtil.setAlarmTimer(context, notifyObject.type, notifyObject.firstTime, params);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 闹钟到时间推送本地消息通知
   * @param context
   * @param notifyObject
   */
  public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
    // A null context or object posts nothing.
    if(null != context && null != notifyObject){
      SDKWrapper.n7jlog("N7Push:notifyByAlarmByReceiver:"+notifyObject.type);
      notifyMsg(context, notifyObject, notifyObject.type);
    }
  }

  private static void notifyMsg(Context context, NotifyObject notifyObject, int notifyId) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent mainIntent = new Intent(context, notifyObject.activityClass);
    // NEW_TASK is required because this intent starts an activity from a service context rather
    // than from an activity.
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if(null!=notifyObject.param && 0<notifyObject.param.trim().length()){
      mainIntent.putExtra("param", notifyObject.param);
    }
    // Every notification uses request code 1 with FLAG_UPDATE_CURRENT, so all of them share one
    // pending intent whose extras come from the most recently posted notification.
    PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 1, mainIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    SDKWrapper.n7jlog("N7Push:notifyMsg:SDK_INT:"+Build.VERSION.SDK_INT);

    // The icon resource is rendered to a bitmap and shown as the large icon.
    Bitmap bitmap = getBitmap(context, notifyObject.icon);

    //兼容8.0以上
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel("n7_merge_channel_01", "notice",
          NotificationManager.IMPORTANCE_HIGH);
      //设置在锁屏界面上显示这条通知
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      mChannel.enableLights(true);
      mChannel.setDescription("just show notice");
      mChannel.setLightColor(Color.GREEN);
      mChannel.enableVibration(true);
      // The vibration pattern alternates off and on durations in milliseconds, starting with a 100
      // ms wait before the first buzz.
      mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
      /**
       * Channel的id一定要和创建channel时传入的id相匹配 也就是下面的"n7_merge_channel_01"
       */
      manager.createNotificationChannel(mChannel);
      Notification.Builder builder = new Notification.Builder(context, "n7_merge_channel_01");
      builder.setAutoCancel(true)
          .setContentIntent(mainPendingIntent)
          .setContentTitle(notifyObject.title)
          .setContentText(notifyObject.content)
          .setOngoing(false)
          .setSmallIcon(notifyObject.icon)//set statusbar icon
          .setLargeIcon(bitmap)
          .setVisibility(Notification.VISIBILITY_PUBLIC)
          .setCategory(Notification.CATEGORY_MESSAGE)     // 设置此通知所属的通知分组
          .setWhen(System.currentTimeMillis());            // 设置时间

      // A null or blank subtext leaves the sub text unset.
      if(null != notifyObject.subText && 0<notifyObject.subText.trim().length())
        builder.setSubText(notifyObject.subText);

      manager.notify(notifyId, builder.build());
      return;
    }

    // Reached only on API 23–25, because API 26 and later returned above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Notification.Builder builder = new Notification.Builder(context);
      builder.setContentTitle(notifyObject.title)
          .setContentText(notifyObject.content)
          .setSmallIcon(notifyObject.icon)//set statusbar icon
          .setLargeIcon(bitmap)
          .setContentIntent(mainPendingIntent)// 点击后的行为
          .setAutoCancel(true)
          .setOngoing(false)
          .setVisibility(Notification.VISIBILITY_PUBLIC)
          .setPriority(Notification.PRIORITY_HIGH)      // 设置此通知的重要程度(Notification.PRIORITY_HIGH)
          .setCategory(Notification.CATEGORY_MESSAGE)     // 设置此通知所属的通知分组
          .setWhen(System.currentTimeMillis());            // 设置时间

      if(null != notifyObject.subText && 0<notifyObject.subText.trim().length())
        builder.setSubText(notifyObject.subText);
      manager.notify(notifyId,builder.build());
      return;
    }

    // Covers API 16–22. Below API 16 no branch matches, so nothing is posted.
    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1) {
      Notification.Builder builder = new Notification.Builder(context);
      builder.setAutoCancel(true)
          .setContentIntent(mainPendingIntent)
          .setContentTitle(notifyObject.title)
          .setContentText(notifyObject.content)
          .setOngoing(false)
          .setSmallIcon(notifyObject.icon)
          .setLargeIcon(bitmap)
          .setPriority(Notification.PRIORITY_HIGH)
          .setWhen(System.currentTimeMillis());

      if(null != notifyObject.subText && 0<notifyObject.subText.trim().length())
        builder.setSubText(notifyObject.subText);
      manager.notify(notifyId,builder.build());
      return;
    }
  }

  private static Bitmap getBitmap(Context context, int resId) {
    Bitmap bitmap = null;
    // On API 22 and later, the drawable is painted onto an ARGB canvas at its intrinsic size,
    // which also works for drawables that decodeResource cannot decode as bitmaps.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      Drawable drawable = context.getDrawable(resId);
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    } else {
      bitmap = BitmapFactory.decodeResource(context.getResources(), resId);//获取图片
    }
    return bitmap;
  }

  public static void clearNotifyMsg(Context context, int notifyId) {
    // Only the pending alarm is cancelled; a notification already on screen stays.
    AlarmTimerUtil.cancelAlarmTimer(context, notifyId);
  }
}
