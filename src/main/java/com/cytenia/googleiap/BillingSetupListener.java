package com.cytenia.googleiap;

/**
 * Result of connecting BillingManager to the billing service.
 */
public interface BillingSetupListener {

    void onSetupFinished();

    /**
     * responseCode is the billing client's code for the failed connection.
     */
    void onSetupFailed(int responseCode);
}
