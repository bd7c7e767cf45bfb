// Replacement for Aliyun's log SDK (not served here): a post the service accepted.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
