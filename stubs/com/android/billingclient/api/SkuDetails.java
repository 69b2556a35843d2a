// Stand-in for Google Play Billing's SkuDetails (no Play Store here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the store, read from its JSON entry in store.json (sku, type, priceMicros, currency).
 */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    /**
     * Reads "sku"; the real SkuDetails reads "productId".
     */
    public String getSku() {
        return json.optString("sku");
    }

    public String getType() {
        return json.optString("type");
    }

    public long getPriceAmountMicros() {
        return json.optLong("priceMicros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("currency");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
