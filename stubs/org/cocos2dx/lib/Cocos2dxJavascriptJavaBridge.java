// Stand-in for the Cocos2d-x script engine bridge: prints and logs each script it would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        System.out.println("script: " + value);
        Log.i(TAG, value);
        return 0;
    }
}
