package com.cytenia.googleiap.api.constants;

/**
 * The backend's verdict on an order.
 */
public enum IapVerifyStatusEnum {
    VERIFIED,
    VERIFY_FAILED
}
