package com.cytenia.googleiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.googleiap.api.ZeusGoogleBilling;

import java.net.InetAddress;
import java.net.URI;

import backend.BackendServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseApiClientTest {

    @Test
    public void verifyAnswerNullOrEmptyIsError10002Or10003() throws Exception {
        Host.start();
        int port = URI.create(ZeusOSSDK.getInstance().getConfig("serverUrl")).getPort();
        BackendServer.stop();
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), port);
        try {
            server.enqueue(new MockResponse().setBody("null"));
            server.enqueue(new MockResponse().setBody(""));
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.9\",\"purchaseToken\":\"t9\",\"skus\":[\"diamond_30\"]}", "");
            ZeusGoogleBilling.getInstance().verifyPurchase(purchase, "");
            Host.settle();
            ZeusGoogleBilling.getInstance().verifyPurchase(purchase, "");
            Host.settle();
            assertEquals("/api/client/v1/iap/verify", server.takeRequest().getPath());
            assertTrue(Host.bridgeLog().contains("YunbuPay:onVerifyError: 10002[RequestCenter]json error"));
            assertTrue(Host.bridgeLog().contains("YunbuPay:onVerifyError: 10003[RequestCenter] callback result is null"));
        } finally {
            server.shutdown();
            BackendServer.start(port);
        }
    }
}
