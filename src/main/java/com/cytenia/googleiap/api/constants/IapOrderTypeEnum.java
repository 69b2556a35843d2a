package com.cytenia.googleiap.api.constants;

/**
 * Order type sent to the backend with a verification.
 */
public enum IapOrderTypeEnum {
    PRODUCT,
    SUBSCRIBE
}
