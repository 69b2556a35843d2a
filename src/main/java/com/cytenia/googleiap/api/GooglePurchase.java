/*
 * Holds the product id, the trade order id, the amount and the verify status, each with a getter
 * and setter for the JSON mapper. toString prints all four for logs.
 */
package com.cytenia.googleiap.api;

import com.cytenia.googleiap.api.constants.IapVerifyStatusEnum;

/**
 * The backend's answer on an order (fastjson bean); amount is in micros of the purchase currency.
 */
public class GooglePurchase {

    private String productId;
    private String tradeOrderId;
    /**
     * A primitive long, so it is 0 when the answer has no amount.
     */
    private long amount;
    /**
     * null when the answer has no verify status.
     */
    private IapVerifyStatusEnum verifyStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTradeOrderId() {
        return tradeOrderId;
    }

    public void setTradeOrderId(String tradeOrderId) {
        this.tradeOrderId = tradeOrderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public IapVerifyStatusEnum getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(IapVerifyStatusEnum verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    /**
     * Null fields print as null and are not left out.
     */
    @Override
    public String toString() {
        return "GooglePurchase{" +
                "productId='" + productId + '\'' +
                ", tradeOrderId='" + tradeOrderId + '\'' +
                ", amount=" + amount +
                ", verifyStatus=" + verifyStatus +
                '}';
    }
}
