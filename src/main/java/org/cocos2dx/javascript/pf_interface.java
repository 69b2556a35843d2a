package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * A bridge part that SDKWrapper creates and hands the host activity's callbacks to.
 */
public interface pf_interface {
    void vinit(Context context);
    void onCreate(Context context);
    void onStart();
    void onRestart();
    void onPause();
    void onResume();
    void onStop();
    void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    void onConfigurationChanged(@NonNull Configuration newConfig);
    void onDestroy();
    void onBackPressed();
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
