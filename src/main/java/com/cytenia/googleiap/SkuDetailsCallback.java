package com.cytenia.googleiap;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Result of a sku details query, as BillingManager reports it.
 */
public interface SkuDetailsCallback {

    /**
     * sku details query succeed
     * @param skuType
     * @param skuDetailsList
     */
    void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

    /**
     * sku details query failed
     * @param errorCode
     * @param skuType
     * @param skuDetailsList
     */
    void onSkuDetailsFailed(int errorCode, String skuType, List<SkuDetails> skuDetailsList);

}
