/*
 * Static helpers that read device facts from Android system services and Build constants: Android
 * ID, Wi-Fi MAC, maker, model, OS release and SDK level. Two more methods apply heuristics, one
 * scoring the device as an emulator and one reporting a missing light sensor. No method calls
 * another and none reads the static fields, so calls can be made in any order.
 */
package com.cytenia.base.common.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

    private static String mImei = "";
    private static String mImsi = "";
    private static String mIccid = "";
    private static final String TAG = DeviceUtils.class.getName();


    /**
     * @return 设备的ANDROID_ID，如果获取失败，就返回空字符串
     */
    public static String getAndroidId(Context context) {
        // Starts as an empty string, so a null context and a thrown exception both end in "" here.
        String androidId = "";
        try {
            if (context != null) {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {

        }
        return androidId;
    }

    /**
     * @return 用于区分硬件设备的id
     */
    public static String getMacAddress(Context context) {
        if (context != null) {
            // Goes through the application context, so passing an Activity does not tie the
            // WifiManager lookup to it.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null) {
                String mac = info.getMacAddress();
                // A null or empty MAC becomes the literal text "null". That is the same value
                // returned when there is no context, service or connection info, so callers get
                // one sentinel string and never a Java null.
                if (mac == null || mac.equals("")) {
                    mac = "null";
                }
                return mac;
            }
        }
        return "null";
    }

    /**
     * @return 设备的生产厂商
     */
    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * @return 设备的型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return 以"Android_"开头，后接OS版本号的字符串
     */
    public static String getOSVersion() {
        // For example, a RELEASE of "11" gives "Android_11".
        return "Android_" + Build.VERSION.RELEASE;
    }

    public static Integer getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns true when any heuristic matches: no activity resolves a dial intent, or the
     * fingerprint, model, maker, brand/device or product fits a pattern below. If none of those
     * matched, the network operator name equal to "android" in any case also counts. A null
     * context or any exception during the checks gives false.
     */
    public static boolean isEmulator(Context context) {
        if (null != context) {
            try {
                boolean checkResult = false;
                {
                    Intent intent = new Intent();
                    // A tel: URI with ACTION_DIAL probes for a dialer; when nothing resolves it
                    // the flag is set. Later steps only ever set it to true, never back to false.
                    intent.setData(Uri.parse("tel:123456"));
                    intent.setAction(Intent.ACTION_DIAL);
                    // 是否可以处理你的intent
                    if (intent.resolveActivity(context.getPackageManager()) == null){
                        checkResult = true;
                    }
                }
                // "generic" must start the fingerprint with exact case, while "vbox" and
                // "test-keys" are matched anywhere after lower-casing.
                String checkContent = Build.FINGERPRINT;
                // The else-if chain stops at the first match; each branch only sets true, so the
                // order changes only how many checks run.
                if (checkContent.startsWith("generic")) {
                    checkResult = true;
                } else if (checkContent.toLowerCase().contains("vbox")) {
                    checkResult = true;
                } else if (checkContent.toLowerCase().contains("test-keys")) {
                    checkResult = true;
                } else if (Build.MODEL.contains("google_sdk")) {
                    checkResult = true;
                } else if (Build.MODEL.contains("Emulator")) {
                    checkResult = true;
                } else if (Build.MODEL.contains("Android SDK built for x86")) {
                    checkResult = true;
                } else if (Build.MANUFACTURER.contains("Genymotion")) {
                    checkResult = true;
                } else if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
                    checkResult = true;
                } else if ("google_sdk".equals(Build.PRODUCT)) {
                    checkResult = true;
                }
                // Telephony is consulted only when nothing else matched. A null service or null
                // operator name throws here and lands in the catch, which returns false.
                if (!checkResult) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String operatorName = tm.getNetworkOperatorName();

                    if (operatorName.toLowerCase().equals("android")) {
                        checkResult = true;
                    }
                }

                return checkResult;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * True only when a sensor service exists but has no default light sensor. A null context or
     * missing service gives false, so false does not prove a sensor is present.
     */
    public static boolean notHasLightSensorManager(Context context) {
        if (context != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return false;
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor == null) {
                return true;
            }
        }
        return false;
    }
}
