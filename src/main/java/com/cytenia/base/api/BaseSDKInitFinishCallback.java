package com.cytenia.base.api;

/**
 * Told once CyteNiaPlatform.init has loaded the app's settings.
 */
public interface BaseSDKInitFinishCallback {
    /**
     * Called on the thread that ran init, even when the settings file failed to load.
     */
    void onInitFinish();
}
