// Stand-in for Google Play billing (not rebuilt here): the details of one in-app SKU.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Play billing builds this from JSON.
     */
    public SkuDetails(String sku) { this.sku = sku; }

    @Override
    public String toString() { return "SkuDetails{productId=" + sku + ", type=inapp}"; }
}
