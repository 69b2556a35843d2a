/*
 * Gathers device identifiers and reduces them to one SHA-1 hex fingerprint, asks for the
 * phone-state and storage runtime permissions, opens a permission settings screen, and holds small
 * helpers for dialogs, file copying, country code lookup and random numbers. getDeviceId calls
 * each identifier getter, joins the non-empty values with '|' and hashes the result, falling back
 * to a random UUID when that yields nothing. The two permission requesters store their listener in
 * one static field and share request code 990. Once the host activity passes its results to
 * onRequestPermissionsResult, that method notifies whichever listener was stored last and then
 * clears it. The identifier getters catch their exceptions and return an empty string instead of
 * throwing.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.note7g.love.merge.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Every member is static, and the only mutable state is the pending permission listener and the
 * lazily built Random.
 */
public class DeviceIdUtil {

    //[{imei,androidid,serial,uuid},hash,meid]
    public static String[] getDeviceId(Context ctx) {

        // Returns six slots: the four raw identifiers at 0 to 3, the fingerprint at 4 and the MEID
        // at 5. The MEID is reported but never enters the hash. Slots 0 to 3 and 5 hold whatever
        // the getters gave, which may be empty or null, while slot 4 is never empty.
        StringBuilder sb = new StringBuilder();

        String imei = getIMEI(ctx);
        String androidid = getAndroidId(ctx);
        String serial = getSERIAL();
        // getDeviceUUID returns "" on failure, so replace never sees null here.
        String uuid = getDeviceUUID().replace("-", "");
        String meid = getMEID(ctx);

        // Every raw identifier is passed to SDKWrapper.n7jlog before any filtering.
        SDKWrapper.n7jlog("imei:"+imei+",androidid:"+androidid+",serial:"+serial+",uuid:"+uuid+",meid:"+meid);

        // Null or empty identifiers are skipped, so the hash input holds only values that exist,
        // each followed by '|' except the UUID. For example, an empty IMEI, Android ID "a1",
        // serial "S9" and UUID "u7" give "a1|S9|u7", while an empty UUID leaves a trailing '|'.
        if(imei != null && imei.length()>0) {
            sb.append(imei);
            sb.append("|");
        }
        if(androidid != null && androidid.length()>0) {
            sb.append(androidid);
            sb.append("|");
        }
        if(serial != null && serial.length()>0) {
            sb.append(serial);
            sb.append("|");
        }
        if(uuid != null && uuid.length()>0) {
            sb.append(uuid);
        }

        // uuid2 stays empty when no identifier was found or when hashing failed, since
        // getHashByString then yields no bytes and bytesToHex turns that into "".
        String uuid2 = "";
        if(sb.length()>0) {
            try {
                uuid2 = bytesToHex(getHashByString(sb.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(uuid2 == null || uuid2.length() == 0) {
            // The fallback is a fresh random UUID without dashes: 32 lower-case hex characters,
            // against 40 upper-case ones from the SHA-1 path, and it differs on every call.
            uuid2 = UUID.randomUUID().toString().replace("-", "");
        }

        String[] result = new String[6];//[imei,androidid,serial,uuid][hash][other:meid]
        result[0] = imei;
        result[1] = androidid;
        result[2] = serial;
        result[3] = uuid;
        result[4] = uuid2;
        result[5] = meid;

        return result;
    }

    /**
     * Below API 21 this reads the ID through TelephonyManager.getDeviceId directly. From API 21 it
     * calls getImei by reflection. Any failure, such as no such method or an exception thrown
     * inside the call and wrapped by Method.invoke, ends in an empty string.
     */
    public static String getIMEI(Context ctx) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = tm.getDeviceId();
            }
            else {
                Class<?> clazz = tm.getClass();
                Method getImei = clazz.getMethod("getImei");
                // A null return from getImei is passed through unchanged; getDeviceId tests for
                // null before using the value.
                imei = (String) getImei.invoke(tm);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    /**
     * Returns "" on failure. getMeid exists only from API 26, so older devices get "".
     */
    public static String getMEID(Context ctx) {
        String meid = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                meid = tm.getMeid();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            meid = "";
        }
        return meid;
    }

    public static String getAndroidId(Context ctx) {
        String androidid = "";
        try {
            // Reading ANDROID_ID needs no runtime permission; the catch only guards the content
            // resolver call.
            androidid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
            androidid = "";
        }
        return androidid;
    }

    public static String getSERIAL() {
        String serial = "";
        try {
            // Unlike the other getters this needs no Context, because it only reads the static
            // Build.SERIAL field.
            serial = Build.SERIAL;
        }
        catch (Exception e) {
            e.printStackTrace();
            serial = "";
        }
        return serial;
    }

    private static String getDeviceUUID() {
        String uuid = "";
        try {
            // Builds a digit string from a fixed prefix plus one digit per Build field, that
            // field's length modulo 10. A BOARD of 12 characters adds '2' and a MODEL of 7 adds
            // '7'. The string depends only on build properties, so it is the same on every call on
            // one device.
            String dev = "3883756"  +
                    (Build.BOARD.length() % 10) +
                    (Build.BRAND.length() % 10) +
                    (Build.DEVICE.length() % 10) +
                    (Build.HARDWARE.length() % 10) +
                    (Build.ID.length() % 10) +
                    (Build.MODEL.length() % 10) +
                    (Build.PRODUCT.length() % 10) +
                    (Build.SERIAL.length() % 10);

            // The two 32-bit hashCode values are widened to longs for the UUID's high and low
            // halves, and a negative hash is sign-extended, filling the upper 32 bits with ones. A
            // null Build field throws inside the try, and the method then returns "".
            UUID deviceUuid = new UUID(dev.hashCode(), Build.SERIAL.hashCode());
            uuid = deviceUuid.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            uuid = "";
        }

        return uuid;
    }

    private static byte[] getHashByString(String info) {
        try {
            // SHA-1 over the UTF-8 bytes gives a 20-byte digest, which bytesToHex renders as 40
            // characters. Any exception returns a zero-length array instead of null, so the caller
            // ends up with an empty string rather than a crash.
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.reset();
            sha1.update(info.getBytes("UTF-8"));
            return sha1.digest();

        }
        catch (Exception e) {
            return "".getBytes();
        }

    }

    /**
     * Java bytes are signed, so a byte of -1 becomes 255 after adding 256 and prints as "ff".
     * Values under 16 get a leading zero, so byte 10 prints "0a" and each byte takes exactly two
     * digits. Upper-casing at the end turns those two bytes into "FF0A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(digital));
        }
        return hex.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Listener for the one outstanding request. Both permission requesters set it, it is cleared
     * after it is notified, and a second request started before the first answers overwrites it.
     */
    private static CheckPermissionLister cplister;
    /**
     * Callback for the permission requesters: onPermissionOK when granted, onPermissionFail with
     * -1 when denied, or -2 when the result carries no grants at all.
     */
    public static interface CheckPermissionLister {
        public void onPermissionOK();
        public void onPermissionFail(int type);
    }

    /**
     * Both permission requests share this code, so onRequestPermissionsResult cannot tell which
     * one the results belong to; it only ignores results that carry other codes.
     */
    public static final int REQUEST_APPLY_PERM = 990;
    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    public static void checkPermissionPhoneState(final Activity context, CheckPermissionLister p) {
        // 检查该权限是否已经获取
        int i = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // When the permission is already held, the listener is called at once and never stored.
        // Otherwise it is kept in cplister until the result arrives through
        // onRequestPermissionsResult.
        if (i != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            cplister = p;
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_APPLY_PERM);
        } else {
            p.onPermissionOK();
        }
    }

    /**
     * 申请权限回调
     */
    public static void onRequestPermissionsResult(Context ctx, int requestCode, String[] permissions, int[] grantResults) {
        final Activity context = (Activity) ctx;
        // Results with any other request code are ignored and leave cplister in place.
        if (requestCode == REQUEST_APPLY_PERM) {
            // Granted only when every permission asked for is, so the storage request fails when
            // write is refused. An interrupted request has no results and fails with -2.
            int result = grantResults.length > 0 ? PackageManager.PERMISSION_GRANTED : 1;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    result = grant;
                }
            }
            // Each outcome clears cplister after notifying it, so a repeated result for the same
            // code finds null and does nothing.
            if (result == PackageManager.PERMISSION_GRANTED) {
                SDKWrapper.n7jlog("imei:permission is granted after requested！");
                if(cplister != null) {
                    cplister.onPermissionOK();
                    cplister = null;
                }
            } else if(result == PackageManager.PERMISSION_DENIED){
                SDKWrapper.n7jlog("imei:permission is not granted after requested！");
                if(cplister != null) {
                    cplister.onPermissionFail(-1);
                    cplister = null;
                }
            }
            else {
                SDKWrapper.n7jlog("imei:permission is not granted after requested！");
                if(cplister != null) {
                    cplister.onPermissionFail(-2);
                    cplister = null;
                }
            }
        }
    }

    /**
     * Compares the lower-cased Build.BRAND with a few brand names and opens that brand's own
     * permission editor; any other brand goes straight to the standard app details page. Each
     * brand helper also falls back to that page when its screen cannot be started.
     */
    public static void toSetting(Activity activity) {
        if(TextUtils.equals(Build.BRAND.toLowerCase(), "redmi") || TextUtils.equals(Build.BRAND.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(activity);//小米
        }
        else if(TextUtils.equals(Build.BRAND.toLowerCase(), "meizu")) {
            gotoMeizuPermission(activity);
        }
        else if(TextUtils.equals(Build.BRAND.toLowerCase(), "huawei") || TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) {
            gotoHuaweiPermission(activity);
        }
        else {
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    /**
     * 跳转到miui的权限管理页面
     */
    private static void gotoMiuiPermission(Activity activity) {
        // Tries one editor activity name, then a second name in the same package, since
        // startActivity throws when no activity matches; the app details page is the last resort.
        // Both intents pass the app's package name as extra_pkgname.
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                activity.startActivity(getAppDetailSettingIntent(activity));
            }
        }
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    private static void gotoMeizuPermission(Activity activity) {

        try {
            // Opens the brand's security screen by action and default category, passing the
            // package name under packageName. An exception such as ActivityNotFoundException drops
            // to the app details page.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    /**
     * 华为的权限管理页面
     */
    private static void gotoHuaweiPermission(Activity activity) {
        try {
            // Targets an explicit component with no action and no extras, so no package name is
            // passed; FLAG_ACTIVITY_NEW_TASK starts it in a new task.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    /**
     * 获取应用详情页面intent
     */
    private static Intent getAppDetailSettingIntent(Activity activity) {
        // From API 9 the intent uses the APPLICATION_DETAILS_SETTINGS action with a URI of the
        // form package:<this app's package>. On API 8 and below it names the old settings
        // component and passes the package as an extra. Between them the two version tests cover
        // every API level, so the intent always gets an action.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return localIntent;
    }

    /**
     * Kills the current process by its own pid, with System.exit(0) following as a second way out;
     * the activity argument is not read.
     */
    public static void exit(Activity activity) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void confirmDialog(final Activity activity, final String title, final String txt, final ConfirmDlgClick cb) {
        // The builder and show run through runOnUiThread, so this may be called from any thread;
        // on the UI thread it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(title);
                builder.setMessage(txt);
                // The single button is labelled "confirm" and calls cb when pressed; no cancel
                // button is added.
                builder.setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onClick();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Single-method callback run when the dialog's confirm button is pressed.
     */
    public interface ConfirmDlgClick {
        public void onClick();
    }

    public static void per_external_storage(Context ctx, CheckPermissionLister p) {
        // checkSelfPermission and requestPermissions on Context and Activity exist only from API
        // 23, so older devices return here without calling p at all.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // Both storage permissions are checked, and if either one is missing, both are requested
        // together.
        boolean isGranted = true;
        if (ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
        }
        if (ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
        }

        SDKWrapper.n7jlog("isGranted == " + isGranted);
        if (!isGranted) {
            cplister = p;
            // ctx must be an Activity here, because requestPermissions is an Activity method.
            Activity activity = (Activity) ctx;
            activity.requestPermissions(
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_APPLY_PERM
            );
        }
        else {
            p.onPermissionOK();
        }

    }

    /**
     * 把源文件复制到目标路径
     *
     * @param fromFile 源文件
     * @param toPath   目标文件
     * @return 0=正常；-1=原文件和目标文件未指定；-2=原文件打开IO错误；-3=目标文件打开IO错误；-4=复制IO错误
     */
    public static int copyFile(File fromFile, String toPath) {
        // A missing source or target is rejected before any stream opens.
        if (fromFile == null || toPath == null)
            return -1;
        FileInputStream ins;
        try {
            ins = new FileInputStream(fromFile);
        } catch (Exception e) {
            SDKWrapper.n7jlog("copyFile1:" + e.getMessage());
            return -2;
        }

        FileOutputStream out;
        try {
            // FileOutputStream creates the target or truncates an existing file, so an old file at
            // toPath is overwritten; its parent directory must already exist.
            out = new FileOutputStream(toPath);
        } catch (Exception e) {
            SDKWrapper.n7jlog("copyFile2:" + e.getMessage());
            try {
                ins.close();
            } catch (Exception ignored) {
            }
            return -3;
        }

        // Copies in 1024-byte chunks, writing only the number of bytes each read returned so the
        // last partial chunk is not padded; read returns -1 at end of file.
        byte[] buffer = new byte[1024];
        int size;

        try {
            while ((size = ins.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            ins.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // On a read or write failure both streams are closed and -4 is returned, which can
            // leave the target holding a partial copy.
            SDKWrapper.n7jlog("copyFile3:" + e.getMessage());
            try {
                ins.close();
                out.close();
            } catch (Exception ignored) {
            }
            return -4;
        }

        return 0;
    }

    /**
     * Maps a two-letter upper-case country code to its ISO 3166-1 numeric code through one switch,
     * so "DE" gives 276 and "JP" gives 392. Lower-case or unknown codes keep the starting value
     * 840, the same number the table gives "US". A null code throws NullPointerException, because
     * a switch on a String calls hashCode.
     */
    public static int CCodeToNumber(String code) {
        int iCode = 840;

        switch (code) {
            case "AD" : iCode = 20; break;
            case "AE" : iCode = 784; break;
            case "AF" : iCode = 4; break;
            case "AG" : iCode = 28; break;
            case "AI" : iCode = 660; break;
            case "AL" : iCode = 8; break;
            case "AM" : iCode = 51; break;
            case "AO" : iCode = 24; break;
            case "AQ" : iCode = 10; break;
            case "AR" : iCode = 32; break;
            case "AS" : iCode = 16; break;
            case "AT" : iCode = 40; break;
            case "AU" : iCode = 36; break;
            case "AW" : iCode = 533; break;
            case "AX" : iCode = 248; break;
            case "AZ" : iCode = 31; break;
            case "BA" : iCode = 70; break;
            case "BB" : iCode = 52; break;
            case "BD" : iCode = 50; break;
            case "BE" : iCode = 56; break;
            case "BF" : iCode = 854; break;
            case "BG" : iCode = 100; break;
            case "BH" : iCode = 48; break;
            case "BI" : iCode = 108; break;
            case "BJ" : iCode = 204; break;
            case "BL" : iCode = 652; break;
            case "BM" : iCode = 60; break;
            case "BN" : iCode = 96; break;
            case "BO" : iCode = 68; break;
            case "BQ" : iCode = 535; break;
            case "BR" : iCode = 76; break;
            case "BS" : iCode = 44; break;
            case "BT" : iCode = 64; break;
            case "BV" : iCode = 74; break;
            case "BW" : iCode = 72; break;
            case "BY" : iCode = 112; break;
            case "BZ" : iCode = 84; break;
            case "CA" : iCode = 124; break;
            case "CC" : iCode = 166; break;
            case "CF" : iCode = 140; break;
            case "CH" : iCode = 756; break;
            case "CI" : iCode = 384; break;
            case "CK" : iCode = 184; break;
            case "CL" : iCode = 152; break;
            case "CM" : iCode = 120; break;
            case "CN" : iCode = 156; break;
            case "CO" : iCode = 170; break;
            case "CR" : iCode = 188; break;
            case "CU" : iCode = 192; break;
            case "CV" : iCode = 132; break;
            case "CX" : iCode = 162; break;
            case "CY" : iCode = 196; break;
            case "CZ" : iCode = 203; break;
            case "DE" : iCode = 276; break;
            case "DJ" : iCode = 262; break;
            case "DK" : iCode = 208; break;
            case "DM" : iCode = 212; break;
            case "DO" : iCode = 214; break;
            case "DZ" : iCode = 12; break;
            case "EC" : iCode = 218; break;
            case "EE" : iCode = 233; break;
            case "EG" : iCode = 818; break;
            case "EH" : iCode = 732; break;
            case "ER" : iCode = 232; break;
            case "ES" : iCode = 724; break;
            case "FI" : iCode = 246; break;
            case "FJ" : iCode = 242; break;
            case "FK" : iCode = 238; break;
            case "FM" : iCode = 583; break;
            case "FO" : iCode = 234; break;
            case "FR" : iCode = 250; break;
            case "GA" : iCode = 266; break;
            case "GB" : iCode = 826; break;
            case "GD" : iCode = 308; break;
            case "GE" : iCode = 268; break;
            case "GF" : iCode = 254; break;
            case "GH" : iCode = 288; break;
            case "GI" : iCode = 292; break;
            case "GL" : iCode = 304; break;
            case "GN" : iCode = 324; break;
            case "GP" : iCode = 312; break;
            case "GQ" : iCode = 226; break;
            case "GR" : iCode = 300; break;
            case "GS" : iCode = 239; break;
            case "GT" : iCode = 320; break;
            case "GU" : iCode = 316; break;
            case "GW" : iCode = 624; break;
            case "GY" : iCode = 328; break;
            case "HK" : iCode = 344; break;
            case "HM" : iCode = 334; break;
            case "HN" : iCode = 340; break;
            case "HR" : iCode = 191; break;
            case "HT" : iCode = 332; break;
            case "HU" : iCode = 348; break;
            case "ID" : iCode = 360; break;
            case "IE" : iCode = 372; break;
            case "IL" : iCode = 376; break;
            case "IM" : iCode = 833; break;
            case "IN" : iCode = 356; break;
            case "IO" : iCode = 86; break;
            case "IQ" : iCode = 368; break;
            case "IR" : iCode = 364; break;
            case "IS" : iCode = 352; break;
            case "IT" : iCode = 380; break;
            case "JE" : iCode = 832; break;
            case "JM" : iCode = 388; break;
            case "JO" : iCode = 400; break;
            case "JP" : iCode = 392; break;
            case "KE" : iCode = 404; break;
            case "KG" : iCode = 417; break;
            case "KH" : iCode = 116; break;
            case "KI" : iCode = 296; break;
            case "KM" : iCode = 174; break;
            case "KN" : iCode = 659; break;
            case "KP" : iCode = 408; break;
            case "KR" : iCode = 410; break;
            case "KW" : iCode = 414; break;
            case "KY" : iCode = 136; break;
            case "KZ" : iCode = 398; break;
            case "LA" : iCode = 418; break;
            case "LB" : iCode = 422; break;
            case "LC" : iCode = 662; break;
            case "LI" : iCode = 438; break;
            case "LK" : iCode = 144; break;
            case "LR" : iCode = 430; break;
            case "LS" : iCode = 426; break;
            case "LT" : iCode = 440; break;
            case "LU" : iCode = 442; break;
            case "LV" : iCode = 428; break;
            case "LY" : iCode = 434; break;
            case "MA" : iCode = 504; break;
            case "MC" : iCode = 492; break;
            case "MD" : iCode = 498; break;
            case "ME" : iCode = 499; break;
            case "MF" : iCode = 663; break;
            case "MG" : iCode = 450; break;
            case "MH" : iCode = 584; break;
            case "MK" : iCode = 807; break;
            case "ML" : iCode = 466; break;
            case "MM" : iCode = 104; break;
            case "MN" : iCode = 496; break;
            case "MO" : iCode = 446; break;
            case "MP" : iCode = 580; break;
            case "MQ" : iCode = 474; break;
            case "MR" : iCode = 478; break;
            case "MS" : iCode = 500; break;
            case "MT" : iCode = 470; break;
            case "MU" : iCode = 480; break;
            case "MV" : iCode = 462; break;
            case "MW" : iCode = 454; break;
            case "MX" : iCode = 484; break;
            case "MY" : iCode = 458; break;
            case "MZ" : iCode = 508; break;
            case "NA" : iCode = 516; break;
            case "NC" : iCode = 540; break;
            case "NE" : iCode = 562; break;
            case "NF" : iCode = 574; break;
            case "NG" : iCode = 566; break;
            case "NI" : iCode = 558; break;
            case "NL" : iCode = 528; break;
            case "NO" : iCode = 578; break;
            case "NP" : iCode = 524; break;
            case "NR" : iCode = 520; break;
            case "NU" : iCode = 570; break;
            case "NZ" : iCode = 554; break;
            case "OM" : iCode = 512; break;
            case "PA" : iCode = 591; break;
            case "PE" : iCode = 604; break;
            case "PF" : iCode = 258; break;
            case "PG" : iCode = 598; break;
            case "PH" : iCode = 608; break;
            case "PK" : iCode = 586; break;
            case "PL" : iCode = 616; break;
            case "PM" : iCode = 666; break;
            case "PN" : iCode = 612; break;
            case "PR" : iCode = 630; break;
            case "PS" : iCode = 275; break;
            case "PT" : iCode = 620; break;
            case "PW" : iCode = 585; break;
            case "PY" : iCode = 600; break;
            case "QA" : iCode = 634; break;
            case "RE" : iCode = 638; break;
            case "RO" : iCode = 642; break;
            case "RS" : iCode = 688; break;
            case "RU" : iCode = 643; break;
            case "RW" : iCode = 646; break;
            case "SA" : iCode = 682; break;
            case "SB" : iCode = 90; break;
            case "SC" : iCode = 690; break;
            case "SD" : iCode = 729; break;
            case "SE" : iCode = 752; break;
            case "SG" : iCode = 702; break;
            case "SH" : iCode = 654; break;
            case "SI" : iCode = 705; break;
            case "SJ" : iCode = 744; break;
            case "SK" : iCode = 703; break;
            case "SL" : iCode = 694; break;
            case "SM" : iCode = 674; break;
            case "SN" : iCode = 686; break;
            case "SO" : iCode = 706; break;
            case "SR" : iCode = 740; break;
            case "SS" : iCode = 728; break;
            case "ST" : iCode = 678; break;
            case "SV" : iCode = 222; break;
            case "SY" : iCode = 760; break;
            case "SZ" : iCode = 748; break;
            case "TC" : iCode = 796; break;
            case "TD" : iCode = 148; break;
            case "TG" : iCode = 768; break;
            case "TH" : iCode = 764; break;
            case "TK" : iCode = 772; break;
            case "TL" : iCode = 626; break;
            case "TM" : iCode = 795; break;
            case "TN" : iCode = 788; break;
            case "TO" : iCode = 776; break;
            case "TR" : iCode = 792; break;
            case "TT" : iCode = 780; break;
            case "TV" : iCode = 798; break;
            case "TW" : iCode = 158; break;
            case "TZ" : iCode = 834; break;
            case "UA" : iCode = 804; break;
            case "UG" : iCode = 800; break;
            case "UM" : iCode = 581; break;
            case "US" : iCode = 840; break;
            case "UY" : iCode = 858; break;
            case "UZ" : iCode = 860; break;
            case "VA" : iCode = 336; break;
            case "VC" : iCode = 670; break;
            case "VE" : iCode = 862; break;
            case "VG" : iCode = 92; break;
            case "VI" : iCode = 850; break;
            case "VN" : iCode = 704; break;
            case "VU" : iCode = 548; break;
            case "WF" : iCode = 876; break;
            case "WS" : iCode = 882; break;
            case "YE" : iCode = 887; break;
            case "YT" : iCode = 175; break;
            case "ZA" : iCode = 710; break;
            case "ZM" : iCode = 894; break;
            case "ZW" : iCode = 716; break;
            // These entries come after ZW out of alphabetical order, but a switch matches by
            // value, so the order has no effect on the result.
            case "CG" : iCode = 178; break;
            case "CD" : iCode = 180; break;
            case "GG" : iCode = 831; break;
            case "GM" : iCode = 270; break;
            case "ET" : iCode = 231; break;
            case "TF" : iCode = 260; break;
            case "TJ" : iCode = 762; break;
        }
        return iCode;
    }

    /**
     * Returns a value from 0 up to v - 1 from one shared Random built on first use, so nextInt(6)
     * yields 0 to 5. v must be positive, or Random.nextInt throws IllegalArgumentException.
     */
    public static int nextInt(int v) {
        if(s_random == null) {
            s_random = new Random();
        }
        return s_random.nextInt(v);
    }

    /**
     * Created lazily by nextInt and then reused for every later call.
     */
    private static Random s_random;
}
