package com.cytenia.base.common.utils;

import android.content.Context;

public final class AppUtils {

    /**
     * The app's version name, "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName can still be null when the package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
