// Replacement for Aliyun's log SDK (not served here): the access key id the client sends; the log
// service's replacement checks no signature, so the secret is not used.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    public final String accessKeyId;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) { this.accessKeyId = accessKeyId; }
}
