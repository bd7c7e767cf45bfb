/*
 * Connects Google Play in-app billing, through the GoogleBillingUtil and VerifyPurchaseUtil
 * wrappers, to a Unity game by sending each result as a UnitySendMessage call to the
 * "ObnoVexSDKMgr" object. InitYifants must run first: it keeps the context and the consumable SKU
 * list and builds both wrappers with their listeners. Pay records the requested SKU and starts a
 * purchase. After a successful purchase, each item is reported and the list is then passed to
 * verification, whose outcome is reported again by product id.
 */
package com.obnovex.redraingamesdk;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class CSharpPurchase {
    /**
     * Created eagerly with a private constructor, so the listeners registered in InitYifants and
     * the fields below are shared by every caller.
     */
    public static CSharpPurchase Instance = new CSharpPurchase();
    private CSharpPurchase() {
        System.out.println("CSharpPurchase::CSharpPurchase(): Initialize");
    };

    /**
     * Both stay null until InitYifants builds them, and Pay and QueryUnConsumeOrders use them
     * directly.
     */
    GoogleBillingUtil googleBillingUtil = null;
    VerifyPurchaseUtil verifyPurchaseUtil = null;

    /**
     * Never reassigned in this class, so the billing wrapper always gets an empty subscription
     * list and only consumable products are set up.
     */
    String[] subsSKUS = new String[]{};
    String[] inAppSKUS = new String[]{};
    /**
     * Last SKU passed to Pay. The failure and error callbacks report this value instead of data
     * from the purchase, so if two purchases overlap, a failure is reported under the later SKU.
     */
    String strSku = "";

    /**
     * Kept from InitYifants and cast to Activity in Pay, so purchases need an Activity here.
     */
    Context parent = null;

    public void InitYifants(Context context, String[] strArrInAppSKUS, boolean bDebug){
        System.out.println("CSharpPurchase::InitYifants():");
        if(bDebug){
            for(int i=0; i<strArrInAppSKUS.length; ++i){
                System.out.println("CSharpPurchase::InitYifants():     " + strArrInAppSKUS[i]);
            }
        }

        this.parent = context;
        this.inAppSKUS = strArrInAppSKUS;

        // Verification is tried up to 15 times. Both outcomes send only the product id to Unity,
        // through different callback names.
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                // 设置验证最大次数
                .setMaxVerifyTime(15)
                // 设置验证监听
                .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
                    @Override
                    public void onVerifyFinish(GooglePurchase googlePurchase) {
                        System.out.println("CSharpPurchase::VerifyFinish()");
                        CallUnity("ObnoVexSDKMgr", "VerifyFinishCallBack", googlePurchase.getProductId());
                    }

                    @Override
                    public void onVerifyError(int errorType, GooglePurchase googlePurchase) {
                        System.out.println("CSharpPurchase::onVerifyError()");
                        CallUnity("ObnoVexSDKMgr", "VerifyFailCallBack", googlePurchase.getProductId());
                    }
                })
                .build(context);

        // With auto-consume on, each successful purchase is consumed asynchronously, so the same
        // consumable SKU can be bought again.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                // 设置调试
                .setDebugAble(bDebug)
                // 设置消耗型支付 商品id列表
                .setInAppSKUS(inAppSKUS)
                // 设置订阅型支付 商品id列表
                .setSubsSKUS(subsSKUS)
                // 设置购买成功后自动异步消耗订单
                .setAutoConsumeAsync(true)
                // 设置google支付服务初始化监听
                .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
                    @Override
                    public void onSetupFail(int errorCode) {
                        System.out.println("CSharpPurchase::onSetupFail()");
                    }

                    @Override
                    public void onSetupSuccess() {
                        System.out.println("CSharpPurchase::onSetupSuccess()");
                    }

                    @Override
                    public void onSetupError() {
                        System.out.println("CSharpPurchase::onSetupError()");
                    }
                })
                // 设置从google支付后台查询商品信息的监听
                .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
                    @Override
                    public void onQueryFail(int errorCode, String errorMsg, List<SkuDetails> skuDetails) {
                        System.out.println("CSharpPurchase::onQueryFail()");
                    }

                    @Override
                    public void onQuerySuccess(String type, List<SkuDetails> skuDetails) {
                        System.out.println("CSharpPurchase::onQuerySuccess() start");
                        Iterator<SkuDetails> iterator = skuDetails.iterator();
                        while (iterator.hasNext()) {
                            SkuDetails skuDetail = iterator.next();
                            System.out.println("    " + skuDetail.toString());
                        }
                        System.out.println("CSharpPurchase::onQuerySuccess() end");
                    }

                    @Override
                    public void onQueryError() {
                        System.out.println("CSharpPurchase::onQueryError()");
                    }
                })
                // 设置从google支付后台查询未消耗的订单
                .setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
                    @Override
                    public void onQueryUnConsumeFail(int errorCode, String debugMsg) {
                        System.out.println("CSharpPurchase::onQueryUnConsumeFail()");
                    }

                    @Override
                    public void onQueryUnConsumeSuccess(int responseCode,
                                                        List<GooglePurchase> googlePurchaseList) {
                        System.out.println("CSharpPurchase::onQueryUnConsumeSuccess() start");
                        Iterator<GooglePurchase> iterator = googlePurchaseList.iterator();
                        while (iterator.hasNext()) {
                            GooglePurchase purchaseInfo = iterator.next();
                            System.out.println("    [productID:" + purchaseInfo.getProductId() +
                                    "|purchaseToken:" + purchaseInfo.getPurchaseToken() +
                                    "|purchaseTime:" + purchaseInfo.getPurchaseTime() + "]");
                        }
                        System.out.println("CSharpPurchase::onQueryUnConsumeSuccess() end");
                    }
                })
                // 设置调起支付后监听
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseSuccess(int responseCode, List<Purchase> purchases) {
                        System.out.println("CSharpPurchase::onPurchaseSuccess()");

                        Iterator<Purchase> it = purchases.iterator();
                        while(it.hasNext()) {
                            Purchase purchaseInfo = it.next();
                            CallUnity("ObnoVexSDKMgr", "PaySuccessCallBack",
                                    purchaseInfo.getSku() + '\t' + purchaseInfo.getOrderId());
                        }
                        //验证
                        verifyPurchaseUtil.verifyPurchase(responseCode, purchases);
                    }

                    @Override
                    public void onPurchaseFail(int responseCode, List<Purchase> purchases) {
                        System.out.println("CSharpPurchase::onPurchaseFail(): " + responseCode);

                        CallUnity("ObnoVexSDKMgr", "PayFailureCallBack", strSku);
                    }

                    @Override
                    public void onPurchaseError() {
                        System.out.println("CSharpPurchase::onPurchaseError()");

                        CallUnity("ObnoVexSDKMgr", "PayErrorCallback", strSku);
                    }
                })
                // 消耗订单监听
                .setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeSuccess(String purchaseToken) {
                        System.out.println("CSharpPurchase::onConsumeSuccess()");
                    }

                    @Override
                    public void onConsumeFail(int responseCode, String debugMessage) {
                        System.out.println("CSharpPurchase::onConsumeFail()");
                    }
                })
                // InApp历史交易记录监听
                .setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(String historyType, int responseCode, List<Purchase> purchasesHistory) {
                        System.out.println("CSharpPurchase::onPurchaseHistoryResponse()");
                    }
                })
                .build(context);
    }

    /**
     * strSku must be set before the purchase starts, because the failure and error listeners read
     * it when the result arrives.
     */
    public void Pay(String googleSku) {
        System.out.println("CSharpPurchase::Pay(): " + googleSku);

        strSku = googleSku;
        googleBillingUtil.purchaseInApp((Activity) parent, googleSku);
    }

    /**
     * The first two queries answer through the listeners set in InitYifants, which only log. The
     * third returns its list directly, and only its size is printed.
     */
    public void QueryUnConsumeOrders(){
        googleBillingUtil.queryUnConsumeOrders(parent);
        googleBillingUtil.queryHistoryInApp();
        List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp();
        System.out.println("CSharpPurchase::QueryUnConsumeOrders(): " + ((purchases == null || purchases.isEmpty()) ? " is empty!" : purchases.size()));
    }

    /**
     * Finds UnityPlayer by reflection at runtime, so this class compiles without the Unity
     * library. The class object is passed as the receiver to a static method. Each checked failure
     * is only printed, so the message is dropped without an exception reaching the caller.
     */
    void CallUnity(String strobj, String strFunction, String strJson) {
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(classtype, strobj, strFunction, strJson);
        } catch (IllegalAccessException e) {
            System.out.println("CSharpPurchase::CallUnity(): illegal method not found");
        } catch (InvocationTargetException e) {
            System.out.println("CSharpPurchase::CallUnity(): invoke method not found");
        } catch (NoSuchMethodException e) {
            System.out.println("CSharpPurchase::CallUnity(): unitysendmessage method not found");
        } catch (ClassNotFoundException e) {
            System.out.println("CSharpPurchase::CallUnity(): unityplayer class not found");
        }
    }
}
