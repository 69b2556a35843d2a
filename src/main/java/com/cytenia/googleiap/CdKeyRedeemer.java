package com.cytenia.googleiap;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Asks the backend whether a cd key can be redeemed; the callback gets the game product id it
 * grants.
 */
public class CdKeyRedeemer {

    private static final String TAG = "com.cytenia.googleiap.CdKeyRedeemer";

    /**
     * PurchaseApiClient receives the callback unchanged.
     */
    public static void redeem(String cdkey, String orderId, RequestCallback callback) {
        LogUtils.d(TAG, "redeem cdkey = " + cdkey + "; orderId = " + orderId);
        RequestParams params = new RequestParams();
        params.put("cdkey", cdkey);
        // Both values are sent as given, cdkey first and orderId second.
        params.put("orderId", orderId);
        PurchaseApiClient.requestRedemptionCheck(params, callback);
    }
}
