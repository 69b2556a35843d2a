/*
 * Signs the player in with Google through Play services and reports the name and id to the script
 * on sdk_gp.logined. onCreate (or vinit) stores the Activity context and builds a
 * GoogleSignInClient that requests an ID token for the server_client_id string resource, the
 * account id and the profile. login reuses the last signed-in account when there is one and
 * otherwise starts the sign-in Activity, whose result must be passed to onActivityResult. Both
 * paths end in __Account, and a failure reports the status code and its name.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.note7g.love.merge.R;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.login_interface;

public class GoogleLogin implements login_interface  {
    public static GoogleLogin getInstance() {
        if (mInstace == null) {
            mInstace = new GoogleLogin();
        }
        return mInstace;
    }
    private Context context = null;
    public void login()
    {
        // A cached account is reported at once, with no sign-in screen.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if(account != null) {
            __Account(account);
        }
        else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }
    /**
     * This request code links the sign-in Activity result back to this class.
     */
    private static int RC_SIGN_IN = 10000;
    private GoogleSignInClient mGoogleSignInClient=null;
    public void initLogin()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getResources().getString(R.string.server_client_id))
                .requestId()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }
    public static GoogleLogin mInstace = null;
    @Override
    public void vinit(Context context) {
        onCreate(context);
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
        initLogin();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.context.getResources().getString(R.string.server_client_id))
                .requestId()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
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
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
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

    private void __Account(GoogleSignInAccount account)
    {
        String name=account.getDisplayName();
        String id=account.getId();
        Uri photoUrl=account.getPhotoUrl();
        String uri="1";
        try{
            // photoUrl is null when the account has no photo, so toString throws; the exception is
            // only logged, and uri, which is used only in the log line, stays "1".
            uri=photoUrl.toString();
        }
        catch (Exception e)
        {
            msgbox("Exception:"+e.getMessage());
        }
        msgbox("google play:"+id+"-"+name+"-"+uri);
        // The report format is "0,name,id"; a null name is concatenated as "null".
        SDKWrapper.n7calltojs("sdk_gp.logined", "0,"+name+","+id);
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails, and the catch below turns that
            // into an error report.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            __Account(account);
        } catch (ApiException e) {
            String err=GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());
            // An internal error is shown to the user as a Play services problem before the usual
            // failure report.
            if(e.getStatusCode()==GoogleSignInStatusCodes.INTERNAL_ERROR)
            {
                Toast.makeText(context,"Please check google play sevices",Toast.LENGTH_LONG).show();
            }
            msgbox("signInResult:failed code=" + e.getStatusCode()+","+err);
            // A failure sends "<status code>,<code name>", so the first field is the numeric
            // status code, whereas success sends 0.
            SDKWrapper.n7calltojs("sdk_gp.logined", ""+e.getStatusCode()+","+ err);
        }
    }
    /**
     * Only writes to the log, with a "GoogleLogin:" prefix.
     */
    private void msgbox(String info) {
        SDKWrapper.n7jlog("GoogleLogin:"+info);
    }
}
