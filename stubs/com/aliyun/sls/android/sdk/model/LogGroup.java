// Replacement for Aliyun's log SDK (not served here): the records sent in one post, as JSON.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGroup {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) { logs.put(new JSONObject(log.contents)); }

    public String toJson() throws JSONException {
        return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs).toString();
    }
}
