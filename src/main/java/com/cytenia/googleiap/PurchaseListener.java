package com.cytenia.googleiap;

import com.android.billingclient.api.Purchase;

/**
 * Outcome of a purchase flow as BillingManager reports it.
 */
public interface PurchaseListener {

    void onPurchaseSuccess(int responseCode, Purchase purchase);

    void onPurchasePending(int responseCode, Purchase purchase);

    /**
     * A cancel carries no code, unlike a failure.
     */
    void onPurchaseCanceled();

    void onPurchaseFailed(int responseCode);
}
