/*
 * Tests the purchase flows behind JGooglePlay.pay, subs, stuckOrder, query and repairOrder. In
 * these tests BillingClient.payNextFlow makes the next billing flow pay, and a flow started
 * without it is canceled. Outcomes reach the engine as sdk_gp scripts, and the pay part also
 * writes to the bridge log; both are read through Host after a settle. ownUnconsumed buys through
 * a separate client, so a test can see how the game treats a purchase that the store still holds.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.cytenia.googleiap.api.ZeusGoogleBilling;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.cocos2dx.javascript.JGooglePlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YunbuPayTest {

    /**
     * Checks every script sent since the test began, not only those sent by the last call.
     */
    private static boolean sent(String prefix) {
        return Host.scripts().stream().anyMatch(s -> s.startsWith(prefix));
    }

    private static boolean logged(String line) {
        return Host.bridgeLog().contains(line);
    }

    /** A purchase the store holds unconsumed, made outside the game (e.g. before a crash). */
    private static Purchase ownUnconsumed(AppActivity activity, String sku) throws Exception {
        List<Purchase> paid = new ArrayList<>();
        // This client has its own listener, so the game's pay handling is never told about this
        // purchase.
        BillingClient client = BillingClient.newBuilder(activity).setListener((r, p) -> paid.addAll(p)).build();
        BillingClient.payNextFlow();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSkuDetails(ZeusGoogleBilling.getInstance().getSkuDetailById(sku)).build());
        Host.settle();
        // Throws if the flow did not pay, since the list is then empty.
        return paid.get(0);
    }

    @Test
    public void payUnpaidIsCanceledAndBadJsonAnswersMinusOne() throws Exception {
        Host.start();
        // Without payNextFlow, the flow is canceled: the cancel is logged and no payed script is
        // sent.
        JGooglePlay.pay("{\"sku\":\"diamond_12\",\"isf\":\"0\"}");
        Host.settle();
        assertTrue(logged("YunbuPay:onPurchaseCanceled"));
        assertFalse(sent("sdk_gp.payed("));
        // Text that does not parse as JSON is answered with code -1.
        JGooglePlay.pay("not json");
        Host.settle();
        assertTrue(sent("sdk_gp.payed(\"-1,"));
    }

    @Test
    public void payPaidIsConsumedReportedCountedAndVerified() throws Exception {
        Host.start();
        int count = ZeusGoogleBilling.getInstance().getPayCount();
        BillingClient.payNextFlow();
        JGooglePlay.pay("{\"sku\":\"diamond_12\",\"isf\":\"0\"}");
        Host.settle();
        assertTrue(Host.scripts().toString(), Host.scripts().stream()
                .anyMatch(s -> s.matches("sdk_gp\\.payed\\(\"0,GPA\\.\\d+,[0-9a-f-]{36},diamond_12\"\\)")));
        // A paid purchase raises the pay count by exactly one.
        assertEquals(count + 1, ZeusGoogleBilling.getInstance().getPayCount());
        assertTrue(logged("YunbuPay:onVerifyFinish: diamond_12"));
        // Besides the verify-finish log line for diamond_12, an iap_verify_failed event is logged
        // to Firebase Analytics.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent: iap_verify_failed")));
    }

    @Test
    public void subsReachesStoreIsReportedWhenPaidAndBadJsonAnswersMinusOne() throws Exception {
        Host.start();
        // The first subscription has no payNextFlow and is canceled. The second one pays and is
        // reported with code, order id and token, but no SKU.
        JGooglePlay.subs("{\"sku\":\"subcribe_4.99\"}");
        Host.settle();
        assertTrue(logged("YunbuPay:onPurchaseCanceled"));
        BillingClient.payNextFlow();
        JGooglePlay.subs("{\"sku\":\"subcribe_4.99\"}");
        Host.settle();
        assertTrue(Host.scripts().toString(), Host.scripts().stream()
                .anyMatch(s -> s.matches("sdk_gp\\.subsed\\(\"0,GPA\\.\\d+,[0-9a-f-]{36}\"\\)")));
        // A truncated "{" also fails to parse and is answered with code -1.
        JGooglePlay.subs("{");
        Host.settle();
        assertTrue(sent("sdk_gp.subsed(\"-1,"));
    }

    @Test
    public void unsignedOwnedPurchaseIsNoStuckOrderNoSubscriptionAndNotRepaired() throws Exception {
        AppActivity activity = Host.start().get();
        Purchase owned = ownUnconsumed(activity, "gold_324");
        JGooglePlay.stuckOrder("");
        Host.settle();
        // The purchase made outside the game fails the signature check. stuckOrder therefore
        // answers "1," with no order, query answers the same, and repairOrder neither consumes nor
        // reports anything.
        assertTrue(logged("YunbuPay:Invalid signature on purchase. Check to make sure your public key is correct."));
        assertTrue(sent("sdk_gp.stuckOrdered(\"1,\")"));
        JGooglePlay.query("");
        JGooglePlay.repairOrder("");
        Host.settle();
        assertTrue(sent("sdk_gp.queryed(\"1,\")"));
        assertFalse(Host.bridgeLog().stream().anyMatch(l -> l.startsWith("YunbuPay:consumePurchase")));
        assertFalse(sent("sdk_gp.repairOrdered("));
        // Consumes the purchase made for this test once the checks are done.
        ZeusGoogleBilling.getInstance().consumeAsync(owned.getPurchaseToken());
        Host.settle();
    }

    @Test
    public void ownedProductIsRequeriedAndUnknownTokensOnlyLogged() throws Exception {
        AppActivity activity = Host.start().get();
        Purchase owned = ownUnconsumed(activity, "gold_648");
        // Buying a product already owned fails with ITEM_ALREADY_OWNED. The pay part then
        // refreshes its purchases instead of sending a payed script.
        JGooglePlay.pay("{\"sku\":\"gold_648\",\"isf\":\"1\"}");
        Host.settle();
        assertTrue(logged("YunbuPay:onPurchaseFailed: " + BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED));
        assertTrue(logged("YunbuPay:refreshPurchasesAsync: payed"));
        assertFalse(sent("sdk_gp.payed("));
        String token = owned.getPurchaseToken();
        // The first consume of a token the game did not record logs "onConsumeSuccess.get Failed",
        // and consuming the same token again logs "onRepeatConsume". Neither one sends a script.
        ZeusGoogleBilling.getInstance().consumeAsync(token);
        Host.settle();
        assertTrue(logged("YunbuPay:onConsumeSuccess.get Failed: " + token));
        ZeusGoogleBilling.getInstance().consumeAsync(token);
        Host.settle();
        assertTrue(logged("YunbuPay:onRepeatConsume: " + token));
    }
}
