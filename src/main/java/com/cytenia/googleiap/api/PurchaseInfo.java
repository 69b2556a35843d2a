/*
 * Plain holder whose setters fill it. Both fields stay null until set, so readers must handle a
 * missing purchase or game product id.
 */
package com.cytenia.googleiap.api;

import com.android.billingclient.api.Purchase;

/**
 * Pairs a store purchase with the game's own product id.
 */
public class PurchaseInfo {
    private String gameProductId;
    private Purchase purchase;

    public String getGameProductId() {
        return gameProductId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
