package com.cytenia.base.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void idsVersionAndLightSensor() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtils.getAndroidId(app));
        assertEquals("", DeviceUtils.getAndroidId(null));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceUtils.getMacAddress(app));
        shadowOf(info).setMacAddress("");
        assertEquals("null", DeviceUtils.getMacAddress(app));

        assertEquals("Android_" + Build.VERSION.RELEASE, DeviceUtils.getOSVersion());

        assertTrue(DeviceUtils.notHasLightSensorManager(app));
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(DeviceUtils.notHasLightSensorManager(app));
    }

    @Test
    public void emulatorHeuristics() {
        assertTrue(DeviceUtils.isEmulator(app));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A.240905.015/1:user/release-keys");
        assertFalse(DeviceUtils.isEmulator(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Android");
        assertTrue(DeviceUtils.isEmulator(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Vodafone");
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/AP3A/1:userdebug/dev-keys");
        assertTrue(DeviceUtils.isEmulator(app));
        assertFalse(DeviceUtils.isEmulator(null));
    }
}
