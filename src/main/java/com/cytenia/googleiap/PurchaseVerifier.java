/*
 * Sends completed Google Play purchases to the backend for verification and checks whether a
 * subscription is still valid. verifyPurchase looks up each SKU of the purchase in ProductCatalog,
 * builds a parameter map with buildVerifyParams and hands it to PurchaseApiClient along with the
 * listener set by setVerifyListener. checkSubscriptionValid first asks BillingManager for owned
 * subscriptions and sends a reduced parameter map for each matching SKU. The context from
 * setContext feeds the network checks and the app version, so it must be set before either request
 * method is used.
 */
package com.cytenia.googleiap;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.AppUtils;
import com.cytenia.base.common.utils.DeviceUtils;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.common.utils.NetworkUtils;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.cytenia.googleiap.api.constants.IapOrderTypeEnum;
import com.cytenia.googleiap.api.constants.SkuType;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseVerifier {

    private static final String TAG = PurchaseVerifier.class.getName();

    private static PurchaseVerifier instance;
    private static final Object instanceLock = new Object();
    /**
     * Set through setContext and read by the network checks and by buildVerifyParams.
     */
    private Context context;
    private OnVerifyPurchaseListener verifyListener;

    public static PurchaseVerifier getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PurchaseVerifier();
                }
            }
        }
        return instance;
    }

    private PurchaseVerifier() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * With no usable network, or with a null purchase, the listener gets error -1 and nothing is
     * sent. Otherwise the result arrives through PurchaseApiClient.requestVerifyPurchase.
     */
    public void verifyPurchase(final Purchase purchase, final String extraInfo) {
        if (!NetworkUtils.isNetworkAvailable(context) || !NetworkUtils.isNetworkConnected(context)) {
            if (verifyListener != null) {
                verifyListener.onVerifyError(-1, "network unavailable");
            }
            return;
        }

        if (purchase != null) {
            IapAnalytics.logVerifyCall(PurchaseKeyUtils.getProductSku(purchase), purchase.getOrderId());
            ArrayList<String> skus = purchase.getSkus();
            // One entry is added per SKU of the purchase, so the list's size equals the purchase's
            // SKU count.
            final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            for (String sku : skus) {
                skuDetailsList.add(ProductCatalog.getInstance().getSkuDetails(sku));
            }
            if (skuDetailsList.size() > 0) {
                PurchaseApiClient.requestVerifyPurchase(new RequestParams(buildVerifyParams(true, purchase, skuDetailsList, extraInfo)), verifyListener);
            } else { // has purchase data, but not have product
                // Refreshes both product catalogs and retries the same verification 3000 ms later
                // through the SDK's post. Each retry repeats the network check and this branch.
                GoogleIapManager.getInstance().queryInventoryInApp();
                GoogleIapManager.getInstance().queryInventorySubs();
                ZeusOSSDK.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        verifyPurchase(purchase, extraInfo);
                    }
                }, 3000);
            }
        } else {// purchase is null
            if (verifyListener != null) {
                verifyListener.onVerifyError(-1, "purchase is null");
            }
        }
    }

    /**
     * Sums the SKUs' price micros into amount, so SKUs priced at 990000 and 1990000 give 2980000.
     * With the flag false, only appKey, payPlat and tradeOrderId are sent. With it true, the order
     * type, price, device and app details, ad ids, extra and purchase token are added. The order
     * type and currency come from the first SkuDetails, so that entry must exist.
     */
    private Map<String, Object> buildVerifyParams(boolean isContainsOrderDetails, Purchase purchase, ArrayList<SkuDetails> skuDetailsList, String extraInfo) {
        Map<String, Object> params = new HashMap<>();
        long amount = 0;
        for (SkuDetails details : skuDetailsList) {
            amount += details.getPriceAmountMicros();
        }
        if (isContainsOrderDetails) {
            // A first SKU of type inapp maps to PRODUCT, and any other type maps to SUBSCRIBE.
            params.put("orderType", String.valueOf(skuDetailsList.get(0).getType().equals(SkuType.INAPP.getValue()) ? IapOrderTypeEnum.PRODUCT : IapOrderTypeEnum.SUBSCRIBE));
            params.put("amount", amount);
            params.put("currency", skuDetailsList.get(0).getPriceCurrencyCode());
            params.put("productId", PurchaseKeyUtils.getProductSku(purchase));
            params.put("model", DeviceUtils.getModel());
            params.put("osVersion", DeviceUtils.getOSVersion());
            params.put("sdkVersion", ZeusGoogleBilling.getInstance().getSdkVersionName());
            params.put("appVersion", AppUtils.getAppVersion(context));
            params.put("gpsAdid", ZeusOSSDK.getInstance().getGoogleAdid());
            params.put("adjustAdid", ZeusOSSDK.getInstance().getAdjustAdid());
            params.put("idfa", "");
            params.put("idfv", "");
            params.put("oaid", "");
            params.put("extra", extraInfo);
            params.put("purchaseToken", purchase.getPurchaseToken());
        }
        params.put("appKey", ZeusOSSDK.getInstance().getAppkey());
        params.put("payPlat", "googleplay");
        params.put("tradeOrderId", purchase.getOrderId());

        return params;
    }

    public void setVerifyListener(OnVerifyPurchaseListener listener) {
        this.verifyListener = listener;
    }

    /**
     * Requires a non-empty subscription id and a usable network, and fails with 20001 or -1
     * otherwise. Owned subscriptions are queried, and requestSubValid is sent once for each SKU
     * equal to the SKU that ProductCatalog maps googleSubId to. Several matches therefore send
     * several requests, and no match sends nothing and calls no listener.
     */
    public void checkSubscriptionValid(final String googleSubId, final String purchaseToken, final OnQuerySubValidListener listener) {
        if (!TextUtils.isEmpty(googleSubId)) {
            if (NetworkUtils.isNetworkAvailable(context) && NetworkUtils.isNetworkConnected(context)) {
                BillingManager.getInstance().queryPurchases(SkuType.SUBS.getValue(), new PurchaseQueryListener() {

                    @Override
                    public void onQueryPurchaseFinish(String purchaseType, int responseCode, List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                ArrayList<String> skus = purchase.getSkus();
                                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                                for (String sku : skus) {
                                    skuDetailsList.add(ProductCatalog.getInstance().getSkuDetails(sku));
                                    if (sku.equals(ProductCatalog.getInstance().getSku(googleSubId))) {
                                        // Here purchaseToken fills the extraInfo argument, which
                                        // the false flag keeps out of the map.
                                        PurchaseApiClient.requestSubValid(new RequestParams(buildVerifyParams(false, purchase, skuDetailsList, purchaseToken)), listener);
                                    }
                                }
                            }
                        } else {
                            // An empty or null purchase list is reported as 20001, the same code
                            // used for a missing subscription id.
                            if (null != listener) {
                                listener.onQuerySubValidFail(20001, "Subscription not found");
                            }
                        }
                    }

                });
            } else {
                if (null != listener) {
                    listener.onQuerySubValidFail(-1, "network unavailable");
                }
            }
        } else {
            LogUtils.e(TAG, "[isValidSubscription] subId is null");
            if (null != listener) {
                listener.onQuerySubValidFail(20001, "subId or purchaseToken is null");
            }
        }
    }

}
