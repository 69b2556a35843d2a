// Stand-in for Google Sign-In's GoogleSignInClient (gives the sign-in screen's intent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * There is no signOut or revokeAccess here, unlike the SDK's client.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }
}
