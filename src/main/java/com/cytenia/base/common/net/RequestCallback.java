/*
 * Result of a RequestProxy call, delivered on the main thread.
 */
package com.cytenia.base.common.net;

public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(int errCode, String errMsg);
}
