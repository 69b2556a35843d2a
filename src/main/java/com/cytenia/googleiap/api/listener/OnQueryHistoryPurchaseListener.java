package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.PurchaseInfo;

import java.util.List;

/**
 * Purchase history of one sku type; the list is null when no record came back.
 */
public interface OnQueryHistoryPurchaseListener {

    /**
     * Check purchases for null before use.
     */
    void onPurchaseHistoryResponse(String skuType, int responseCode, List<PurchaseInfo> purchases);
}
