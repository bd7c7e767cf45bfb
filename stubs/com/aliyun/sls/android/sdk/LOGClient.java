// Replacement for Aliyun's log SDK (not served here): posts each log group as JSON over HTTP to
// <endpoint>/<project>/<logStore>, off the caller's thread, with the configuration's timeouts and retries.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.*;

/**
 * Unlike the real log client, which signs every request with the access key secret, this one sends
 * only the access key id header and no signature.
 */
public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = "http://" + endpoint;
        this.credentials = credentials;
        this.conf = conf;
        executor = Executors.newFixedThreadPool(conf.maxConcurrentRequest);
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        URL url;
        String body;
        try {
            url = new URL(endpoint + "/" + request.project + "/" + request.logStore);
            body = request.logGroup.toJson();
        } catch (Exception e) {
            throw new LogException("cannot post to " + endpoint, e);
        }
        if (SLSLog.enabled) System.out.println("LOGClient POST " + url + " " + body);
        executor.execute(() -> {
            IOException last = null;
            for (int i = 0; i <= conf.maxErrorRetry; i++) {
                try {
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setConnectTimeout(conf.connectionTimeout);
                    c.setReadTimeout(conf.socketTimeout);
                    c.setUseCaches(conf.cachable);
                    c.setDoOutput(true);
                    c.setRequestProperty("x-log-accesskeyid", credentials.accessKeyId);
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                    if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
                    callback.onSuccess(request, new PostLogResult());
                    return;
                } catch (IOException e) {
                    last = e;
                }
            }
            callback.onFailure(request, new LogException("post to " + url + " failed", last));
        });
    }
}
