// Stand-in for the Yifants purchase library (not rebuilt here): a purchase as the verifier and order queries give it.
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {
    private final Purchase purchase;

    GooglePurchase(Purchase purchase) { this.purchase = purchase; }

    public String getProductId() { return purchase.getSku(); }
    public String getPurchaseToken() { return purchase.getPurchaseToken(); }
    public long getPurchaseTime() { return purchase.getPurchaseTime(); }
}
