/*
 * Drives AliyunLog and CSharpPurchase as Unity's C# would, checking what they print and what they
 * send to UnityPlayer. Before each test, System.out goes to a buffer, a LogServer starts on a free
 * port, recorded messages are cleared and purchases are set up for coins100 and coins500. After
 * each test, all of that is undone.
 */
package com.obnovex.redraingamesdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.aliyun.sls.server.LogServer;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/** The jobs of ../shared/JOBS.md, called as Unity's C# calls them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream original = System.out;
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private LogServer server;

    @Before
    public void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // Port 0 lets the system pick a free port, which endpoint() reports.
        server = new LogServer(0);
        UnityPlayer.messages.clear();
        CSharpPurchase.Instance.InitYifants(activity, new String[]{"coins100", "coins500"}, true);
    }

    @After
    public void stop() {
        server.stop();
        // paid is static, so without this a paid test would let the next test's purchase succeed.
        GoogleBillingUtil.paid = false;
        System.setOut(original);
    }

    /**
     * Returns the printed text from the first UasyncUploadLog on; if that marker never shows,
     * indexOf gives -1 and substring throws.
     */
    private String putLog(String project, String store, String log) throws InterruptedException {
        AliyunLog.Instance.InitAliyunLog(activity, "id", "secret", server.endpoint(), project, store);
        AliyunLog.Instance.PutLog(log);
        // The answer comes from another thread: up to 500 polls of 20 ms, about 10 seconds.
        for (int i = 0; i < 500 && !out.toString().contains("UasyncUploadLog"); i++) Thread.sleep(20);
        return out.toString().substring(out.toString().indexOf("UasyncUploadLog"));
    }

    @Test
    public void setUpBindsLogClientToEndpointProjectAndStore() throws Exception {
        assertTrue(putLog("shooter", "clicks", "a:b").startsWith("UasyncUploadLog  onSuccess"));
        assertEquals("[shooter/clicks]", server.groups.keySet().toString());
    }

    @Test
    public void putLogSendsOneRecordSkippingEmptyAndColonlessSegments() throws Exception {
        putLog("game", "events", "level:3||user:ann|bad|at:12:30");
        // Of "level:3||user:ann|bad|at:12:30", the empty segment and the colonless "bad" are
        // dropped, and "at:12:30" splits at its first colon only.
        assertEquals("[{\"__topic__\":\"\",\"__source__\":\"android\",\"__logs__\":[{\"systemversion\":\"15\","
                + "\"phonemodel\":\"robolectric\",\"level\":\"3\",\"user\":\"ann\",\"at\":\"12:30\"}]}]", server.groups.get("game/events").toString());
    }

    @Test
    public void putLogReportsFailureWhenStoreCannotBeReached() throws Exception {
        // With no server, every try fails, so onFailure is expected.
        server.stop();
        assertTrue(putLog("game", "events", "level:3").startsWith("UasyncUploadLog  onFailure com.aliyun.sls.android.sdk.LogException"));
    }

    @Test
    public void purchaseSetUpPrintsSkusConnectsAndQueriesEachSku() {
        // (?s) lets .* cross line breaks, so the pieces may sit on separate lines but must come in
        // this order.
        assertTrue(out.toString().matches("(?s).*InitYifants\\(\\):     coins500.*onSetupSuccess.*productId=coins100.*productId=coins500.*"));
    }

    @Test
    public void unpaidPurchaseSendsFailure() {
        // paid is false, so the billing stub fails the purchase as cancelled.
        CSharpPurchase.Instance.Pay("coins100");
        assertEquals(List.of("ObnoVexSDKMgr PayFailureCallBack coins100"), UnityPlayer.messages);
    }

    @Test
    public void unlistedSkuSendsError() {
        // "gold" was not set up in start(), so the billing stub reports an error.
        CSharpPurchase.Instance.Pay("gold");
        assertEquals(List.of("ObnoVexSDKMgr PayErrorCallback gold"), UnityPlayer.messages);
    }

    @Test
    public void paidPurchaseSendsSuccessThenVerifies() {
        GoogleBillingUtil.paid = true;
        CSharpPurchase.Instance.Pay("coins500");
        // The order is still owned here, because what the purchase posted to the main looper runs
        // only at idle().
        String orderId = GoogleBillingUtil.getInstance().queryPurchasesInApp().get(0).getOrderId();
        assertEquals(List.of("ObnoVexSDKMgr PaySuccessCallBack coins500\t" + orderId, "ObnoVexSDKMgr VerifyFinishCallBack coins500"), UnityPlayer.messages);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void openOrderIsListedUntilConsumed() {
        GoogleBillingUtil.paid = true;
        CSharpPurchase.Instance.Pay("coins100");
        out.reset();
        CSharpPurchase.Instance.QueryUnConsumeOrders();
        assertTrue(out.toString().contains("[productID:coins100|purchaseToken:"));
        assertTrue(out.toString().contains("onPurchaseHistoryResponse()"));
        assertTrue(out.toString().contains("QueryUnConsumeOrders(): 1"));

        // Running the posted work consumes the order, so the next query lists none.
        shadowOf(getMainLooper()).idle();
        out.reset();
        CSharpPurchase.Instance.QueryUnConsumeOrders();
        assertFalse(out.toString().contains("productID"));
        assertTrue(out.toString().contains("QueryUnConsumeOrders():  is empty!"));
    }
}
