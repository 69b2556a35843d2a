/*
 * Schedules local notifications from JSON requests. set parses a request and computes an absolute
 * trigger time, either at a given hour tomorrow or after a delay from now. It then builds a
 * NotifyObject and hands it to NotificationUtil, which arms an alarm keyed by the request id.
 * cancel disarms the alarm with the same id. State lives on a lazily created singleton, and vinit
 * must store a context before set or cancel run, because both pass that context on.
 */
package push;

import android.content.Context;

import com.note7g.love.merge.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

import push.utils.NotificationUtil;
import push.utils.NotifyObject;

public class N7Push {
  private static N7Push sInstance = null;

  public static N7Push instance() {
    if (sInstance != null) {
      return sInstance;
    }
    sInstance = new N7Push();
    return sInstance;
  }

  //region 初始化
  private Context _context_ = null;

  /**
   * Must run before set or cancel; otherwise both pass a null context to NotificationUtil.
   */
  public static void vinit(Context context) {
    instance()._vinit(context);
  }

  private void _vinit(Context context) {
    _context_ = context;
  }
  //endregion

  //region 推送消息

  public static void setEMail(String account) {
    SDKWrapper.n7jlog("N7Push account email:" + account);
    instance()._email_ = account;
  }

  public static void logined(String email) {
    instance()._logined(email);
  }

  public static void logout() {
    // Clears the email stored by setEMail; the value is not read anywhere else in this class.
    instance()._email_ = null;
  }

  private void _logined(String email) {
  }

  private String _email_ = null;

  /**
   * Any failure is caught and only logged, including invalid JSON, a missing id or title, or an
   * error while scheduling. The caller therefore gets no error back.
   */
  public static void set(String json) {
    try {
      instance().setPush(new JSONObject(json));
    } catch (Exception e) {
      e.printStackTrace();
      SDKWrapper.n7jlog("set push " + e.getMessage());
    }
  }

  private void setPush(JSONObject json) throws Exception {
    int id = json.getInt("id");

    long tm = 0;
    if (json.has("tomorrow")) {
      Calendar clTomorrow = Calendar.getInstance();
      clTomorrow.setTime(new Date(System.currentTimeMillis()));

      clTomorrow.add(Calendar.DAY_OF_YEAR, 1);

      int hourDay = json.getInt("tomorrow");
      // Hours below 7 become 8. For example, {"tomorrow":3} schedules 08:00 tomorrow, while values
      // of 7 and above are used as given.
      if (hourDay < 7) {
        hourDay = 8;
      }
      clTomorrow.set(Calendar.HOUR_OF_DAY, hourDay);
      // Only the minute is zeroed, so the seconds and milliseconds of the current clock carry into
      // the trigger time.
      clTomorrow.set(Calendar.MINUTE, 0);
      tm = clTomorrow.getTimeInMillis();
      SDKWrapper.n7jlog("N7Push id: " + id + ",time: " + tm + ",date: " + dateFormat(clTomorrow.getTime(), "yyyy-MM-dd HH:mm"));
    } else {
      int hour = 0;
      int second = 0;
      if (json.has("second")) {
        second = json.getInt("second");
      }

      // hour wins over second when both are present: {"second":90,"hour":2} gives a delay of 7200
      // seconds.
      if (json.has("hour")) {
        hour = json.getInt("hour");
        second = 3600 * hour;
      }
      Calendar nt = Calendar.getInstance();
      // The 1000L factor widens the multiplication to long before it can overflow int. For
      // example, second=60 gives now + 60000 ms.
      tm = nt.getTimeInMillis() + second * 1000L;
      nt.setTimeInMillis(tm);
      int hourDay = nt.get(Calendar.HOUR_OF_DAY);
      // no notifications at night
      if(hourDay >= 23 || hourDay<7){
        SDKWrapper.n7jlog("N7Push Too late cancel!!");
        return;
      }
      SDKWrapper.n7jlog("N7Push id: " + id + ",time: " + tm + ",date: " + dateFormat(nt.getTime(), "yyyy-MM-dd HH:mm"));
    }

    NotifyObject notifyObject = new NotifyObject();
    notifyObject.type = id;
    notifyObject.title = json.getString("title");
    if (json.has("subtext")) notifyObject.subText = json.getString("subtext");
    // If text is absent, the body repeats the title.
    notifyObject.content = json.has("text") ? json.getString("text") : notifyObject.title;
    notifyObject.activityClass = AppActivity.class;
    // The tomorrow path always yields a positive time. NotificationUtil.notifyByAlarm only arms an
    // alarm when this value is above 0.
    notifyObject.firstTime = tm;
    notifyObject.icon = R.mipmap.ic_launcher;
    NotificationUtil.notifyByAlarm(_context_, notifyObject);
  }


  public static void cancel(String sid) {
    // A non-numeric sid throws NumberFormatException to the caller; unlike set, this method
    // catches nothing.
    int id = Integer.parseInt(sid);
    NotificationUtil.clearNotifyMsg(instance()._context_, id);
  }

  public static String dateFormat(Date date, String format) {
    // A new formatter is built on every call and uses the default locale and time zone.
    SimpleDateFormat sm = new SimpleDateFormat(format);
    return sm.format(date);
  }

  //endregion
}
