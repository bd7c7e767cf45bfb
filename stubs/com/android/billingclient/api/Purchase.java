// Stand-in for Google Play billing (not rebuilt here): a new purchase, with its own order id, token and time.
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    private final String sku;
    private final String orderId = "GPA." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();

    /**
     * Play billing builds a Purchase from JSON and a signature, not from a SKU.
     */
    public Purchase(String sku) { this.sku = sku; }

    public String getSku() { return sku; }
    public String getOrderId() { return orderId; }
    public String getPurchaseToken() { return purchaseToken; }
    public long getPurchaseTime() { return purchaseTime; }
}
