// Stand-in for Google Sign-In's GoogleSignIn (no Google Play services here): only a handed-back result signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /** Sign-in intent extra: the server client id the options ask an id token for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    /** Result extras: the signed-in account (String), or on failure the status code (int). */
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_STATUS_CODE = "status_code";

    private static final String PREFS = "google_sign_in";
    private static Context appContext;

    private GoogleSignIn() {
    }

    /**
     * Reads the account that a successful result saved to this stub's preferences file, so it
     * gives null until a result has been handed back.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(EXTRA_ACCOUNT_ID, null);
        if (id == null) {
            return null;
        }
        String photo = prefs.getString(EXTRA_PHOTO_URL, null);
        return new GoogleSignInAccount(id, prefs.getString(EXTRA_DISPLAY_NAME, null),
                photo == null ? null : Uri.parse(photo));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            int code = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    : data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        // Needs getClient to have been called first, since only it sets appContext; the SDK has no
        // such order.
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(EXTRA_ACCOUNT_ID, data.getStringExtra(EXTRA_ACCOUNT_ID))
                .putString(EXTRA_DISPLAY_NAME, data.getStringExtra(EXTRA_DISPLAY_NAME))
                .putString(EXTRA_PHOTO_URL, data.getStringExtra(EXTRA_PHOTO_URL))
                .apply();
        return Tasks.forResult(getLastSignedInAccount(appContext));
    }
}
