/*
 * Wraps one Play Billing client behind a lazily created singleton. init stores the context and two
 * listeners and opens the connection; the query, purchase, acknowledge and consume methods then
 * forward to the client and turn its response codes into listener calls. Purchase results arrive
 * in purchasesUpdatedListener, which routes each purchase through handlePurchase and logs
 * analytics events. The connection listener reconnects whenever the service drops, reusing the
 * same client. The public operations skip their work while billingClient is null, so init must run
 * first.
 */
package com.cytenia.googleiap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BillingManager {

    private static final String LOG_TAG = BillingManager.class.getName();

    private static BillingManager instance;

    private static final Object LOCK = new Object();

    /**
     * Built once in connect and reused for every reconnect; null until init runs.
     */
    private BillingClient billingClient;

    private BillingSetupListener setupListener;

    private PurchaseListener purchaseListener;

    private Context context;

    /**
     * Replaced by every consumePurchase call and read by the shared consumeResponseListener. With
     * two consumes in flight, both results go to the listener registered last.
     */
    private OnConsumeFinishedListener consumeListener;

    private BillingClientStateListener stateListener = new BillingClientStateListener() {

        @Override
        public void onBillingServiceDisconnected() {
            LogUtils.d(LOG_TAG, "onBillingServiceDisconnected try to connect again");
            // Reconnects straight away on every disconnect, with no delay or count; connect keeps
            // the existing client.
            connect();
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();
            LogUtils.d(LOG_TAG, "onBillingSetupFinished code = " + responseCode);
            if (null != BillingManager.this.setupListener) {
                // Only OK counts as setup success; every other code reaches onSetupFailed as the
                // raw value. With no setup listener the result is only logged.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.setupListener.onSetupFinished();
                } else {
                    BillingManager.this.setupListener.onSetupFailed(responseCode);
                }
            }
        }
    };

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            LogUtils.d(LOG_TAG, "[onPurchasesUpdated] code = " + responseCode + "; msg = " + billingResult.getDebugMessage());
            // Every returned purchase is logged before the code is examined, whatever that code
            // is.
            if (null != purchases && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    LogUtils.d(LOG_TAG, "[onPurchasesUpdated]" + purchase.toString());
                }
            }
            // OK with a null or empty list notifies nobody. USER_CANCELED maps to
            // onPurchaseCanceled, and any other code maps to a single onPurchaseFailed, however
            // many purchases came with it.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (null != purchases && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(responseCode, purchase);
                    }
                }
            } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                if (null != BillingManager.this.purchaseListener) {
                    BillingManager.this.purchaseListener.onPurchaseCanceled();
                }
            } else{
                if (null != BillingManager.this.purchaseListener) {
                    BillingManager.this.purchaseListener.onPurchaseFailed(responseCode);
                }
            }
        }
    };
    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            LogUtils.d(LOG_TAG, "[ onConsumeResponse ] code = " + billingResult.getResponseCode() + "; purchaseToken = " +purchaseToken);
            // OK means consumed. ITEM_NOT_OWNED is reported as a repeat consume of a token already
            // used, and every other code as a failure carrying that code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (null != consumeListener) {
                    consumeListener.onConsumeSuccess(purchaseToken);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                if (null != consumeListener) {
                    consumeListener.onRepeatConsume(purchaseToken);
                }
            } else {
                if (null != consumeListener) {
                    consumeListener.onConsumeFail(billingResult.getResponseCode(), purchaseToken);
                }
            }
        }
    };

    /**
     * Does nothing unless a purchase listener is set. PENDING only notifies. PURCHASED first logs
     * a success event keyed by PurchaseKeyUtils.buildPurchaseKey and the order id. Any other state
     * logs a failure and calls onPurchaseFailed with the update's code, which is always OK here
     * because only OK updates reach this method.
     */
    private void handlePurchase(int responseCode, Purchase purchase) {
        if (null != purchaseListener && purchase != null) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                if (null != purchaseListener) {
                    purchaseListener.onPurchasePending(responseCode, purchase);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                IapAnalytics.logPaySuccess(PurchaseKeyUtils.buildPurchaseKey(purchase), purchase.getOrderId());
                if (null != purchaseListener) {
                    purchaseListener.onPurchaseSuccess(responseCode, purchase);
                }
            } else {
                IapAnalytics.logPayFailed(PurchaseKeyUtils.buildPurchaseKey(purchase), responseCode);
                if (null != purchaseListener) {
                    purchaseListener.onPurchaseFailed(responseCode);
                }
            }
        }
    }

    /**
     * Shared by the in-app and subscription queries; skuType is handed back to the callback so one
     * SkuDetailsCallback can tell them apart. billingClient must already exist, because this
     * method uses it without a null check.
     */
    private void querySkuDetails(final String skuType, List<String> skus, final SkuDetailsCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(skus).build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The list may be null. It is logged only when present and is passed on to the
                // callback as is, null included.
                if (null != skuDetailsList) {
                    LogUtils.d(LOG_TAG, "onSkuDetailsResponse sku type = " + skuType + " code = " + billingResult.getResponseCode() + ";SkuDetails list size = " + skuDetailsList.size());
                    if (skuDetailsList.size() > 0)
                        for (SkuDetails skuDetails : skuDetailsList) {
                            LogUtils.d(LOG_TAG, "skuDetails = " + skuDetails.toString());
                        }
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (null != callback) {
                        callback.onQuerySuccess(skuType, skuDetailsList);
                    }
                } else {
                    if (null != callback) {
                        // A non-OK result still hands over whatever list came back with it.
                        callback.onSkuDetailsFailed(billingResult.getResponseCode(), skuType, skuDetailsList);
                    }
                }
            }
        });
    }

    /**
     * Creates the client only once, with pending purchases enabled and purchasesUpdatedListener
     * receiving all purchase results, then starts a connection. Both init and the disconnect
     * handler call it, and context must already be set.
     */
    private void connect() {
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener).build();
        }
        LogUtils.d(LOG_TAG, "start connection to google");
        billingClient.startConnection(stateListener);
    }

    /**
     * Double-checked lazy creation under LOCK, so concurrent first calls build one instance.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        if (null != skuDetails) {
            LogUtils.d(LOG_TAG, "[ launchBillingFlow ] skuDetails = " + skuDetails.toString());
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).build();
            if (null != billingClient) {
                // The pay-call event is logged only when a client exists. The purchase outcome
                // arrives later through purchasesUpdatedListener, not from this call.
                IapAnalytics.logPayCall(skuDetails.getSku());
                billingClient.launchBillingFlow(activity, params);
            }
        } else {
            LogUtils.e(LOG_TAG, "skuDetails is null");
        }
    }

    /**
     * Overwrites the context and both listeners on each call, then connects. Because connect
     * reuses an existing client, a second init keeps the client built with the first context.
     */
    public void init(Context act, BillingSetupListener setupListener, PurchaseListener purchaseListener) {
        this.context = act;
        this.setupListener = setupListener;
        this.purchaseListener = purchaseListener;
        connect();
    }

    public void acknowledgePurchase(final Purchase purchase) {
        // Acts only on a purchased, not yet acknowledged purchase, so pending or already
        // acknowledged ones are skipped without any callback. purchase must be non-null.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            if (null != billingClient) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Only a successful acknowledgement is logged; no listener hears the
                        // outcome either way.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d(LOG_TAG, "acknowledgePurchase success , purchase = " + purchase.toString());
                        }
                    }
                });
            }
        }
    }

    public void consumePurchase(String purchaseToken, OnConsumeFinishedListener listener) {
        // The listener is stored before the client check, so with no client it replaces the old
        // one but is never called.
        this.consumeListener = listener;
        if (null != billingClient) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    public void queryPurchaseHistory(final String skuType, final OnQueryHistoryPurchaseListener listener) {
        if (null != billingClient) {
            billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    int responseCode = billingResult.getResponseCode();
                    List<PurchaseInfo> purchases = null;
                    // A null or empty history leaves purchases null. Records that cannot be mapped
                    // leave a non-null but possibly empty list, so callers must handle both cases.
                    if (null != list && list.size() > 0) {
                        purchases = new ArrayList<>();
                        for (PurchaseHistoryRecord item : list) {
                            try {
                                // Rebuilds a Purchase from the record's original JSON and
                                // signature so the key from PurchaseKeyUtils can be looked up in
                                // ProductCatalog.
                                Purchase purchase = new Purchase(item.getOriginalJson(), item.getSignature());
                                String key = PurchaseKeyUtils.buildPurchaseKey(purchase);
                                String productId = ProductCatalog.getInstance().getProductId(key);
                                // Records whose key has no known game product id are dropped, as
                                // are records whose JSON fails to parse.
                                if (!TextUtils.isEmpty(productId)) {
                                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                                    purchaseInfo.setGameProductId(productId);
                                    purchaseInfo.setPurchase(purchase);
                                    purchases.add(purchaseInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (null != listener) {
                        listener.onPurchaseHistoryResponse(skuType, responseCode, purchases);
                    }
                }
            });
        }
    }

    public void queryPurchases(final String skuType, final PurchaseQueryListener listener) {
        if (null != billingClient) {
            billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                    final int responseCode = billingResult.getResponseCode();
                    // listener is called without a null check and must be non-null; the list is
                    // passed through unchanged.
                    listener.onQueryPurchaseFinish(skuType, responseCode, purchasesList);
                }
            });
        }
    }

    public void queryInAppSkuDetails(List<String> list, SkuDetailsCallback callback) {
        querySkuDetails(BillingClient.SkuType.INAPP, list, callback);
    }

    public void querySubsSkuDetails(List<String> list, SkuDetailsCallback callback) {
        querySkuDetails(BillingClient.SkuType.SUBS, list, callback);
    }


}
