package com.cytenia.googleiap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.googleiap.api.constants.IapVerifyStatusEnum;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.Host;
import org.cocos2dx.javascript.JGooglePlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZeusGoogleBillingTest {

    @Test
    public void inventoryLoadsProductsAndStoresCurrencyRate() throws Exception {
        Host.start();
        ZeusGoogleBilling billing = ZeusGoogleBilling.getInstance();
        billing.queryInventoryInApp();
        billing.queryInventorySubs();
        Host.settle();
        assertTrue(Host.bridgeLog().contains("YunbuPay:onQuerySuccess: inapp,list: 60"));
        assertTrue(Host.bridgeLog().contains("YunbuPay:onQuerySuccess: subs,list: 2"));
        assertEquals(1.0, ZeusCache.getInstance().getDouble("cytenia_currency_rate"), 0);
        assertEquals("subs", billing.getSkuDetailById("subcribe_4.99").getType());
        assertEquals("diamond_12", billing.getIdBySku("diamond_12"));
    }

    @Test
    public void subscriptionStatusHistoryAndCdKeyComeFromStoreAndBackend() throws Exception {
        Host.start();
        BillingClient.payNextFlow();
        JGooglePlay.subs("{\"sku\":\"subcribe_4.99\"}");
        Host.settle();
        ZeusGoogleBilling billing = ZeusGoogleBilling.getInstance();
        List<Object> answers = new ArrayList<>();
        billing.isValidSubscription("subcribe_4.99", "", new OnQuerySubValidListener() {
            public void onQuerySubValidFinish(GooglePurchase p) { answers.add(p.getVerifyStatus()); }
            public void onQuerySubValidFail(int code, String message) { answers.add(code); }
        });
        billing.setOnQueryHistoryPurchaseListener((type, code, list) -> {
            for (PurchaseInfo info : list == null ? new ArrayList<PurchaseInfo>() : list) answers.add(type + ":" + info.getGameProductId());
        });
        billing.queryHistorySubs();
        billing.queryHistoryInApp();
        billing.useCdKey("NOKEY", "GPA.1", new RequestCallback() {
            public void onSuccess(String result) { answers.add(result); }
            public void onFailure(int code, String message) { answers.add(code + message); }
        });
        Host.settle();
        assertTrue(answers.toString(), answers.contains(IapVerifyStatusEnum.VERIFY_FAILED));
        assertFalse(answers.contains(IapVerifyStatusEnum.VERIFIED));
        assertTrue(answers.toString(), answers.contains("subs:subcribe_4.99"));
        assertTrue(answers.toString(), answers.contains("404{\"error\":\"cd key not found: NOKEY\"}"));
    }
}
