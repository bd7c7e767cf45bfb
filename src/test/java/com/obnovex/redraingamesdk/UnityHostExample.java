/*
 * Runs both jobs once against a local LogServer, taking its inputs from the system properties log,
 * skus and sku, and asserts nothing, so its printed output is the result. A System.out wrapper
 * releases a latch on the first UasyncUploadLog line, which lets the upload answer before the
 * server stops and the purchase steps run.
 */
package com.obnovex.redraingamesdk;

import android.app.Activity;

import com.aliyun.sls.server.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Does Unity's part, as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LogServer server = new LogServer(0);
        CountDownLatch answered = new CountDownLatch(1);
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                if (line.startsWith("UasyncUploadLog")) answered.countDown();
            }
        });
        AliyunLog.Instance.InitAliyunLog(activity, "id", "secret", server.endpoint(), "game", "events");
        AliyunLog.Instance.PutLog(System.getProperty("log", "level:1"));
        // After 60 seconds with no answer, await returns false and the run goes on anyway.
        answered.await(60, TimeUnit.SECONDS);
        server.stop();

        CSharpPurchase.Instance.InitYifants(activity, System.getProperty("skus", "coins100").split(","), true);
        CSharpPurchase.Instance.Pay(System.getProperty("sku", "coins100"));
        CSharpPurchase.Instance.QueryUnConsumeOrders();
    }
}
