package com.cytenia.ads;

import android.text.TextUtils;

public class AdapterNameUtils {

    /**
     * The simple name of the mediation adapter class, e.g. "com.google.ads.mediation.admob.AdMobAdapter"
     * gives "AdMobAdapter"; null or empty gives "".
     */
    public static String getAdapterName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        // With no dot, lastIndexOf gives -1 and the whole name comes back; a trailing dot gives
        // "".
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
