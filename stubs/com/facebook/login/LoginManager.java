// Stand-in for the Facebook SDK's LoginManager (no Facebook app here): starts the login screen; only its result logs in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE_LOGIN = 0xFB01;
    /** Action of the login screen's intent, and its extras: permissions (String list), login behavior name. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    /** Result extras: the user (String id and name), profile arriving after the token (boolean),
     * token lifetime in seconds (long, default 60 days), or an error message (String). */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PROFILE_LATER = "profile_later";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_ERROR = "error";

    private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 60 * 60;
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_ONLY;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * Starts an activity for this stub's own login action instead of the Facebook app or the SDK's
     * login screen, so only a result handed back logs in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra(EXTRA_LOGIN_BEHAVIOR, loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_LOGIN,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            callback.onCancel();
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        long expiresIn = data.getLongExtra(EXTRA_EXPIRES_IN, DEFAULT_EXPIRES_IN);
        AccessToken token = new AccessToken(userId, new Date(System.currentTimeMillis() + expiresIn * 1000));
        AccessToken.setCurrentAccessToken(token);
        Profile profile = new Profile(userId, data.getStringExtra(EXTRA_NAME));
        // With the profile-later extra, the profile is first set to null and then posted to the
        // main looper, so onSuccess runs before the profile arrives, much as the SDK fetches the
        // profile after login.
        if (data.getBooleanExtra(EXTRA_PROFILE_LATER, false)) {
            Profile.setCurrentProfile(null);
            new Handler(Looper.getMainLooper()).post(() -> Profile.setCurrentProfile(profile));
        } else {
            Profile.setCurrentProfile(profile);
        }
        callback.onSuccess(new LoginResult(token));
    }
}
