/*
 * Packs purchase and verification details into a Bundle and sends each as a named custom event
 * through CyteNiaAnalytics. Events that carry a SKU and an order id go through logEvent; the
 * others build their Bundle inline.
 */
package com.cytenia.googleiap;

import android.os.Bundle;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;

public class IapAnalytics {

    public static void logVerifyError(int code){
        Bundle bundle = new Bundle();
        bundle.putInt("code",code);
        CyteNiaAnalytics.getInstance().logCustomEvent("iap_verify_error", bundle);
    }

    public static void logPayCall(String sku) {
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        CyteNiaAnalytics.getInstance().logCustomEvent("iap_sdk_call_pay", bundle);
    }

    public static void logPayFailed(String sku, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        bundle.putInt("responseCode", code);
        CyteNiaAnalytics.getInstance().logCustomEvent("iap_sdk_pay_failed", bundle);
    }

    public static void logVerifyCall(String sku, String orderId) {
        logEvent("iap_call_verify", sku, orderId);
    }

    private static void logEvent(String event, String sku, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("sku", sku);
        bundle.putString("orderId", orderId);
        // Only the pay-success event gets isFirstPay, read at logging time: 1 when ZeusOSSDK
        // reports a pay count of zero or below, otherwise 0. For example, a count of 3 gives 0.
        if (event.equals("iap_sdk_pay_success")) {
            bundle.putInt("isFirstPay", ZeusOSSDK.getInstance().getPayCount() > 0 ? 0 : 1);
        }
        CyteNiaAnalytics.getInstance().logCustomEvent(event, bundle);
    }

    public static void logPaySuccess(String sku, String orderId) {
        logEvent("iap_sdk_pay_success", sku, orderId);
    }

    public static void logVerifyFailed(String sku, String orderId) {
        logEvent("iap_verify_failed", sku, orderId);
    }

    public static void logVerifySuccess(String sku, String orderId) {
        logEvent("iap_verify_success", sku, orderId);
    }
}
