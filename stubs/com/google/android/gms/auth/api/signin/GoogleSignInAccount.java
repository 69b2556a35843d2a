// Stand-in for Google Sign-In's GoogleSignInAccount (the signed-in user's id, name and photo).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * No email or id token here, unlike the SDK's account.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
