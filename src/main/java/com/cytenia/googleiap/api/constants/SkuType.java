package com.cytenia.googleiap.api.constants;

/**
 * Play Billing product types with their type strings.
 */
public enum SkuType {
    /**
     * These strings are the Play Billing type names and must match them exactly.
     */
    INAPP("inapp"),
    SUBS("subs");

    private final String value;

    SkuType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
