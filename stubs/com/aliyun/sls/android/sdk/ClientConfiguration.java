// Replacement for Aliyun's log SDK (not served here), written from AliyunLog's calls: the client's settings.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI }

    int connectionTimeout;
    int socketTimeout;
    int maxConcurrentRequest;
    int maxErrorRetry;
    boolean cachable;

    public void setConnectionTimeout(int ms) { connectionTimeout = ms; }
    public void setSocketTimeout(int ms) { socketTimeout = ms; }
    public void setMaxConcurrentRequest(int n) { maxConcurrentRequest = n; }
    public void setMaxErrorRetry(int n) { maxErrorRetry = n; }
    public void setCachable(boolean cachable) { this.cachable = cachable; }
    // WWAN_OR_WIFI, the one policy, allows every network.
    public void setConnectType(NetworkPolicy policy) { }
}
