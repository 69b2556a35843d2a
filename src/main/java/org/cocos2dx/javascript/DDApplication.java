/*
 * Keeps the running application object in a static field for getInstance and, at startup, digests
 * each signing certificate of the package with MessageDigest "SHA" and passes the Base64 text to
 * SDKWrapper.n7jlog.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import androidx.multidex.MultiDexApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DDApplication extends MultiDexApplication {

    private static DDApplication application;
    /**
     * Returns null until onCreate has run in this process.
     */
    public static DDApplication getInstance(){
        return application;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //输出签名的哈希值
        PackageInfo info = null;
        String packageName = getPackageName();
        // Lookup and digest failures are caught and ignored, so startup continues without any key
        // hash output.
        try {
            info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SDKWrapper.n7jlog("KeyHash:"+Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }
}
