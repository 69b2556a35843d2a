// Stand-in for Google Sign-In's GoogleSignInOptions and its Builder (what the sign-in asks for).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, true, true);

    final String serverClientId;
    final boolean id;
    final boolean profile;

    private GoogleSignInOptions(String serverClientId, boolean id, boolean profile) {
        this.serverClientId = serverClientId;
        this.id = id;
        this.profile = profile;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean id;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            id = options.id;
            profile = options.profile;
        }

        /**
         * No check here; the SDK requires a non-empty id and rejects a second call with a
         * different one.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, id, profile);
        }
    }
}
