/*
 * Service that AlarmService alarms start. It rebuilds the NotifyObject serialized into the
 * KEY_NOTIFY string extra and has NotificationUtil post it as a notification.
 */
package push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import org.cocos2dx.javascript.SDKWrapper;

import push.utils.NotificationUtil;
import push.utils.NotifyObject;

public class AlarmService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (null != intent) {
      SDKWrapper.n7jlog("N7Push.onStartCommand:" + intent.getIntExtra("KEY_NOTIFY_ID", 0));
      String notify = intent.getStringExtra("KEY_NOTIFY");
      // A null or blank payload returns here without posting anything. A payload that fails to
      // deserialize is only printed as a stack trace, and the service still returns the default
      // result.
      if (null == notify || notify.trim().length() == 0) {
        return super.onStartCommand(intent, flags, startId);
      }
      try {
        NotifyObject notifyObject = NotifyObject.from(notify);
        NotificationUtil.notifyByAlarmByReceiver(this, notifyObject);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; this service is only started.
    return null;
  }
}
