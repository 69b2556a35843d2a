package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The app as a device installs it: Robolectric gives the package no signing certificate, so one
 * is set before DDApplication reads it.
 */
public class SignedDDApplication extends DDApplication {

    @Override
    public void onCreate() {
        // The package info is changed in place, so DDApplication's lookup of the package sees this
        // signature.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a003020102")};
        super.onCreate();
    }
}
