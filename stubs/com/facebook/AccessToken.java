// Stand-in for the Facebook SDK's AccessToken (the logged-in user's token; none until a login result sets it).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return userId;
    }
}
