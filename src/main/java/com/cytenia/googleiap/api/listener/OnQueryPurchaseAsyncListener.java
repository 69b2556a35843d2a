package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

import java.util.List;

/**
 * Owned purchases of one sku type ("inapp" or "subs").
 */
public interface OnQueryPurchaseAsyncListener {

    /**
     * skuType is the string value of a SkuType.
     */
    void onQueryPurchaseFinish(String skuType, int responseCode, List<PurchaseInfo> purchases);
}
