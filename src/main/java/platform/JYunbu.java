/*
 * Connects the app's platform interface to the CyteNia SDK. Initialization passes the application
 * object to the SDK and, once the SDK reports that init has finished, logs the key hash for the
 * given context. Each lifecycle callback logs its own name and forwards its arguments to
 * CyteNiaPlatform.Lifecycle. Callers reach the class through a lazily created shared instance, and
 * vinit only delegates to onCreate, so calling either one starts SDK init.
 */
package platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytenia.base.api.BaseSDKInitFinishCallback;
import com.cytenia.base.api.CyteNiaPlatform;

import org.cocos2dx.javascript.DDApplication;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.pf_interface;

public class JYunbu implements pf_interface {

  /**
   * Creates the shared instance on the first call and returns that same object on every later
   * call.
   */
  public static JYunbu getInstance() {
    if (mInstace == null)
      mInstace = new JYunbu();
    return mInstace;
  }

  /**
   * Backing field for getInstance; it is public, so other code can read or replace it directly.
   */
  public static JYunbu mInstace;

  @Override
  public void vinit(Context context) {
    onCreate(context);
  }

  @Override
  public void onCreate(Context context) {

    // The SDK is initialized with the application object from DDApplication, not the passed
    // context. That context is only captured for the key-hash lookup inside the callback, which
    // runs after the SDK reports that init is finished.
    CyteNiaPlatform.getInstance().init(DDApplication.getInstance(), false, new BaseSDKInitFinishCallback() {
      @Override
      public void onInitFinish() {
        SDKWrapper.n7jlog("JYunbu.onCreate.keyHash: " + CyteNiaPlatform.getInstance().getKeyHash(context));
      }
    });

  }

  @Override
  public void onStart() {
    SDKWrapper.n7jlog("JYunbu.onStart");
    CyteNiaPlatform.Lifecycle.onStart();
  }

  @Override
  public void onRestart() {
    SDKWrapper.n7jlog("JYunbu.onRestart");
    CyteNiaPlatform.Lifecycle.onRestart();
  }

  @Override
  public void onResume() {
    SDKWrapper.n7jlog("JYunbu.onResume");
    CyteNiaPlatform.Lifecycle.onResume();
  }

  @Override
  public void onPause() {
    SDKWrapper.n7jlog("JYunbu.onPause");
    CyteNiaPlatform.Lifecycle.onPause();
  }

  @Override
  public void onStop() {
    SDKWrapper.n7jlog("JYunbu.onStop");
    CyteNiaPlatform.Lifecycle.onStop();
  }

  @Override
  public void onDestroy() {
    SDKWrapper.n7jlog("JYunbu.onDestroy");
    CyteNiaPlatform.Lifecycle.onDestroy();
  }

  @Override
  public void onBackPressed() {
    SDKWrapper.n7jlog("JYunbu.onBackPressed");
    CyteNiaPlatform.Lifecycle.onBackPressed();

  }

  @Override
  public void onActivityResult(Context context, int requestCode, int resultCode, @Nullable Intent data) {
    SDKWrapper.n7jlog("JYunbu.onActivityResult");
    // The context parameter is not forwarded; only the request code, result code and data reach
    // the SDK.
    CyteNiaPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onNewIntent(Intent intent) {
    SDKWrapper.n7jlog("JYunbu.onNewIntent");
    CyteNiaPlatform.Lifecycle.onNewIntent(intent);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    SDKWrapper.n7jlog("JYunbu.onConfigurationChanged");
    CyteNiaPlatform.Lifecycle.onConfigurationChanged(newConfig);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    SDKWrapper.n7jlog("JYunbu.onRequestPermissionsResult");
    CyteNiaPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
