/*
 * Process-wide singleton over a private SharedPreferences file, with typed getters that return "",
 * 0 or false for a missing key. It also reads network time from an HTTP Date header and compares
 * timestamps by local calendar day or within N days.
 */
package ad.intf;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.URL;
import java.net.HttpURLConnection;
import java.util.TimeZone;

import org.cocos2dx.javascript.SDKWrapper;

public class SpHelper {
    private static final String SP_NAME = "yunbu_ads_value";
    private static SpHelper mSpHelper;
    private Context mAppContext;
    private SharedPreferences mSharedPreferences;

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * their argument.
     */
    public static SpHelper getInstance(Context context){
        if (mSpHelper == null){
            synchronized (SpHelper.class){
                if (mSpHelper == null){
                    mSpHelper = new SpHelper(context);
                }
            }
        }

        return mSpHelper;
    }

    private SpHelper(Context context){
        // The application context is kept so the singleton holds no Activity.
        mAppContext = context.getApplicationContext();
    }

    private SharedPreferences getSharePreferences(){
        if (mSharedPreferences == null  ){
            mSharedPreferences = mAppContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public void setStringInfo(String key, String value){
        getSharePreferences().edit().putString(key, value).apply();
    }

    public String getStringInfo(String key){
        return getSharePreferences().getString(key, "");
    }

    public void setLongInfo(String key, long value){
        getSharePreferences().edit().putLong(key, value).apply();
    }

    public long getLongInfo(String key){
        return getSharePreferences().getLong(key, 0);
    }

    public void setBooleanInfo(String key, boolean value){
        getSharePreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanInfo(String key){
        return getSharePreferences().getBoolean(key, false);
    }

    public void setDoubleInfo(String key, double value){
        // The value is stored as a float, so getDoubleInfo returns it rounded to float precision.
        getSharePreferences().edit().putFloat(key,(float)value).apply();
    }

    public double getDoubleInfo(String key){
        return getSharePreferences().getFloat(key, 0);
    }

    public long getStandardTime() {
        // This blocks on network I/O, which Android forbids on the main thread. A result of 0 or
        // less triggers the second URL, and 0 can still come back if both fail.
        long timestamp = getWebsiteDatetime("https://time.google.com");
        if (timestamp <= 0) {
            timestamp = getWebsiteDatetime("http://www.baidu.com");
        }
        return timestamp;
    }

    private static long getWebsiteDatetime(String webUrl) {
        try {
            URL url = new URL(webUrl);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.connect();
            // getDate gives 0 when the response has no Date header, which the caller treats as a
            // failure.
            long date = uc.getDate();
            uc.disconnect();
            return date;
        } catch (IOException e) {
            SDKWrapper.n7jlog("IOException" + e.getMessage());
        }
        return 0;
    }

    public boolean isFirstOpen(){
        return getSharePreferences().getBoolean("isFirst", true);
    }

    public boolean isSameDay(long day1, long day2, TimeZone timeZone) {
        long interval = day1 - day2;
        SDKWrapper.n7jlog("interval = " + interval + ";millis2Days millis1 = " + millis2Days(day1, timeZone) + ";millis2Days millis2 = " + millis2Days(day2, timeZone));
        // Both checks are needed: timestamps 23:30 and 00:30 the next day are one hour apart, but
        // their local day numbers differ, so the result is false.
        return interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24 && millis2Days(day1, timeZone) == millis2Days(day2, timeZone);
    }

    /**
     * 时间戳转为天数
     *
     * @param millis
     * @param timeZone
     * @return 天数
     */
    private long millis2Days(long millis, TimeZone timeZone) {
        // The zone offset is added before dividing so days break at local midnight. For example, 2
        // days plus 1 hour UTC with a +8 hour offset is 2 days 9 hours, giving day 2.
        return (millis + (long) timeZone.getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    /**
     * 判断第一个日期是否小于第二个日期N天
     *
     * @param day1 day1
     * @param day2 day2
     * @param n    n天
     * @return 是否小于N天
     */
    public boolean isLessNDays(long day1, long day2, int n) {
        // Negative differences also pass: with n = 3, a day1 two days before or after day2 returns
        // true, while a zero timestamp or n of 0 returns false.
        return day1 > 0 && day2 > 0 && n > 0 &&
                day1 - day2 < 24L * 60 * 60 * 1000 * n;
    }
}
