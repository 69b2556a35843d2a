// Stand-in for the Facebook SDK's LoginBehavior (how the login screen is reached).
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only NATIVE_ONLY exists here; the SDK's enum has more behaviors.
     */
    NATIVE_ONLY
}
