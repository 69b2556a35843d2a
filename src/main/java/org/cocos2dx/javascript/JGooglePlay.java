/*
 * Static entry points, each taking a config string, that route requests to other singletons: login
 * picks FBlogin or GoogleLogin, the order and purchase calls go to YunbuPay, and share goes to
 * FBlogin. The singleton keeps the Context given to vinit or onCreate, and the store and URL
 * methods cast it to Activity to start intents, so vinit must run with an Activity first. The
 * pf_interface lifecycle callbacks do nothing here. msgbox shows a Toast when debugMode is set and
 * otherwise passes the text to SDKWrapper.n7jlog.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import log.JLog;

import login.FBlogin;
import login.GoogleLogin;

import pay.YunbuPay;

public class JGooglePlay implements pf_interface{
    /**
     * Created lazily by getInstance; the static methods below read context through it.
     */
    public static JGooglePlay mInstace = null;
    private static boolean debugMode;
    public static JGooglePlay getInstance() {
        if(mInstace == null)
            mInstace = new JGooglePlay();
        return mInstace;
    }
    /**
     * Null until onCreate runs. In that state evaluateApp throws NullPointerException, while
     * jumpUrl and _evaluateApp catch the failure inside their try blocks.
     */
    public Context context = null;

    @Override
    public void onStart() { }

    @Override
    public void onRestart() { }

    @Override
    public void onPause() { }

    @Override
    public void onResume() { }

    @Override
    public void onStop() { }

    @Override
    public void onNewIntent(Intent intent) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) { }

    @Override
    public void onDestroy() { }

    @Override
    public void onBackPressed()  { }

    @Override
    public void vinit(Context c) {
        onCreate(c);
    }

    @Override
    public void onCreate(Context c) {
        this.context = c;
        msgbox("onCreate");
    }

    @Override
    public void onActivityResult(Context c, int requestCode, int resultCode, Intent data) {
        SDKWrapper.n7jlog("JGooglePlay:onActivityResult:"+requestCode+","+resultCode);
    }

    //
    // 登录窗口
    //
    public static void login(String config) {
        SDKWrapper.n7jlog("FBLogin:"+config);
        // Any config other than "fb" or "gp" does nothing.
        if(config.equals("fb")){
            FBlogin.getInstance().login();
        }else if(config.equals("gp")){
            GoogleLogin.getInstance().login();
        }
    }
    //
    // 检查订单.
    //
    public static void query(String config) {
        YunbuPay.getInstance().query(config);
    }
    //
    // 检查库存中订单.
    //
    public static void stuckOrder(String config) {
        YunbuPay.getInstance().stuckOrder(config);
    }
    //
    // 修复未消耗的订单.
    //
    public static void repairOrder(String config) {
        YunbuPay.getInstance().repairOrder(config);
    }
    //
    // 购买订阅.
    //
    public static void subs(String config) {
        YunbuPay.getInstance().subs(config);
    }
    //
    // 购买产品.
    //
    public static void pay(String config) {
        YunbuPay.getInstance().pay(config);
    }
    //
    // 退出窗口
    //
    public static void logout(String config) {
    }

    //
    // 调试模式下弹出提示，否则写日志
    //
    private static void msgbox(String text){
        final String _msg_="JP:"+text;
        if(debugMode){
            final Activity _c_ = (Activity)JGooglePlay.getInstance().context;
            // Toasts must be shown on the UI thread, so the message is posted through
            // runOnUiThread.
            _c_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_c_, _msg_, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            SDKWrapper.n7jlog(_msg_);
        }
    }


    //
    // 跳转谷歌商店好评
    //
    public static void evaluateApp(String config) {
        final Activity _c_ = (Activity)JGooglePlay.getInstance().context;
        String pkgName=_c_.getPackageName();
        // Empty audit and suffix make _evaluateApp open this app's own store page.
        String audit="";
        String suffix="";
        _evaluateApp(pkgName,audit,suffix);
    }
    //
    // 跳转应用界面
    //
    public static void jumpApp(String config) {

        // Expects "package|audit|suffix", where the suffix may be empty; fewer than three fields
        // throws ArrayIndexOutOfBoundsException, which is not caught here.
        String[] params = config.split("\\|", -1);
        msgbox("jumpapp.json:"+params);
        String pkgName=params[0];
        String audit=params[1];
        String suffix=params[2];
        _evaluateApp(pkgName,audit,suffix);
    }
    //
    // 跳转网址
    //
    public static void jumpUrl(String config) {

        try{
            // Only the first |-separated field is used as the URL. A missing handler or a null
            // context is caught and reported through n7jlog.
            String[] params = config.split("\\|");
            String url=params[0];
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            ((Activity) JGooglePlay.getInstance().context).startActivity(intent);
        }catch (Exception e) {
            SDKWrapper.n7jlog("jumpUrl Intent not found");
        }
    }
    //
    // 跳转谷歌商店好评
    //
    public static void _evaluateApp(String pkgName,String audit,String suffix) {

        // A non-null suffix is appended to the package id, e.g. "com.example.game" with ".pro"
        // gives "com.example.game.pro"; an empty suffix leaves the id unchanged.
        if(suffix!=null && suffix!="") pkgName=pkgName+suffix;
        msgbox("jumpapp:"+pkgName+audit);
        Activity _c_ = (Activity)JGooglePlay.getInstance().context;
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to the Play Store app, com.android.vending.
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when that app cannot handle the intent. The code then
            // records a JLog.onGAEvent carrying audit and opens the https store page in whatever
            // app handles it, doing nothing if no app does.
            if (goToMarket.resolveActivity(_c_.getPackageManager()) != null) {
                _c_.startActivity(goToMarket);
            } else {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                JLog.onGAEvent("eaginrad_",new String[]{"name ", audit, "respondcode", "0"});
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                if (intent2.resolveActivity(_c_.getPackageManager()) != null) {
                    _c_.startActivity(intent2);
                }
            }

        } catch (Exception e) {
            SDKWrapper.n7jlog("GoogleMarket Intent not found");
        }
    }
    //
    // 分享链接
    //
    public static void share(String config) {

        // The config string goes to FBlogin unchanged.
        FBlogin.getInstance().share(config);
    }
}
