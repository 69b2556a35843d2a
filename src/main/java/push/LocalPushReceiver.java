/*
 * Broadcast receiver that posts a fixed daily-reward notification for every broadcast it receives.
 * Tapping the notification opens AppActivity with a localPush extra. The incoming intent's action
 * and data extra are only logged and do not change the notification.
 */
package push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.note7g.love.merge.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;

public class LocalPushReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Intent startIntent = new Intent(context, AppActivity.class);

    SDKWrapper.n7jlog("push action:" + intent.getAction() + ",extra:" + intent.getStringExtra("data"));

    // Tags the launch intent with localPush=DailyReward so that code reading the extras of the
    // started AppActivity can see it.
    startIntent.putExtra("localPush", "DailyReward");

    // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one pending intent and
    // refresh its extras.
    PendingIntent pi = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    Notification.Builder builder = new Notification.Builder(context)
        .setTicker("Receive Rewards")
        .setContentTitle("Daily Rewards")
        .setContentText("Daily Rewards, Click to receive.")
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setContentIntent(pi);

    // Both branches set the same launcher icon, so the OS version does not change the icon here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    // Gets an instance of the NotificationManager service
    NotificationManager mNotifyMgr =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Android O上对Notification进行了修改，如果设置的targetSdkVersion>=26，必须使用Notification Channels
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On API 26 and later, the channel is created on every receive. Registering the same id
      // again does not add a second channel.
      String channelId = "Apptest.default.channel";
      builder.setChannelId(channelId);
      mNotifyMgr.createNotificationChannel(new NotificationChannel(channelId, "Daily Rewards", NotificationManager.IMPORTANCE_HIGH));
    } else {
      // Before API 26 there are no channels, so the builder's own priority sets how prominently
      // the notification shows.
      builder.setPriority(Notification.PRIORITY_HIGH);
    }

    // Builds the notification and issues it.
    mNotifyMgr.notify(0, builder.build());

  }

}
