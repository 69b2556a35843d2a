package com.cytenia.googleiap;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Owned purchases of one sku type, as the billing client lists them.
 */
public interface PurchaseQueryListener {

    /**
     * skuType tells which query the list answers.
     */
    void onQueryPurchaseFinish(String skuType, int responseCode, List<Purchase> purchases);
}
