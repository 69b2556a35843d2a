package com.cytenia.googleiap.api.listener;

/**
 * Result of setting up the billing; onSetupError means init was given no context or no products.
 */
public interface OnStartSetupFinishedListener {

    void onSetupSuccess();

    void onSetupFail(int responseCode);

    /**
     * Unlike onSetupFail, this means nothing was asked of the billing service.
     */
    void onSetupError();
}
