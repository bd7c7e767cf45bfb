// Replacement for Aliyun's log SDK (not served here): turns on the client's printing of each request.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static boolean enabled;

    public static void enableLog() { enabled = true; }
}
