/*
 * Tests DeviceIdUtil's device id array, its permission requests and their results, the jump to app
 * settings, the confirm dialog, file copying, country-code lookup and nextInt. A permission answer
 * is delivered by dispatching a result under Robolectric's requestPermissions key with the
 * permission names and grant results, and it reaches the listener given to the latest request. The
 * listener records 0 for success and the failure type otherwise, so one list holds the whole
 * sequence of callbacks and is checked as it grows.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.note7g.love.merge.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {

    @Test
    public void deviceIdHashesTheNonEmptySources() throws Exception {
        AppActivity activity = Host.start().get();
        // The array has six entries. Index 1 is the ANDROID_ID and index 4 is a SHA-1 over the
        // entries at indexes 0 to 3.
        String[] id = DeviceIdUtil.getDeviceId(activity);
        assertEquals(6, id.length);
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), id[1]);
        // Rebuilds the hash input from the non-empty entries at indexes 0 to 3, adding "|" after
        // each kept entry with index below 3. For example, entries "a", "b", "" and "d" give
        // "a|b|d".
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (id[i] != null && !id[i].isEmpty()) in.append(id[i]).append(i < 3 ? "|" : "");
        }
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(in.toString().getBytes("UTF-8"));
        // The %040X format pads the unsigned 160-bit digest to 40 upper-case hex digits, which
        // keeps any leading zeros.
        assertEquals(String.format("%040X", new BigInteger(1, sha1)), id[4]);
    }

    @Test
    public void permissionRequestsSettingsAndConfirmDialog() throws Exception {
        AppActivity activity = Host.start().get();
        ShadowActivity shadow = shadowOf(activity);
        List<Integer> got = new ArrayList<>();
        DeviceIdUtil.CheckPermissionLister listener = new DeviceIdUtil.CheckPermissionLister() {
            @Override
            public void onPermissionOK() {
                got.add(0);
            }

            @Override
            public void onPermissionFail(int type) {
                got.add(type);
            }
        };
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        DeviceIdUtil.per_external_storage(activity, listener);
        assertEquals(DeviceIdUtil.REQUEST_APPLY_PERM, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(storage, shadow.getLastRequestedPermission().requestedPermissions);
        // Read and write both granted: the listener gets onPermissionOK, recorded as 0.
        answer(shadow, storage, 0, 0);
        DeviceIdUtil.per_external_storage(activity, listener);
        // With one of the two refused, the failure type is -1.
        answer(shadow, storage, 0, -1); // write refused
        DeviceIdUtil.per_external_storage(activity, listener);
        // An empty result, as when the request is interrupted, gives failure type -2.
        answer(shadow, new String[0]); // interrupted
        // Only the permission list of this request is checked. Its result is never answered, so it
        // adds nothing to the list.
        DeviceIdUtil.checkPermissionPhoneState(activity, listener);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of(0, -1, -2), got);

        // Once the permissions are granted, both checks report OK at once without asking, which
        // adds two zeros.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, storage[0], storage[1]);
        DeviceIdUtil.checkPermissionPhoneState(activity, listener);
        DeviceIdUtil.per_external_storage(activity, listener);
        assertEquals(List.of(0, -1, -2, 0, 0), got);

        // toSetting opens this app's own details page in system settings, addressed by a
        // "package:" URI.
        DeviceIdUtil.toSetting(activity);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        DeviceIdUtil.confirmDialog(activity, "Title", "Text", () -> got.add(1));
        Host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog uses the AlertDialogCustom theme and shows the launcher icon.
        assertEquals(R.style.AlertDialogCustom, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The positive button runs the callback, which adds 1 after the settle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(List.of(0, -1, -2, 0, 0, 1), got);
    }

    /**
     * Sends the answer through the activity's result dispatch under the requestPermissions key.
     * The Android framework routes such a result to onRequestPermissionsResult with the given
     * names and results.
     */
    private static void answer(ShadowActivity shadow, String[] permissions, int... results) {
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", DeviceIdUtil.REQUEST_APPLY_PERM,
                Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void copyFileCountryCodesAndNextInt() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File from = new File(dir, "a.txt");
        Files.writeString(from.toPath(), "data");
        String to = new File(dir, "b.txt").getPath();
        // copyFile returns 0 on success and overwrites an existing target. It returns -1 for a
        // null source, -2 for a missing source and -3 when the target's directory does not exist.
        assertEquals(0, DeviceIdUtil.copyFile(from, to));
        assertEquals(0, DeviceIdUtil.copyFile(from, to)); // replaces the earlier copy
        assertEquals("data", Files.readString(new File(to).toPath()));
        assertEquals(-1, DeviceIdUtil.copyFile(null, to));
        assertEquals(-2, DeviceIdUtil.copyFile(new File(dir, "missing"), to));
        assertEquals(-3, DeviceIdUtil.copyFile(from, new File(dir, "no/such/dir").getPath()));

        // "DE" maps to 276, while lower-case "de" is not matched as "DE" and yields 840.
        assertEquals(276, DeviceIdUtil.CCodeToNumber("DE"));
        assertEquals(840, DeviceIdUtil.CCodeToNumber("de"));

        Set<Integer> seen = new HashSet<>();
        // Two hundred draws of nextInt(3) are expected to cover exactly 0, 1 and 2, which ties its
        // range to 0 up to but not including 3.
        for (int i = 0; i < 200; i++) seen.add(DeviceIdUtil.nextInt(3));
        assertEquals(Set.of(0, 1, 2), seen);
    }
}
