// Stand-in for the Yifants purchase library (not rebuilt here): checks each purchase against what the
// billing stand-in sold; that answer can't change between tries, so one check stands for all of them.
package com.yifants.sdk.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class VerifyPurchaseUtil {
    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);
        void onVerifyError(int errorType, GooglePurchase googlePurchase);
    }

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private int maxVerifyTime;
    private OnVerifyPurchaseListener listener;

    public static VerifyPurchaseUtil getInstance() { return instance; }
    public VerifyPurchaseUtil setMaxVerifyTime(int times) { maxVerifyTime = times; return this; }
    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener l) { listener = l; return this; }
    public VerifyPurchaseUtil build(Context context) { return this; }

    public void verifyPurchase(int responseCode, List<Purchase> purchases) {
        for (Purchase p : purchases) {
            if (maxVerifyTime > 0 && responseCode == GoogleBillingUtil.OK && GoogleBillingUtil.getInstance().sold(p)) {
                listener.onVerifyFinish(new GooglePurchase(p));
            } else {
                listener.onVerifyError(1, new GooglePurchase(p));
            }
        }
    }
}
