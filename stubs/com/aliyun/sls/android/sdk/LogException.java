// Replacement for Aliyun's log SDK (not served here): what went wrong with a post.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public LogException(String message, Throwable cause) { super(message, cause); }
}
