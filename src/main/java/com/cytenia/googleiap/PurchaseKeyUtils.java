package com.cytenia.googleiap;

import com.android.billingclient.api.Purchase;

/**
 * A purchase is keyed by its first sku, the store sku the catalog maps back to a game product id.
 */
public class PurchaseKeyUtils {

    /**
     * Same value as getProductSku, so purchase keys and skus must stay in step.
     */
    public static String buildPurchaseKey(Purchase purchase) {
        return getProductSku(purchase);
    }

    public static String getProductSku(Purchase purchase) {
        // Throws when the purchase lists no sku; when it lists several, only the first counts.
        return purchase.getSkus().get(0);
    }
}
