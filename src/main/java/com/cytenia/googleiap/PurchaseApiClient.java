/*
 * Wraps the backend endpoints the billing module calls: a redemption check, a subscription order
 * query, purchase verification and a currency rate lookup. Each method sends one request through
 * RequestProxy and adapts its string callback, mapping store SKUs in the reply back to game
 * product ids through ProductCatalog before the result reaches the caller's listener. Verification
 * and the rate lookup share state through ZeusCache: requestCurrencyRate stores a rate that
 * requestVerifyPurchase later reads to record lifetime value, so that value is saved only once a
 * rate has been fetched.
 */
package com.cytenia.googleiap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.common.utils.NetworkUtils;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.constants.IapVerifyStatusEnum;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

public class PurchaseApiClient {

    private static final String TAG = PurchaseApiClient.class.getName();

    /**
     * Sends a GET to the redemption check endpoint. A non-empty reply is taken as a store SKU and
     * converted to a game product id before it reaches the callback, while an empty reply is
     * reported as failure 10003. A null callback is allowed and only silences the result.
     */
    public static void requestRedemptionCheck(RequestParams request, final RequestCallback callback) {
        RequestProxy.sendGetRequest("/api/client/v1/redemption/check", request,
                new RequestCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LogUtils.d(TAG, "cdkey onFailure code = " + errCode + "; msg = " + errMsg);
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d(TAG, "cdkey onSuccess result:" + result);

                        if (!TextUtils.isEmpty(result)) {
                            if (callback != null) {
                                callback.onSuccess(ProductCatalog.getInstance().getProductId(result));
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(10003, "cdkey result is null");
                            }
                        }
                    }
                });
    }

    // iap query order
    public static void requestSubValid(RequestParams params, final OnQuerySubValidListener callback) {
        // Queries an order's status with a GET. The reply is parsed as GooglePurchase, and its
        // productId is rewritten in place from SKU to game product id. A reply that parses to null
        // gives failure 10002, an empty one gives 10003, and transport errors pass through with
        // their own code.
        RequestProxy.sendGetRequest("/api/client/v1/iap/query", params,
                new RequestCallback() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LogUtils.d(TAG, "checkOrder onFailed code = " + errCode + "; msg = " + errMsg);
                        if (null != callback) {
                            callback.onQuerySubValidFail(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            GooglePurchase info = JSON.parseObject(result, GooglePurchase.class);
                            if (null != info) {
                                info.setProductId(ProductCatalog.getInstance().getProductId(info.getProductId()));
                                LogUtils.d(TAG, "checkOrder success : " + info.toString());
                                if (null != callback) {
                                    callback.onQuerySubValidFinish(info);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onQuerySubValidFail(10002, "[RequestCenter]json error");
                                }
                            }
                        } else {
                            if (null != callback) {
                                callback.onQuerySubValidFail(10003, "[RequestCenter] callback result is null");
                            }
                        }
                    }
                });
    }

    public static void requestVerifyPurchase(RequestParams params, final OnVerifyPurchaseListener callback) {
        // Posts the verification request. Each outcome goes to the listener and also logs an
        // analytics event: transport errors and the 10002 and 10003 cases log their codes, and a
        // parsed reply logs success or failure by its verify status.
        RequestProxy.sendPostRequest("/api/client/v1/iap/verify", params, new RequestCallback() {

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtils.d(TAG, "verify onFailed code = " + errCode + "; msg = " + errMsg);
                if (callback != null) {
                    callback.onVerifyError(errCode, errMsg);
                }

                IapAnalytics.logVerifyError(errCode);
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    GooglePurchase info = JSON.parseObject(result, GooglePurchase.class);
                    if (null != info) {
                        info.setProductId(ProductCatalog.getInstance().getProductId(info.getProductId()));
                        LogUtils.d(TAG, "verify success : " + info.toString());
                        // Reads the rate cached by requestCurrencyRate. Only a positive rate leads
                        // to saving lifetime value, so a missing or zero rate skips that step
                        // without affecting the callback.
                        double currencyRate = ZeusCache.getInstance().getDouble("cytenia_currency_rate");
                        LogUtils.d(TAG, "currency rate = " + currencyRate);
                        if (currencyRate > 0) {
                            // The amount is divided by both the rate and one million. For example,
                            // an amount of 4990000 with a rate of 2.0 saves 2.495.
                            ZeusOSSDK.getInstance().savePurchaseLTV(info.getAmount() / (currencyRate * 1000000));
                        }

                        if (null != callback) {
                            callback.onVerifyFinish(info);
                        }

                        // Any status other than VERIFIED is logged as a failed verification.
                        if (info.getVerifyStatus() == IapVerifyStatusEnum.VERIFIED) {
                            // google admin verify success
                            IapAnalytics.logVerifySuccess(info.getProductId(), info.getTradeOrderId());
                        } else {
                            // google admin verify failed
                            IapAnalytics.logVerifyFailed(info.getProductId(), info.getTradeOrderId());
                        }

                    } else {
                        if (null != callback) {
                            callback.onVerifyError(10002, "[RequestCenter]json error");
                        }
                        IapAnalytics.logVerifyError(10002);
                    }
                } else {
                    if (null != callback) {
                        callback.onVerifyError(10003, "[RequestCenter] callback result is null");
                    }
                    IapAnalytics.logVerifyError(10003);
                }
            }
        });
    }

    /**
     * Fetches the exchange rate from base to USD and caches it under the key that
     * requestVerifyPurchase reads. Nothing is sent when the SDK context reports no usable network.
     * Failures are only logged, so any rate cached earlier stays in place.
     */
    public static void requestCurrencyRate(String base) {
        if (NetworkUtils.isNetworkAvailable(ZeusOSSDK.getInstance().getContext()) &&
                NetworkUtils.isNetworkConnected(ZeusOSSDK.getInstance().getContext())) {
            RequestParams params = new RequestParams();
            params.put("base", base);
            params.put("target", "USD");
            RequestProxy.sendGetRequest("/osadmin/currency", params, new RequestCallback() {

                @Override
                public void onSuccess(String result) {
                    LogUtils.d(TAG, "[requestCurrencyRate] onSuccess result = " + result);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        // fastjson's getDoubleValue yields 0 when "rate" is absent, and the
                        // positive-rate check in requestVerifyPurchase then ignores that value.
                        ZeusCache.getInstance().saveDouble("cytenia_currency_rate", jsonObject.getDoubleValue("rate"));
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    LogUtils.e(TAG, "[requestCurrencyRate] onFailure code = " + errCode + "; msg = " + errMsg);
                }

            });
        }
    }

}
