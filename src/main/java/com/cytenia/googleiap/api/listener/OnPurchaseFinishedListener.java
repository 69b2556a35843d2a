package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

/**
 * Outcome of a purchase flow; onPurchaseError reports a purchase that could not be started.
 */
public interface OnPurchaseFinishedListener {

    void onPurchaseCompleted(int billingResponseCode, PurchaseInfo purchaseInfo);

    void onPurchasePending(int billingResponseCode, PurchaseInfo purchaseInfo);

    void onPurchaseCanceled();

    void onPurchaseFailed(int billingResponseCode);

    /**
     * errorMessage is text, not a billing code.
     */
    void onPurchaseError(String errorMessage);
}
