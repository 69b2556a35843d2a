/*
 * Mutable holder pairing the game's own product id with the Play Billing SkuDetails for that
 * product, filled through setters and read back through getters.
 */
package com.cytenia.googleiap.api;

import com.android.billingclient.api.SkuDetails;

public class ProductDetails {
    private String gameProductId;//游戏定义的商品id
    private SkuDetails skuDetails;

    public String getGameProductId() {
        return gameProductId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String toString() {
        // Set skuDetails before calling this, because its toString is called on it directly rather
        // than letting string concatenation handle it.
        return "ProductDetails{" +
                "gameProductId='" + gameProductId + '\'' +
                ", skuDetails=" + skuDetails.toString() +
                '}';
    }
}
