/*
 * Runs one-time purchases and subscriptions through the ZeusGoogleBilling singleton and reports
 * results to script through SDKWrapper.n7calltojs. Each result is a comma-separated string whose
 * first field is 0 on success or when something was found, and -1, -2 or 1 otherwise. pay and subs
 * go through pullUpPay, which records the requested sku and request name in _productId and _fname;
 * the billing callbacks then read those fields. One-time products are consumed through
 * consumePurchase, and its consumeObjHashMap entries tell onConsumeSuccess and onConsumeFail which
 * request a token belongs to. stuckOrder re-queries owned purchases, filling SKU_GAS and
 * repaireOrderList, which repairOrder then consumes; subscription query results fill subsTime,
 * which query reports.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.note7g.love.merge.R;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.Security;
import org.cocos2dx.javascript.pf_interface;
import org.json.JSONObject;

public class YunbuPay implements pf_interface, OnStartSetupFinishedListener, OnQueryFinishedListener, OnPurchaseFinishedListener, OnVerifyPurchaseListener,OnConsumeFinishedListener, OnQueryPurchaseAsyncListener {

    public static YunbuPay mInstace = null;
    /**
     * The request methods and callbacks read and write state through mInstace, so the instance
     * returned here is the one that must be configured by vinit.
     */
    public static YunbuPay getInstance() {
        if(mInstace == null)
            mInstace = new YunbuPay();
        return mInstace;
    }
    /**
     * Set in onCreate. pullUpPay casts it to Activity and isSignatureValid reads resources from
     * it, so both need onCreate to have run first.
     */
    private Context context = null;

    private void msgbox(String text){
        SDKWrapper.n7jlog("YunbuPay:"+text);
    }

    @Override
    public void onStart() { }

    @Override
    public void onRestart() { }

    @Override
    public void onPause() { }

    @Override
    public void onResume() { }

    @Override
    public void onStop() { }

    @Override
    public void onNewIntent(Intent intent) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) { }

    @Override
    public void onDestroy() { }

    @Override
    public void onBackPressed()  { }

    @Override
    public void vinit(Context c) {
        onCreate(c);
    }

    @Override
    public void onCreate(Context c) {
        context = c;

        msgbox("googleiap: "+Arrays.toString(skus));
        // Auto-consume is off, so purchases are consumed only through consumePurchase, which lets
        // each consume result be matched to its request. Both subscription ids are registered, and
        // every listener is this object.
        ZeusGoogleBilling.getInstance().setInAppProductIds(skus)
                .setSubProductIds(new String[]{subTestId, subFormalId})
                .setAutoConsumeAsync(false)
                .setAutoVerify(true)
                .setOnPurchaseFinishedListener(this)
                .setOnQueryFinishedListener(this)
                .setOnVerifyPurchaseListener(this)
                .setOnConsumeFinishedListener(this)
                .setOnStartSetupFinishedListener(this)
                .setOnQueryPurchaseAsyncListener(this)
                .build(context);

    }
    @Override
    public void onActivityResult(Context c, int requestCode, int resultCode, Intent data) {
    }

    //
    // 购买回调
    //
    @Override
    public void onConsumeSuccess(String purchaseToken) {
        // A token that consumePurchase did not register is only passed to msgbox.
        ConsumeObj consumeObj = consumeObjHashMap.get(purchaseToken);
        if(consumeObj!=null){
            Purchase purchase = consumeObj.purchase;
            String fname = consumeObj.fname;
            msgbox("onConsumeSuccess.purchase: " + purchase.toString());
            if (fname.equals(mInstace._payed)) {
                int isFirstPay = 0;
                if (firstPayFlag != null) {
                    // Example: an "isf" of "0" gives isFirstPay 1, and "2" gives 0. A non-numeric
                    // value throws NumberFormatException out of this callback.
                    float _ifp = Float.parseFloat(firstPayFlag);
                    if (!(_ifp > 0)) isFirstPay = 1;
                }
                String[] auditInfo = new String[]{
                        "product_id", _productId,
                        "state", purchase.getPurchaseState() + "",
                        "isFirstPay", isFirstPay + "",
                };
                // Example payload: "0,<orderId>,<purchaseToken>,<sku>"; only the purchase's first
                // sku is sent.
                String calljstxt = "0," + purchase.getOrderId() + "," + purchase.getPurchaseToken() + "," + purchase.getSkus().get(0);
                msgbox("PayMethodActivity:Problem setting up In-app Billing:" + calljstxt);
                SDKWrapper.n7calltojs("sdk_gp.payed", calljstxt);
            } else if (fname.equals(mInstace._repairOrder)) {
                // repairLen counts successful repair consumes, and the success reply goes out once
                // it equals the list length; e.g. with three listed purchases, after the third
                // success. Repair failures reply at once through onConsumeFail.
                repairLen++;
                msgbox("repairOrder:" + repairLen + " repaireOrderList.len:" + repaireOrderList.length);
                if (repairLen == repaireOrderList.length) {
                    SDKWrapper.n7calltojs("sdk_gp.repairOrdered", "0,");
                }
            }
            // Removing the entry means a second callback for the same token takes the else branch.
            consumeObjHashMap.remove(purchaseToken);
        }else{
            msgbox("onConsumeSuccess.get Failed: " + purchaseToken);
        }
    }

    @Override
    public void onConsumeFail(int responseCode, String purchaseToken) {
        ConsumeObj consumeObj = consumeObjHashMap.get(purchaseToken);
        if(consumeObj!=null) {
            Purchase purchase = consumeObj.purchase;
            String fname = consumeObj.fname;
            msgbox("onConsumeFail.i: " + responseCode + "purchase: " + purchase.toString());
            if (fname.equals(mInstace._payed)) {
                SDKWrapper.n7calltojs("sdk_gp.payed", "-2,payed onConsumeFail " + responseCode);
            } else if (fname.equals(mInstace._repairOrder)) {
                SDKWrapper.n7calltojs("sdk_gp.repairOrdered", "1,repairOrder onConsumeFail " + responseCode);
            }
            consumeObjHashMap.remove(purchaseToken);
        }else{
            msgbox("onConsumeFail.get Failed: " + responseCode + ",s: " + purchaseToken);
        }
    }

    @Override
    public void onRepeatConsume(String purchaseToken) {
        msgbox("onRepeatConsume: " + purchaseToken);
    }

    @Override
    public void onPurchaseCompleted(int billingResponseCode, PurchaseInfo purchaseInfo) {
        msgbox("onPurchaseCompleted: " + billingResponseCode+",purchaseInfo: " + purchaseInfo.getGameProductId());
        Purchase purchase = purchaseInfo.getPurchase();
        // The result is routed by _fname from the latest pullUpPay, not by anything in
        // purchaseInfo, so a new request started before this callback changes how it is handled.
        // Subscriptions are reported directly; one-time products are reported only after
        // consumption succeeds.
        if (_fname.equals(mInstace._subsed)) {
            SDKWrapper.n7calltojs("sdk_gp.subsed", "0,"+purchase.getOrderId()+","+purchase.getPurchaseToken());
        }else{
            consumePurchase(purchase, _fname);
        }
    }

    @Override
    public void onPurchasePending(int billingResponseCode, PurchaseInfo purchaseInfo) {
        msgbox("onPurchasePending: "+ billingResponseCode+",purchaseInfo: " + purchaseInfo.getGameProductId());
    }

    @Override
    public void onPurchaseCanceled() {
        msgbox("onPurchaseCanceled");
    }

    @Override
    public void onPurchaseFailed(int billingResponseCode) {
        msgbox("onPurchaseFailed: " +billingResponseCode);
        // ITEM_ALREADY_OWNED means an earlier purchase is still unconsumed. Refreshing with _fname
        // "payed" lets onQueryPurchaseFinishInApp find and consume the owned purchase for
        // _productId, so the reply comes from onConsumeSuccess. Other codes, pending purchases and
        // cancels reach script with no reply.
        if (billingResponseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (!_fname.equals(mInstace._subsed)) {
                refreshPurchasesAsync(mInstace._fname);
            }
        }
    }

    @Override
    public void onPurchaseError(String errorMessage) {
        msgbox("onPurchaseError: " + errorMessage);
        // Only subscription requests get an error reply here.
        if (_fname.equals(mInstace._subsed)) {
            SDKWrapper.n7calltojs("sdk_gp.subsed", "-2," + errorMessage);
        }
    }

    /********** 查询结果回调 **********/
    @Override
    public void onQuerySuccess(String skuType, List<ProductDetails> list) {
        msgbox("onQuerySuccess: " + skuType+",list: " + list.size());
    }
    @Override
    public void onQueryFail(int responseCode, String skuType) {
        msgbox("onQueryFail: " + responseCode+",s: " + skuType);
    }
    @Override
    public void onQueryError() {
        msgbox("onQueryError");
    }

    //谷歌支付初始化回调
    @Override
    public void onSetupSuccess() {
        msgbox("onSetupSuccess");
    }
    @Override
    public void onSetupFail(int responseCode) {
        msgbox("onSetupFail: " + responseCode);
    }
    @Override
    public void onSetupError() {
        msgbox("onSetupError");
    }

    //订单验证回调
    @Override
    public void onVerifyFinish(GooglePurchase googlePurchase) {
        msgbox("onVerifyFinish: " + googlePurchase.getProductId());
    }
    @Override
    public void onVerifyError(int code, String message) {
        msgbox("onVerifyError: " + code + message);
    }

    //队列查询已经付款的订单
    @Override
    public void onQueryPurchaseFinish(String type, int code, List<PurchaseInfo> purchases) {
        msgbox("onQueryPurchaseFinish: " + type + ",code: " + code + ",list: " + purchases.size());
        // Any type other than "inapp" or "subs" is ignored.
        switch (type) {
            case "inapp":
                onQueryPurchaseFinishInApp(code,purchases);
                break;
            case "subs":
                onQueryPurchaseFinishSubs(code,purchases);
                break;
        }
    }


    private void onQueryPurchaseFinishInApp(int code, List<PurchaseInfo> purchases) {

        // On a non-OK code nothing is sent to script, including for a stuckOrder request.
        if (code != BillingClient.BillingResponseCode.OK) {
            msgbox("onQueryPurchaseFinishInApp.Problem.purchases: " + code);
        } else {

            // This local shadows the field; it holds the request name stored by
            // refreshPurchasesAsync.
            String _fname = queryPurchasesFname;

            for (PurchaseInfo purchaseInfo : purchases) {
                Purchase purchase = purchaseInfo.getPurchase();
                for (String purchaseSku : purchase.getSkus()) {
                    // Only PURCHASED entries with a valid signature are collected; continue skips
                    // just this sku.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!isSignatureValid(purchase)) {
                            msgbox("Invalid signature on purchase. Check to make sure " +
                                    "your public key is correct.");
                            continue;
                        }
                        // Both arrays grow by one per collected sku, so a purchase listing two
                        // skus is added to repaireOrderList twice.
                        SKU_GAS = Arrays.copyOf(SKU_GAS, SKU_GAS.length + 1);
                        SKU_GAS[SKU_GAS.length - 1] = purchaseSku;
                        msgbox("onQueryPurchaseFinishInApp.productId: " + _productId + " purchaseSku: " + purchaseSku);
                        repaireOrderList = Arrays.copyOf(repaireOrderList, repaireOrderList.length + 1);
                        repaireOrderList[repaireOrderList.length - 1] = purchase;
                        // Immediate consumption happens only in the pay flow and only for the sku
                        // that was requested.
                        if (_fname.equals(mInstace._payed) && _productId.equals(purchaseSku)) {
                            if (!_fname.equals("")) {
                                consumePurchase(purchase, _fname);
                            }
                        }
                    }
                }
            }

            if (_fname.equals(mInstace._stuckOrder)) {
                int _size = mInstace.SKU_GAS.length;
                if (_size > 0) {
                    // Example: owned skus gold_12 and newbie give "0,gold_12,newbie," with a
                    // trailing comma; none gives "1,".
                    String callResult = "0,";
                    for (String _sgd : mInstace.SKU_GAS) {
                        callResult = callResult + _sgd + ",";
                    }
                    SDKWrapper.n7calltojs("sdk_gp.stuckOrdered", callResult);
                } else {
                    SDKWrapper.n7calltojs("sdk_gp.stuckOrdered", "1,");
                }
            }
        }
    }

    private void onQueryPurchaseFinishSubs(int code, List<PurchaseInfo> purchases) {
        if (code != BillingClient.BillingResponseCode.OK) {
            msgbox("refreshPurchases.Problem.subscriptions: " + code);
        } else {
            for (PurchaseInfo purchaseInfo : purchases) {
                Purchase purchase = purchaseInfo.getPurchase();
                for (String purchaseSku : purchase.getSkus()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!isSignatureValid(purchase)) {
                            msgbox("Invalid signature on purchase. Check to make sure " +
                                    "your public key is correct.");
                            continue;
                        }
                        msgbox("onQueryPurchaseFinishSubs.productId: " + _productId + " purchaseSku: " + purchaseSku);
                        // test_subs picks which subscription id counts. subsTime is set only while
                        // it is 0, so later refreshes keep the first time recorded.
                        String _subTestId = test_subs ? subTestId : subFormalId;
                        if (purchaseSku.equals(_subTestId)) {
                            if (mInstace.subsTime == 0) {
                                mInstace.subsTime = purchase.getPurchaseTime();
                            }
                        }
                    }
                }
            }
        }
    }

    private void refreshPurchasesAsync(String fname)
    {
        // query all owned items and their details
        SKU_GAS = new String[0];
        repaireOrderList = new Purchase[0];

        queryPurchasesFname = fname;
        msgbox("refreshPurchasesAsync: " + fname);
        ZeusGoogleBilling.getInstance().queryPurchasesInAppAsync();
        ZeusGoogleBilling.getInstance().queryPurchasesSubsAsync();
    }

    private void consumePurchase(Purchase purchase, String fname) {
        String purchaseToken = purchase.getPurchaseToken();
        msgbox("consumePurchase.fname: " + fname + ",purchaseToken: " + purchaseToken);
        // The entry is stored before consumeAsync so the callback can find it. Reusing a token
        // replaces its earlier entry.
        consumeObjHashMap.put(purchaseToken,new ConsumeObj(purchase, fname));
        ZeusGoogleBilling.getInstance().consumeAsync(purchaseToken);
    }
    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     * @param purchase The purchase to verify.
     * @return {@code true} if valid, otherwise {@code false}.
     */
    private boolean isSignatureValid(@NonNull Purchase purchase) {
        // The public key comes from the gp_publickey string resource; the purchase is kept only
        // when Security.verifyPurchase returns true.
        String key = context.getResources().getString(R.string.gp_publickey);
        return Security.verifyPurchase(key, purchase.getOriginalJson(), purchase.getSignature());
    }


    /**
     * The "isf" string from the latest pay request, read by onConsumeSuccess.
     */
    private String firstPayFlag;
    /**
     * When true, subscription requests buy subTestId whatever sku was asked for, and subscription
     * queries match subTestId instead of subFormalId.
     */
    public boolean test_subs = false;
    /**
     * Purchase time of the matching owned subscription, in milliseconds since the epoch; 0 means
     * none has been seen.
     */
    public long subsTime = 0;

    /**
     * Registered with ZeusGoogleBilling as one-time product ids in onCreate; edits here take
     * effect only through that setup.
     */
    public static String[] skus = new String[] {
            //
            // 钻石
            //
            "diamond_12",
            "diamond_30",
            "diamond_60",
            "diamond_128",
            "diamond_324",
            "diamond_648",
            //
            // 金币
            //
            "gold_12",
            "gold_30",
            "gold_60",
            "gold_128",
            "gold_324",
            "gold_648",
            //
            // 超值礼包
            //
            "bestchoice_a",
            "bestchoice_b",
            "bestchoice_c",
            "bestchoice_d1",
            "bestchoice_d2",
            "bestchoice_d3",
            "bestchoice_d4",
            //
            // 新手礼包
            //
            "newbie",
            //
            // 财神飞来
            //
            "lucky_piggy",
            "bag_1",
            "bag_2",
            //
            // 惊喜礼包
            //
            "surprise",
            "surprise_1",
            "surprise_2",
            "surprise_3",
            "surprise_4",
            "surprise_5",
            "surprise_6",
            "surprise_7",
            "permit_vip",
            "permit_vip_1",
            "permit_vip_2",
            "permit_vip_3",
            "permit1",
            "permit2",
            "permit3",
            //
            // 财神礼包
            //
            "bag_gold_1",
            "bag_gold_2",
            "bag_gold_3",
            "bag_gold_4",
            "bag_gold_5",
            //
            // 特价礼包
            //
            "specialoffer1",
            "specialoffer2",
            "specialoffer3",
            "specialoffer4",
            "specialoffer5",
            "specialoffer6",
            "specialoffer7",
            "specialoffer8",
            "specialoffer9",
            "specialoffer10",
            //
            // 任务礼包
            //
            "missiongift1",
            "missiongift2",
            "missiongift3",
            "missiongift4",
            "missiongift5",
            "missiongift6",
            "missiongift7",
    };

    /**
     * Skus of valid owned purchases from the last in-app query, sent back in the stuckOrder reply.
     */
    public String[] SKU_GAS = new String[0];
    /**
     * Purchases collected by the last in-app query; repairOrder consumes every entry.
     */
    public Purchase[] repaireOrderList = new Purchase[0];
    public int repairLen = 0;

    private String subTestId = "subcribe_test";
    private String subFormalId = "subcribe_4.99";
    /**
     * Request names that tag each flow; callbacks compare them with equals to decide which reply
     * to send.
     */
    private final String _subsed = "subsed";
    private final String _payed = "payed";
    private final String _repairOrder = "repairOrder";
    private final String _stuckOrder = "stuckOrder";
    private String _productId = "";
    private String _fname = "";

    /**
     * Keyed by purchase token, from consumePurchase until the consume callback removes the entry.
     */
    private final HashMap<String,ConsumeObj> consumeObjHashMap = new HashMap<>();

    public void pullUpPay(String fname,String productId){
        String errorDesc = "";
        try {
            // Example config: {"sku":"gold_12","isf":"0"}; "isf" is read only for pay. A missing
            // key, bad JSON or a non-Activity context is caught below and replied as
            // "-1,<message>".
            JSONObject jso0 = new JSONObject(productId);
            String sku = jso0.getString("sku");
            if (fname.equals(mInstace._subsed)) {
                if (mInstace.test_subs) sku=mInstace.subTestId;
            }
            // These must be set before the billing flow starts, because the purchase callbacks
            // read them.
            mInstace._productId = sku;
            mInstace._fname = fname;
            if(fname.equals(mInstace._payed)){
                String isf = jso0.getString("isf");
                mInstace.firstPayFlag = isf;
                ZeusGoogleBilling.getInstance().purchaseInApp((Activity) context,sku,"");
            }else if(fname.equals(mInstace._subsed)){
                ZeusGoogleBilling.getInstance().purchaseSubs((Activity) context,sku,"");
            }
        } catch (Exception re) {
            msgbox("PayMethodActivity:pay:ERROR:" + productId);
            errorDesc = re.getMessage();
            if (fname.equals(mInstace._payed)) {
                SDKWrapper.n7calltojs("sdk_gp.payed", "-1," + errorDesc);

            } else if (fname.equals(mInstace._subsed)) {
                SDKWrapper.n7calltojs("sdk_gp.subsed", "-1," + errorDesc);
            }
        }
    }

    public void pay(String config) {
        msgbox("pay: " + config);
        pullUpPay(mInstace._payed, config);
    }

    public void subs(String config) {
        msgbox("subs: " + config);
        pullUpPay(mInstace._subsed, config);
    }

    public void repairOrder(String config) {

        msgbox("repairOrder: "+config);
        // The list comes from the last stuckOrder refresh, so stuckOrder must finish first; an
        // empty list consumes nothing and sends no reply.
        for(Purchase purchase:YunbuPay.mInstace.repaireOrderList){
            mInstace.consumePurchase(purchase,mInstace._repairOrder);
        }
    }

    public void stuckOrder(String config) {
        msgbox("stuckOrder: "+config);
        // The reply arrives later, from onQueryPurchaseFinishInApp.
        mInstace.refreshPurchasesAsync(mInstace._stuckOrder);
    }

    private String queryPurchasesFname = "";
    /**
     * Sends no billing query; it reports the subsTime cached by an earlier subscription query, as
     * "0,<time>" or "1,".
     */
    public void query(String config) {
        msgbox("query:subs:"+mInstace.subsTime);
        if(mInstace.subsTime!=0){
            String calljstxt = "0,"+mInstace.subsTime;
            msgbox("auth_ok_MethodActivity:" + calljstxt);
            SDKWrapper.n7calltojs("sdk_gp.queryed", calljstxt);
        }else{
            SDKWrapper.n7calltojs("sdk_gp.queryed", "1,");
        }
    }
}
