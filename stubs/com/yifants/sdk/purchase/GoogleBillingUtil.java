// Stand-in for Google Play billing through the Yifants purchase library (a billing service, not rebuilt here).
// It answers unpaid: a purchase fails unless a test sets `paid`, which nothing outside src/test does.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.*;

/**
 * Answers every call at once on the caller's thread with no connection to Google Play, whereas
 * Play billing connects first and reports setup, queries and purchases asynchronously. Here build
 * reports setup success and returns one detail per in-app SKU.
 */
public class GoogleBillingUtil {
    public interface OnStartSetupFinishedListener {
        void onSetupFail(int errorCode);
        void onSetupSuccess();
        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQueryFail(int errorCode, String errorMsg, List<SkuDetails> skuDetails);
        void onQuerySuccess(String type, List<SkuDetails> skuDetails);
        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeFail(int errorCode, String debugMsg);
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> googlePurchaseList);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(int responseCode, List<Purchase> purchases);
        void onPurchaseFail(int responseCode, List<Purchase> purchases);
        void onPurchaseError();
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);
        void onConsumeFail(int responseCode, String debugMessage);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String historyType, int responseCode, List<Purchase> purchasesHistory);
    }

    static final int OK = 0, USER_CANCELED = 1;
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    public static boolean paid = false;

    private List<String> inAppSkus;
    private boolean autoConsume;
    private OnStartSetupFinishedListener setup;
    private OnQueryFinishedListener query;
    private OnQueryUnConsumeOrderListener unConsume;
    private OnPurchaseFinishedListener purchase;
    private OnConsumeFinishedListener consume;
    private OnQueryHistoryQurchaseListener history;
    private final List<Purchase> sold = new ArrayList<>(), owned = new ArrayList<>();

    public static GoogleBillingUtil getInstance() { return instance; }

    public GoogleBillingUtil setDebugAble(boolean debug) { return this; }
    public GoogleBillingUtil setInAppSKUS(String[] skus) { inAppSkus = Arrays.asList(skus); return this; }
    public GoogleBillingUtil setSubsSKUS(String[] skus) { return this; }
    public GoogleBillingUtil setAutoConsumeAsync(boolean auto) { autoConsume = auto; return this; }
    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener l) { setup = l; return this; }
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener l) { query = l; return this; }
    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener l) { unConsume = l; return this; }
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) { purchase = l; return this; }
    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener l) { consume = l; return this; }
    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener l) { history = l; return this; }

    public GoogleBillingUtil build(Context context) {
        setup.onSetupSuccess();
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : inAppSkus) details.add(new SkuDetails(sku));
        query.onQuerySuccess("inapp", details);
        return this;
    }

    /**
     * No purchase screen is shown, unlike Play billing. An unknown SKU gives onPurchaseError, and
     * unless paid is set the purchase fails as USER_CANCELED without any user action.
     */
    public void purchaseInApp(Activity activity, String sku) {
        if (!inAppSkus.contains(sku)) {
            purchase.onPurchaseError();
        } else if (!paid) {
            purchase.onPurchaseFail(USER_CANCELED, new ArrayList<>());
        } else {
            Purchase p = new Purchase(sku);
            sold.add(p);
            owned.add(p);
            purchase.onPurchaseSuccess(OK, new ArrayList<>(List.of(p)));
            if (autoConsume) new Handler(Looper.getMainLooper()).post(() -> {
                owned.remove(p);
                consume.onConsumeSuccess(p.getPurchaseToken());
            });
        }
    }

    public void queryUnConsumeOrders(Context context) {
        List<GooglePurchase> list = new ArrayList<>();
        for (Purchase p : owned) list.add(new GooglePurchase(p));
        unConsume.onQueryUnConsumeSuccess(OK, list);
    }

    public void queryHistoryInApp() { history.onPurchaseHistoryResponse("inapp", OK, new ArrayList<>(sold)); }

    public List<Purchase> queryPurchasesInApp() { return new ArrayList<>(owned); }

    boolean sold(Purchase p) { return sold.contains(p); }
}
