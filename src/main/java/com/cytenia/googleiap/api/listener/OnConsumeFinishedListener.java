package com.cytenia.googleiap.api.listener;

/**
 * Callbacks are keyed by purchase token, which differs from the order id and the receipt;
 * onRepeatConsume reports a token that was already consumed.
 */
public interface OnConsumeFinishedListener {
    /**
     *
     * @param purchaseToken  token ,不同于receipt or order
     */
    void onConsumeSuccess(String purchaseToken);

    /**
     *
     * @param purchaseToken token ,不同于receipt or order
     */
    void onConsumeFail(int responseCode, String purchaseToken);

    /**
     *
     * when repeated consume, it will callback.
     * @param purchaseToken token ,不同于receipt or order
     */
    void onRepeatConsume(String purchaseToken);

}
