package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.ProductDetails;

import java.util.List;

/**
 * Result of a product details query; onQueryError means the billing is not set up yet.
 */
public interface OnQueryFinishedListener {

    void onQuerySuccess(String skuType, List<ProductDetails> productDetails);

    void onQueryFail(int responseCode, String skuType);

    /**
     * No code is passed because the query never reached the billing client.
     */
    void onQueryError();
}
