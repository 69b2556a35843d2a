// Stand-in for Google Play Billing's BillingClient and the Play Store behind it (no Play Store here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * The store is one per process, shared by all clients: products from store.json, purchases owned
 * and ever made. Answers reach the listeners on the main looper. A flow ends USER_CANCELED unless a
 * test called payNextFlow() first; purchases carry no signature.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> products = loadProducts();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static boolean payNext;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next purchase flow is paid instead of canceled. */
    public static void payNextFlow() {
        payNext = true;
    }

    /**
     * The context is ignored here. The Play Billing client uses it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing. Pending purchases are neither enabled nor required in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases(). In those cases Play
         * Billing's build() throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports OK on the main looper and never calls onBillingServiceDisconnected. A real
     * connection can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        main.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skus) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    /**
     * Returns nothing, shows no purchase screen and ignores the activity. Play Billing's
     * launchBillingFlow returns a BillingResult at once and opens the store's UI.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = payNext;
        payNext = false;
        main.post(() -> {
            SkuDetails details = params.skuDetails;
            if (details.getType().equals(SkuType.INAPP) && ownedSku(details.getSku())) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned"), null);
            } else if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user canceled, nothing paid"), null);
            } else {
                Purchase purchase = newPurchase(details.getSku());
                owned.put(purchase.getPurchaseToken(), purchase);
                history.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        main.post(() -> {
            int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            consumeListener.onConsumeResponse(result(code, ""), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        main.post(() -> {
            Purchase purchase = owned.get(params.purchaseToken);
            if (purchase == null) {
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, ""));
                return;
            }
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                owned.put(params.purchaseToken, new Purchase(json.toString(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        main.post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (Purchase purchase : owned.values()) {
                if (typeOf(purchase).equals(skuType)) {
                    list.add(purchase);
                }
            }
            purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        main.post(() -> {
            List<PurchaseHistoryRecord> list = new ArrayList<>();
            for (Purchase purchase : history) {
                if (typeOf(purchase).equals(skuType)) {
                    list.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                }
            }
            historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), list);
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static boolean ownedSku(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    private static String typeOf(Purchase purchase) {
        return products.get(purchase.getSkus().get(0)).getType();
    }

    private static Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + (history.size() + 1))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("skus", new JSONArray().put(sku))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, SkuDetails> loadProducts() {
        Map<String, SkuDetails> map = new LinkedHashMap<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("store.json")) {
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                SkuDetails details = new SkuDetails(items.getJSONObject(i).toString());
                map.put(details.getSku(), details);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the store file store.json", e);
        }
        return map;
    }
}
