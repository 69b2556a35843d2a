/*
 * Maps game product ids to store SKUs and caches store SKU details. init reads a JSON product list
 * from ZeusOSSDK's IAP params, fills skuByProductId and sorts the SKUs of the requested in-app and
 * subscription ids into two lists. The query methods ask BillingManager for details on those
 * lists, and dispatchSkuDetails caches the results and reports them as ProductDetails. The lookups
 * read the same maps, so they find nothing until init and a successful query have run.
 */
package com.cytenia.googleiap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.SkuDetails;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCatalog {

    private static final String LOG_TAG = ProductCatalog.class.getName();

    private static ProductCatalog instance;

    private static Object LOCK = new Object();

    private String[] subsProductIds;

    private String[] inAppProductIds;

    /**
     * Keyed by game product id; a productId repeated in the JSON keeps its last SKU.
     */
    private Map<String, String> skuByProductId = new HashMap<>();

    /**
     * Keyed by SKU and filled only by dispatchSkuDetails.
     */
    private Map<String, SkuDetails> skuDetailsBySku = new HashMap<>();

    private List<String> subsSkus = new ArrayList<>();

    private List<String> inAppSkus = new ArrayList<>();

    private ProductCatalog() {
    }

    public static ProductCatalog getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ProductCatalog();
                }
            }
        }
        return instance;
    }

    /**
     * skuDetailsList must be non-null, since it is iterated and sized without a check.
     */
    private void dispatchSkuDetails(String skuType, List<SkuDetails> skuDetailsList, OnQueryFinishedListener queryListener) {
        List<ProductDetails> productDetails = new ArrayList<>();
        for (SkuDetails skuDetail : skuDetailsList) {
            // Each detail is matched against every mapping, so a SKU shared by two product ids
            // yields two ProductDetails, one for each id.
            for (Map.Entry<String, String> entry : skuByProductId.entrySet()) {
                if (skuDetail.getSku().equals(entry.getValue())) {
                    if (!skuDetailsBySku.containsKey(entry.getKey())) {
                        skuDetailsBySku.put(entry.getValue(), skuDetail);
                    }

                    ProductDetails pd = new ProductDetails();
                    pd.setGameProductId(entry.getKey());
                    pd.setSkuDetails(skuDetail);
                    productDetails.add(pd);
                }
            }
        }
        if (null != queryListener) {
            queryListener.onQuerySuccess(skuType, productDetails);
        }
        if (skuDetailsList.size() > 0) {
            // The first detail's currency code stands for the whole list when the rate is
            // requested; an empty list requests nothing.
            String currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
            PurchaseApiClient.requestCurrencyRate(currencyCode);
        }

    }

    /**
     * Expects an object whose "products" array holds items with "productId" and "platformSku".
     * Returns false when a non-empty requested array and its SKU list differ in size: asking for 3
     * in-app ids with only 2 present gives 2 SKUs and false. The maps stay filled even when false
     * is returned.
     */
    private boolean parseProducts(String products) {
        JSONObject iapParams = JSON.parseObject(products);
        if (null != iapParams) {
            JSONArray productsArray = iapParams.getJSONArray("products");
            if (null != productsArray) {
                for (int i = 0; i < productsArray.size(); i++) {
                    JSONObject item = productsArray.getJSONObject(i);
                    if (null != item) {
                        String productId = item.getString("productId");
                        String skuId = item.getString("platformSku");
                        skuByProductId.put(productId, skuId);
                        if (null != inAppProductIds && inAppProductIds.length > 0) {
                            for (String id : inAppProductIds) {
                                // An id listed twice in the request adds its SKU twice. The lists
                                // are never cleared, so a second init appends to them.
                                if (id.equals(productId)) {
                                    inAppSkus.add(skuId);
                                }
                            }
                        }
                        if (null != subsProductIds && subsProductIds.length > 0) {
                            for (String id : subsProductIds) {
                                if (id.equals(productId)) {
                                    subsSkus.add(skuId);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null or empty request array skips its size check entirely.
        if (null != inAppProductIds && inAppProductIds.length > 0 && inAppProductIds.length != inAppSkus.size()) {
            LogUtils.e(LOG_TAG, "in app product id size error");
            return false;
        }
        if (null != subsProductIds && subsProductIds.length > 0 && subsProductIds.length != subsSkus.size()) {
            LogUtils.e(LOG_TAG, "subs product id size error");
            return false;
        }
        return true;
    }

    /**
     * Reverse lookup by linear scan. If several product ids share the SKU, whichever the HashMap
     * yields first wins; "" means no match.
     */
    public String getProductId(String sku) {
        for (Map.Entry<String, String> entry : skuByProductId.entrySet()) {
            if (entry.getValue().equals(sku)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public void queryInAppProducts(final OnQueryFinishedListener queryListener) {
        BillingManager.getInstance().queryInAppSkuDetails(inAppSkus, new SkuDetailsCallback() {
            @Override
            public void onSkuDetailsFailed(int code, String skuType, List<SkuDetails> skuDetails) {
                if (null != queryListener) {
                    queryListener.onQueryFail(code, skuType);
                }
            }

            @Override
            public void onQuerySuccess(String skuType, List<SkuDetails> list) {
                dispatchSkuDetails(skuType, list, queryListener);
            }
        });

    }

    /**
     * Stores the arrays as given and parses again without clearing the earlier maps or lists.
     */
    public boolean init(String[] inAppList, String[] subscribeList) {
        subsProductIds = subscribeList;
        inAppProductIds = inAppList;
        String iapParams = ZeusOSSDK.getInstance().getIAPParams();
        LogUtils.d(LOG_TAG, "iapParams = " + iapParams);
        return parseProducts(iapParams);
    }

    /**
     * Null both for an empty or null productId and for an id missing from the map.
     */
    public String getSku(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            return skuByProductId.get(productId);
        }
        return null;
    }

    public void querySubsProducts(final OnQueryFinishedListener queryListener) {
        BillingManager.getInstance().querySubsSkuDetails(subsSkus, new SkuDetailsCallback() {

            @Override
            public void onSkuDetailsFailed(int code, String skuType, List<SkuDetails> skuDetails) {
                if (null != queryListener) {
                    queryListener.onQueryFail(code, skuType);
                }
            }

            @Override
            public void onQuerySuccess(String skuType, List<SkuDetails> list) {
                dispatchSkuDetails(skuType, list, queryListener);
            }
        });
    }

    /**
     * Null when the product id is unknown or its details have not been fetched yet.
     */
    public SkuDetails getSkuDetailsByProductId(String productId) {
        String sku = skuByProductId.get(productId);
        return skuDetailsBySku.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsBySku.get(sku);
    }
}
