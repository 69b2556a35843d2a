package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.GooglePurchase;

/**
 * The backend's answer on a purchase verification.
 */
public interface OnVerifyPurchaseListener {

    void onVerifyFinish(GooglePurchase googlePurchase);

    void onVerifyError(int code, String message);
}
