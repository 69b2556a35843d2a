/*
 * Drives Facebook login and link sharing through the Facebook SDK and reports each outcome to the
 * script as a comma-separated string through SDKWrapper.n7calltojs. onCreate (or vinit) stores the
 * Activity context and runs initLogin and then initShare in that order, because the share dialog
 * registers on the CallbackManager that initLogin creates. Activity results passed to
 * onActivityResult reach that manager, which dispatches them to the login or share callbacks. A
 * login outcome goes through loginResult, which may wait for the profile to load before loginCb
 * sends the name and id.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.login_interface;
import org.json.JSONObject;

public class FBlogin implements login_interface {
    private Context context = null;
    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static FBlogin getInstance() {
        if (mInstace == null) {
            mInstace = new FBlogin();
        }
        return mInstace;
    }
    public void login()
    {
        // Reads the context from the shared instance, so onCreate or vinit must already have run
        // on the object that getInstance returns.
        Activity activity =(Activity) getInstance().context;
        // NATIVE_ONLY limits login to the installed Facebook app; onError maps the SDK's "Login
        // attempt failed." message to "12,app not installed".
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
    private ShareDialog shareDialog;
    /**
     * Expects a JSON string with the optional keys img, from, url and text. A parse or builder
     * error is sent on sdk_gp.shared as "3|" plus the exception message, while dialog outcomes
     * arrive through the callback set in initShare.
     */
    public void share(final String param)
    {
        msgbox("share:param:"+param);
        try{
            JSONObject json=new JSONObject(param);
            // When the dialog cannot show link content, nothing is shown and no result is sent.
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                String img=json.has("img")?json.getString("img"):"";
                String from= json.has("from")?json.getString("from"):"";
                // The content URL is set only when url is present, and a non-empty img then
                // replaces the store link. For example, url "a.b" with from "&r=x" and no img
                // gives the store page for "a.b&r=x", because from is appended as is.
                if(json.has("url")){
                    String u="https://play.google.com/store/apps/details?id="+json.getString("url")+from;
                    msgbox("share:url:"+u);
                    builder.setContentUrl(Uri.parse(img.equals("")?u:img));
                }
                if(json.has("text"))
                {
                    builder.setQuote(json.getString("text"));
                }
                shareDialog.show(builder.build());
            }
        }
        catch (Exception e)
        {
            SDKWrapper.n7calltojs("sdk_gp.shared","3|"+e.getMessage());
        }
    }
    public void initLogin()
    {
        // The single CallbackManager created here is shared by login and share and is fed by
        // onActivityResult; initShare registers on it, so it must already exist.
        mFBCallback = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFBCallback,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Success still goes through loginResult, which checks the current token,
                        // so "1,success but error" is sent only if that token is missing or
                        // expired.
                        loginResult("1,success but error");
                    }
                    @Override
                    public void onCancel() {
                        loginResult("10,user cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        String err = error.getMessage();
                        msgbox("FBLogin error:" + err);
                        // Errors are told apart by the exact text of the SDK message.
                        if (err.equals("Login attempt failed.")) {
                            loginResult("12,app not installed");
                        } else if (err.equals("User logged in as different Facebook user.")) {
                            msgbox("FBLogin logout");
                            // If the user is logged in as a different account, the code logs out
                            // and starts login again, so the result comes back through these same
                            // callbacks.
                            LoginManager.getInstance().logOut();
                            login();
                        } else {
                            // Any other error goes straight to the script as "11," plus the
                            // message, without going through loginResult.
                            SDKWrapper.n7calltojs("sdk_gp.logined", "11," + err);
                        }
                    }
                });
    }
    public void initShare()
    {
        shareDialog = new ShareDialog((Activity) context);
        // Success sends "0,success" on sdk_gp.shareed and an error sends "1," plus the exception
        // text; a cancel is only logged.
        shareDialog.registerCallback(
                mFBCallback,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        msgbox("FBShare success");
                        SDKWrapper.n7calltojs("sdk_gp.shareed", "0,success");
                    }
                    @Override
                    public void onCancel() {
                        msgbox("FBShare cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        msgbox("FBShare onError");
                        SDKWrapper.n7calltojs("sdk_gp.shareed", "1,"+error);
                    }
                });
    }
    private CallbackManager mFBCallback = null;
    /**
     * err is the string sent when there is no valid token; otherwise the id comes from the token
     * and the name from the current profile.
     */
    public void loginResult(String err)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean loggedIn = accessToken != null && !accessToken.isExpired();
        msgbox("FBLogin Result:" + loggedIn);
        if (loggedIn==true) {
            // Declared final so the tracker callback below can use it after loginResult returns.
            final String  res = accessToken.getUserId();
            Profile pro = Profile.getCurrentProfile();
            if (pro == null) {
                // profile not loaded yet: wait for it before reporting the login
                getInstance().mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
                        msgbox("facebook - profile" + profile2.getName());
                        // profile2 is the newly loaded profile; the tracker reports once and then
                        // stops, so later profile changes send nothing.
                        loginCb(profile2.getName(),res);
                        mProfileTracker.stopTracking();
                    }
                };
            } else  {
                loginCb(pro.getName(),res);
            }
        }
        else
        {
            msgbox("FBLogin Result error:"+err);
            SDKWrapper.n7calltojs("sdk_gp.logined", err);
        }
    }
    /**
     * 仅facebook登陆时候使用的回调结果
     */
    public void loginCb(final String name, final String id) {

        // A null or empty name is replaced with "quick", so name "" with id "42" sends
        // "0,quick,42".
        String tmp_name = name;
        if(tmp_name == null || tmp_name.length() < 1) {
            tmp_name = "quick";
        }

        msgbox("facebook - name: " + tmp_name);
        msgbox("FBLogin Result:" + tmp_name + "  id:" + id);
        SDKWrapper.n7calltojs("sdk_gp.logined", "0," + tmp_name + "," + id);
    }
    private ProfileTracker mProfileTracker;
    public static FBlogin mInstace = null;
    @Override
    public void vinit(Context context) {
        onCreate(context);
    }
    @Override
    public void onCreate(Context context) {
        this.context = context;
        initLogin();
        initShare();
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {
        // The null check covers results that arrive before initLogin has created the manager.
        if(mFBCallback!=null) {
            mFBCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onBackPressed() {

    }
    /**
     * Only writes to the log through SDKWrapper.n7jlog with an "FBLogin:" prefix and shows nothing
     * to the user.
     */
    private void msgbox(String info) {
        SDKWrapper.n7jlog("FBLogin:"+info);
    }
}
