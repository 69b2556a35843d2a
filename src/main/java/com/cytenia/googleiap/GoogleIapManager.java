package com.cytenia.googleiap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry point that wires SKU lists, listeners and flags into ProductCatalog,
 * BillingManager and PurchaseVerifier; the setters must be called before init for the SKUs and
 * listeners to take effect there.
 */
public class GoogleIapManager {

    private static final String TAG = GoogleIapManager.class.getName();

    private static GoogleIapManager instance;
    private static final Object instanceLock = new Object();

    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryHistoryPurchaseListener queryHistoryListener;
    private OnQueryPurchaseAsyncListener queryPurchaseListener;

    private String extraInfo;
    private String[] inappSkus;
    private String[] subsSkus;
    private boolean autoConsume = false;
    private boolean autoVerify = false;
    private boolean initialized = false;

    /**
     * Double-checked lazy creation under instanceLock; the field is not volatile, so the singleton
     * relies on the lock for the first creation only.
     */
    public static GoogleIapManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new GoogleIapManager();
                }
            }
        }
        return instance;
    }

    private GoogleIapManager() {

    }

    /**
     * Purchase with an extra information
     *
     * @param activity
     * @param gameProductId production product
     * @param extra extra information
     */
    public void purchase(Activity activity, String gameProductId, String extra) {
        // extraInfo is a single shared field, so a second purchase call before the first finishes
        // replaces the value later sent with auto verification.
        this.extraInfo = extra;
        startPurchase(activity, gameProductId);
    }

    /**
     * To initialize Google IAP function and make the app ready for transactions
     *
     * @param context
     */
    public void init(Context context) {

        // A second init is ignored only after setup has succeeded; while setup is still pending
        // this flag is false, so a repeated call starts the catalog and billing setup again.
        if (initialized) {
            LogUtils.d(TAG, "sdk has init already");
            return;
        }

        if (context == null) {
            LogUtils.e(TAG, "context is null");
            if (setupListener != null) {
                setupListener.onSetupError();
            }
            initialized = false;
            return;
        }

        // Setup needs at least one SKU list with entries; either the in-app or the subscription
        // array alone is enough.
        if (null == inappSkus || inappSkus.length <= 0) {
            if (null == subsSkus || subsSkus.length <= 0) {
                LogUtils.e(TAG, "product is null");
                if (setupListener != null) {
                    setupListener.onSetupError();
                }
                initialized = false;
                return;
            }
        }

        // initialized stays false here even when catalog init succeeds; it only becomes true in
        // setupCallback once the billing connection reports success.
        if (ProductCatalog.getInstance().init(inappSkus, subsSkus)) {
            BillingManager.getInstance().init(context, setupCallback, purchaseCallback);
        } else {
            initialized = false;
        }

    }

    /**
     * To set the listener for product consumption result
     * @param consumeListener
     */
    public void setConsumeListener(OnConsumeFinishedListener consumeListener) {
        this.consumeListener = consumeListener;
    }

    /**
     * To set the listener for purchase result
     * @param purchaseListener
     */
    public void setPurchaseListener(OnPurchaseFinishedListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /**
     * To set the listener for product query result
     * @param queryListener
     */
    public void setQueryListener(OnQueryFinishedListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * To set the listener for history product query result
     * @param queryHistoryListener
     */
    public void setQueryHistoryListener(OnQueryHistoryPurchaseListener queryHistoryListener) {
        this.queryHistoryListener = queryHistoryListener;
    }

    /**
     * To set the listener for purchase query result
     * @param queryPurchaseListener
     */
    public void setQueryPurchaseListener(OnQueryPurchaseAsyncListener queryPurchaseListener) {
        this.queryPurchaseListener = queryPurchaseListener;
    }

    /**
     * To set the listener for Google IAP service initialization
     * @param setupListener
     */
    public void setSetupListener(OnStartSetupFinishedListener setupListener) {
        this.setupListener = setupListener;
    }

    /**
     * To consume the product
     * @param purchaseToken the purchase order token
     */
    public void consumeAsync(String purchaseToken) {
        // An empty or null token is reported with code 20001 and never reaches BillingManager.
        if (TextUtils.isEmpty(purchaseToken)) {
            LogUtils.e(TAG, "[consumeAsync] purchaseToken is null ");
            if (consumeListener != null) {
                consumeListener.onConsumeFail(20001, purchaseToken);
            }
        } else {
            BillingManager.getInstance().consumePurchase(purchaseToken, consumeListener);
        }
    }

    /**
     *  To set the auto consume for product
     *  default to be false
     * @param autoConsume auto consume a consumable product or not
     */
    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    /**
     * To set the IAP SKU (Stock Keeping Unit) array to query product list
     * @param inappSkus SKU array
     */
    public void setInappSkus(String[] inappSkus) {
        this.inappSkus = inappSkus;
    }

    /**
     * Purchase a product with an extra information
     *
     * @param activity
     * @param gameProductId production product
     * @param payload
     */
    public void purchaseWithPayload(Activity activity, String gameProductId, String payload) {
        this.extraInfo = payload;
        startPurchase(activity, gameProductId);
    }

    /**
     * Query the products already purchased
     *
     * @param skuType
     */
    public void queryPurchases(final String skuType) {
        // The skuType passed back by BillingManager shadows the parameter inside the callback and
        // decides whether auto consume applies.
        BillingManager.getInstance().queryPurchases(skuType, new PurchaseQueryListener() {

            @Override
            public void onQueryPurchaseFinish(String skuType, int responseCode, List<Purchase> purchases) {
                List<PurchaseInfo> purchaseInfoList = new ArrayList<>();
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase p : purchases) {
                        LogUtils.d(TAG, "[queryPurchases] " + p.toString());
                        // toPurchaseInfo returns null when the SKU has no mapped game product id,
                        // so the list handed to the listener may contain null entries.
                        purchaseInfoList.add(toPurchaseInfo(p));

                        // to consume if inapp
                        if (autoConsume && (skuType.equals("inapp"))) {
                            // Auto consume here runs for every purchase already owned, so owned
                            // in-app items are consumed as a side effect of a query when
                            // autoConsume is on.
                            consumeAsync(p.getPurchaseToken());
                        }
                    }
                }

                if (queryPurchaseListener != null) {
                    queryPurchaseListener.onQueryPurchaseFinish(skuType, responseCode, purchaseInfoList);
                }

            }
        });
    }

    /**
     * To set the subscription SKU (Stock Keeping Unit) array to query product list
     * @param subsSkus SKU array
     */
    public void setSubsSkus(String[] subsSkus) {
        this.subsSkus = subsSkus;
    }

    /**
     * To set the auto verify for product
     * default to be false
     * @param flag auto verify a product or not
     */
    public void setAutoVerify(boolean flag) {
        this.autoVerify = flag;
    }

    /**
     * Query the purchase history on the product
     */
    public void queryHistoryInapp() {
        BillingManager.getInstance().queryPurchaseHistory("inapp", queryHistoryListener);
    }

    /**
     * Query the subscription purchase history on the product
     */
    public void queryHistorySubs() {
        BillingManager.getInstance().queryPurchaseHistory("subs", queryHistoryListener);
    }

    /**
     * Query the product and its details by SKU
     */
    public void queryInventoryInApp() {

        // Inventory queries are refused until the billing setup callback has set initialized;
        // callers get onQueryError instead.
        if (initialized) {
            ProductCatalog.getInstance().queryInAppProducts(queryListener);
        } else {
            LogUtils.e(TAG, "[queryInventoryInApp] sdk not init");
            if (queryListener != null) {
                queryListener.onQueryError();
            }
        }

    }

    /**
     * Query the subscription product and its details by SKU
     */
    public void queryInventorySubs() {
        if (initialized) {
            ProductCatalog.getInstance().querySubsProducts(queryListener);
        } else {
            LogUtils.e(TAG, "[queryInventorySubs] sdk not init success");
            if (queryListener != null) {
                queryListener.onQueryError();
            }
        }
    }

    private BillingSetupListener setupCallback = new BillingSetupListener() {

        @Override
        public void onSetupFinished() {

            // The flag is set before the listener runs, so queries issued from onSetupSuccess are
            // accepted.
            initialized = true;

            if (setupListener != null) {
                setupListener.onSetupSuccess();
            }

            // to auto query in app product details if set
            if (null != inappSkus && inappSkus.length > 0) {
                queryInventoryInApp();
            }

            // to auto query subscription product details if set
            if (null != subsSkus && subsSkus.length > 0) {
                queryInventorySubs();
            }

        }

        @Override
        public void onSetupFailed(int responseCode) {
            if (setupListener != null) {
                setupListener.onSetupFail(responseCode);
            }
            initialized = false;
        }

    };

    private PurchaseListener purchaseCallback = new PurchaseListener() {

        @Override
        public void onPurchaseSuccess(int responseCode, Purchase purchase) {
            // Pay count and the paying-user property are recorded before any verification, on
            // every successful purchase event.
            ZeusOSSDK.getInstance().savePayCount();
            CyteNiaAnalytics.getInstance().setUserProperty("isPayUser", "true");

            // to send purchase result
            if (purchaseListener != null) {
                purchaseListener.onPurchaseCompleted(responseCode, toPurchaseInfo(purchase));
            }

            // to acknowledge a subscription purchase
            SkuDetails skuDetail = ProductCatalog.getInstance().getSkuDetails(purchase.getSkus().get(0));
            // Subscriptions are acknowledged and never consumed; other products are consumed only
            // when autoConsume is set, otherwise the caller must call consumeAsync.
            if (skuDetail.getType().equals("subs")) {
                LogUtils.d(TAG,"[purchase success] auto acknowledgePurchase");
                BillingManager.getInstance().acknowledgePurchase(purchase);
            } else {
                // to consume a consumable product
                if (autoConsume) {
                    LogUtils.d(TAG,"[purchase success] auto consume");
                    BillingManager.getInstance().consumePurchase(purchase.getPurchaseToken(), consumeListener);
                }
            }

            // to verify purchase automatically
            if (autoVerify) {
                LogUtils.d(TAG,"[purchase success] auto verify");
                // Verification sends the extraInfo of the most recent purchase call, not
                // necessarily the one this purchase came from.
                PurchaseVerifier.getInstance().verifyPurchase(purchase, extraInfo);
            }

        }

        @Override
        public void onPurchasePending(int responseCode, Purchase purchase) {
            // to notify
            if (purchaseListener != null) {
                purchaseListener.onPurchasePending(responseCode, toPurchaseInfo(purchase));
            }
        }

        @Override
        public void onPurchaseCanceled() {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseCanceled();
            }
        }

        @Override
        public void onPurchaseFailed(int responseCode) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFailed(responseCode);
            }
        }

    };

    private void startPurchase(Activity activity, String gameProductId) {
        // The error is reported only when a purchase listener is set; otherwise bad input is
        // dropped silently.
        if (activity == null || TextUtils.isEmpty(gameProductId)) {
            // null param
            if (purchaseListener != null) {
                LogUtils.e(TAG, "[purchase] activity or productId is null");
                purchaseListener.onPurchaseError("activity or productId is null");
            }
        } else {
            ProductCatalog catalog = ProductCatalog.getInstance();
            // The game product id is mapped to SKU details through the catalog, so a purchase only
            // resolves after the inventory query has loaded that product.
            SkuDetails skuDetail = catalog.getSkuDetailsByProductId(gameProductId);
            BillingManager.getInstance().launchPurchaseFlow(activity, skuDetail);
        }
    }

    /**
     * Transfer the object of Purchase to PurchaseInfo
     *
     * @param purchase
     * @return the object of PurchaseInfo
     */
    private PurchaseInfo toPurchaseInfo(Purchase purchase) {
        // Returns null rather than a partial object when the SKU cannot be mapped back to a game
        // product id.
        String purchaseKey = PurchaseKeyUtils.getProductSku(purchase);
        String gameProductId = ProductCatalog.getInstance().getProductId(purchaseKey);
        if (!TextUtils.isEmpty(gameProductId)) {
            PurchaseInfo pInfo = new PurchaseInfo();
            pInfo.setGameProductId(gameProductId);
            pInfo.setPurchase(purchase);
            return pInfo;
        } else {
            return null;
        }
    }

}
