/*
 * Sends one log record at a time to a Log Service store through the SLS client library.
 * InitAliyunLog must run first: it stores the endpoint, project and logstore names and builds the
 * shared LOGClient. Each PutLog call then turns a pipe-delimited string of key:value pairs into
 * one Log, adds the OS version and device model, and posts it asynchronously.
 */
package com.obnovex.redraingamesdk;

import android.content.Context;
import android.os.Build;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

public class AliyunLog {
    /**
     * Created eagerly, and the private constructor blocks other instances, so the names and client
     * set by InitAliyunLog are the ones every PutLog caller uses.
     */
    public static AliyunLog Instance = new AliyunLog();
    private AliyunLog() {};

    public String strEndPoint = "";
    public String strProjectName = "";
    public String strStoreName = "";
    public String source_ip = "";

    public LOGClient logClient;

    public void InitAliyunLog(Context context, String accesskeyId, String accesskeySecret, String strEndPoint, String strProject, String strLogStore){
        this.strEndPoint = strEndPoint;
        strProjectName = strProject;
        strStoreName = strLogStore;

        PlainTextAKSKCredentialProvider credentialProvider =
                new PlainTextAKSKCredentialProvider(accesskeyId, accesskeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // 是否支持缓存
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI); // 网络环境设置：wifi与移动网络均可

        // 开启调试日志
        SLSLog.enableLog();

        logClient = new LOGClient(context, this.strEndPoint, credentialProvider, conf);
    }

    public void PutLog(String strJson){

        System.out.println("PutLog[" + strJson + "]");

        // Each call builds a new group holding exactly one Log, so every PutLog becomes its own
        // post request.
        LogGroup logGroup = new LogGroup("", "android");
        Log log = new Log();
        log.PutContent("systemversion", Build.VERSION.RELEASE);
        log.PutContent("phonemodel", Build.MODEL);

        // Pairs split on the pipe, and each pair splits only on its first colon, so
        // "level:3|msg:a:b" gives level=3 and msg=a:b; empty segments are skipped.
        String[] strArr = strJson.split("\\|");
        for(int i=0; i<strArr.length; i++) {
            try{
                if(strArr[i].length() != 0) {
                    String[] strCouple = strArr[i].split("\\:", 2);
                    // A segment without a colon gives a one-element array, so strCouple[1] throws
                    // and the catch drops only that segment while the rest are kept.
                    log.PutContent(strCouple[0], strCouple[1]);
                }
            }catch (Exception e){

            }
        }

        logGroup.PutLog(log);
        try{
            PostLogRequest request = new PostLogRequest(strProjectName, strStoreName, logGroup);
            // PutLog returns before the post finishes, and both callbacks only print the outcome,
            // so the caller never learns whether the record arrived.
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>(){
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result){
                    System.out.println("UasyncUploadLog  onSuccess ");
                }
                @Override
                public void onFailure(PostLogRequest request, LogException exception){
                    System.out.println("UasyncUploadLog  onFailure " + exception.toString());
                }
            });
        }catch(LogException e){
            e.printStackTrace();
        }
    }
}
