package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.GooglePurchase;

/**
 * The backend's answer on whether a subscription is valid.
 */
public interface OnQuerySubValidListener {

    void onQuerySubValidFinish(GooglePurchase googlePurchase);

    void onQuerySubValidFail(int code, String message);
}
