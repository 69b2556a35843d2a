// Stand-in for Google Mobile Ads' ResponseInfo.
package com.google.android.gms.ads;

/**
 * Holds only the adapter name.
 */
public class ResponseInfo {
    private final String adapterClassName;

    ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
