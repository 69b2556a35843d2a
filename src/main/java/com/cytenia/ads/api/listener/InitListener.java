/*
 * Told by CyteNiaAds.init whether setup finished or threw, with the message.
 */
package com.cytenia.ads.api.listener;

public interface InitListener {
    void onFinish();

    void onFailed(String msg);
}
