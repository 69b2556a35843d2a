/*
 * Gives the game the Google Play billing features through one shared instance. Most public methods
 * log the call with LogUtils and forward it to GoogleIapManager, PurchaseVerifier, ProductCatalog,
 * ZeusOSSDK or CdKeyRedeemer, so this class keeps no billing state of its own. getInstance
 * supplies the instance, and build hands the context to the billing manager and the verifier. The
 * set* methods store product ids, flags and listeners on those singletons and return the shared
 * instance, so setup can be written as one chain. Purchase, query and consume calls return void,
 * and the matching listener types are registered on the same managers.
 */
package com.cytenia.googleiap.api;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.CdKeyRedeemer;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;
import com.cytenia.googleiap.ProductCatalog;
import com.cytenia.googleiap.GoogleIapManager;
import com.cytenia.googleiap.PurchaseVerifier;

public class ZeusGoogleBilling {

    // * Members
    private static final String TAG =ZeusGoogleBilling.class.getName();
    /**
     * Created lazily by getInstance; build and the fluent setters return this same reference.
     */
    private static ZeusGoogleBilling mInstance = null;
    private static final Object LOCK = new Object();

    // * Singleton
    private ZeusGoogleBilling() {}
    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside LOCK stops two threads that both saw null from each creating an instance.
     */
    public static ZeusGoogleBilling getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new ZeusGoogleBilling();
                }
            }
        }
        return mInstance;
    }

    // * Public
    public ZeusGoogleBilling build(Context context) {
        // The same context goes to GoogleIapManager.init and to PurchaseVerifier; build does only
        // this wiring and then returns the shared instance for chaining.
        GoogleIapManager.getInstance().init(context);
        PurchaseVerifier.getInstance().setContext(context);
        return mInstance;
    }

    public void consumeAsync(String purchaseToken) {
        LogUtils.d(TAG, "[consumeAsync] purchaseToken" + purchaseToken);
        // Only the token is passed on and nothing is returned; the consume listener set through
        // setOnConsumeFinishedListener is held by this same GoogleIapManager singleton.
        GoogleIapManager.getInstance().consumeAsync(purchaseToken);
    }

    public String getIdBySku(String sku) {
        LogUtils.d(TAG, "[getIdBySku] sku = " + sku);
        // Looks up the game's product id for a store SKU in ProductCatalog; getSkuDetailById goes
        // the other way, from product id to SkuDetails.
        return ProductCatalog.getInstance().getProductId(sku);
    }

    public int getPayCount() {
        // Read from the ZeusOSSDK singleton on each call, not counted by this class.
        return ZeusOSSDK.getInstance().getPayCount();
    }


    public int getSdkVersionCode() {
        // Returned as a literal constant, as is the name in getSdkVersionName, rather than read
        // from any build configuration.
        return 120;
    }


    public String getSdkVersionName() {
        return "v1.2.0.1";
    }

    public SkuDetails getSkuDetailById(String productId) {
        LogUtils.d(TAG, "[getSkuDetail] productId = " + productId);
        return ProductCatalog.getInstance().getSkuDetailsByProductId(productId);
    }

    public void isValidSubscription(String orderId, String productId, OnQuerySubValidListener listener) {
        LogUtils.d(TAG, "[isValidSubscription]");
        // PurchaseVerifier checks by both order id and product id; the method returns nothing and
        // hands the result to the supplied listener.
        PurchaseVerifier.getInstance().checkSubscriptionValid(orderId, productId, listener);
    }

    public void purchaseInApp(Activity activity, String productId, String extra) {
        LogUtils.d(TAG, "[purchaseInApp] productId = " + productId + "; extra = " + extra);
        // In-app products go through GoogleIapManager.purchase, while purchaseSubs uses
        // purchaseWithPayload; extra is passed unchanged to either.
        GoogleIapManager.getInstance().purchase(activity, productId, extra);
    }

    public void purchaseSubs(Activity activity, String productId, String extra) {
        LogUtils.d(TAG, "[purchaseSubs] productId = " + productId + "; extra = " + extra);
        GoogleIapManager.getInstance().purchaseWithPayload(activity, productId, extra);
    }

    public void queryHistoryInApp() {
        LogUtils.d(TAG, "[queryHistoryInApp]");
        GoogleIapManager.getInstance().queryHistoryInapp();
    }

    public void queryHistorySubs() {
        LogUtils.d(TAG, "[queryHistorySubs]");
        GoogleIapManager.getInstance().queryHistorySubs();
    }

    public void queryInventoryInApp() {
        LogUtils.d(TAG, "[queryInventoryInApp]");
        GoogleIapManager.getInstance().queryInventoryInApp();
    }

    public void queryInventorySubs() {
        LogUtils.d(TAG, "[queryInventorySubs]");
        GoogleIapManager.getInstance().queryInventorySubs();
    }

    //想要获取金币不消耗，订阅数据
    public void queryPurchasesInAppAsync() {
        LogUtils.d(TAG, "[queryPurchasesInApp]");
        // The strings inapp and subs are the Play Billing product type values, choosing which kind
        // of purchase GoogleIapManager queries.
        GoogleIapManager.getInstance().queryPurchases("inapp");
    }

    public void queryPurchasesSubsAsync() {
        LogUtils.d(TAG, "[queryPurchasesSubs]");
        GoogleIapManager.getInstance().queryPurchases("subs");
    }

    public ZeusGoogleBilling setAutoConsumeAsync(boolean autoConsume) {
        LogUtils.d(TAG, "[setAutoConsumeAsync] " + autoConsume);
        // Like the other set* methods, this stores the value on a shared singleton and returns the
        // shared instance so setup calls can be chained.
        GoogleIapManager.getInstance().setAutoConsume(autoConsume);
        return mInstance;
    }

    public ZeusGoogleBilling setAutoVerify(boolean autoVerify) {
        LogUtils.d(TAG, "[setAutoVerify] " + autoVerify);
        GoogleIapManager.getInstance().setAutoVerify(autoVerify);
        return mInstance;
    }

    public ZeusGoogleBilling setInAppProductIds(String[] inAppProductIds) {
        // String concatenation logs only the array reference, not its ids; the ids themselves go
        // to GoogleIapManager.setInappSkus.
        LogUtils.d(TAG, "[setInAppProductIds] " + inAppProductIds);
        GoogleIapManager.getInstance().setInappSkus(inAppProductIds);
        return mInstance;
    }

    public ZeusGoogleBilling setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        LogUtils.d(TAG, "[setOnConsumeFinishedListener]");
        GoogleIapManager.getInstance().setConsumeListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        LogUtils.d(TAG, "[setOnPurchaseFinishedListener]");
        GoogleIapManager.getInstance().setPurchaseListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        LogUtils.d(TAG, "[setOnQueryFinishedListener]");
        GoogleIapManager.getInstance().setQueryListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnQueryHistoryPurchaseListener(OnQueryHistoryPurchaseListener listener) {
        LogUtils.d(TAG, "[setOnQueryHistoryPurchaseListener]");
        GoogleIapManager.getInstance().setQueryHistoryListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnQueryPurchaseAsyncListener(OnQueryPurchaseAsyncListener listener) {
        LogUtils.d(TAG, "[setOnQueryPurchaseAsyncListener]");
        GoogleIapManager.getInstance().setQueryPurchaseListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnQueryUnConsumeOrderListener() {
        LogUtils.d(TAG, "[setOnQueryUnConsumeOrderListener]");
        return mInstance;
    }

    public ZeusGoogleBilling setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        LogUtils.d(TAG, "[setOnStartSetupFinishedListener]");
        GoogleIapManager.getInstance().setSetupListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        LogUtils.d(TAG, "[setOnVerifyPurchaseListener] ");
        // Unlike the other listener setters, this one registers on PurchaseVerifier, which also
        // serves verifyPurchase and isValidSubscription.
        PurchaseVerifier.getInstance().setVerifyListener(listener);
        return mInstance;
    }

    public ZeusGoogleBilling setSubProductIds(String[] subProductIds) {
        LogUtils.d(TAG, "[setSubProductIds] " + subProductIds);
        GoogleIapManager.getInstance().setSubsSkus(subProductIds);
        return mInstance;
    }

    public void useCdKey(String cdkey, String orderId, RequestCallback callback) {
        LogUtils.d(TAG, "[useCdKey] cdkey = " + cdkey + "; extra = " + orderId);
        // CdKeyRedeemer is called statically, not through a singleton; the outcome goes to the
        // supplied RequestCallback.
        CdKeyRedeemer.redeem(cdkey, orderId, callback);
    }

    public void verifyPurchase(Purchase purchase, String cbData) {
        // purchase must be non-null, since its toString is called for this log before verification
        // starts.
        LogUtils.d(TAG, "verifyPurchase purchase = " + purchase.toString());
        PurchaseVerifier.getInstance().verifyPurchase(purchase, cbData);
    }
}
