/*
 * Fetches Google Play install referrer details and reports them to the SDK backend.
 * fetchInstallReferrer passes a callback to connect, which reuses one InstallReferrerClient. If
 * the client is already ready, connect runs the callback at once. Otherwise it starts a connection
 * whose listener runs the callback on success, or logs the cause through HttpWrapper.reportSdkLog
 * and calls onFailure.
 */
package com.privirix.qcsdk.account;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * google receiver 获取拉新用户的相关数据
 * 因为这里的获取数据过程是异步的，因此采用callback回调的方式进行封装
 */
public class InstallReferrerHelper {
    /**
     * run is called once the client is connected; onFailure is called after a failed setup or a
     * lost service connection.
     */
    public interface ReferrerCallback{
        void run();
        void onFailure();
    }
    /**
     * Built lazily in connect from the application context and kept for later calls.
     */
    public InstallReferrerClient referrerClient = null;

    public static InstallReferrerHelper instance;

    public static InstallReferrerHelper getInstance(){
        if(instance == null){
            synchronized (InstallReferrerHelper.class){
                if(instance == null){
                    instance = new InstallReferrerHelper();
                }
            }
        }
        return instance;
    }

    public void fetchInstallReferrer(){
        connect(new ReferrerCallback() {
            @Override
            public void run() {
                try {
                    // Reads from the shared client field, so it depends on connect having created
                    // and connected that client first.
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    if(response != null){
                        String url = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                        // Play reports these timestamps in seconds, and multiplying by 1000 gives
                        // milliseconds, so 5 becomes 5000.
                        AppConfig.reportReferrer(url,appInstallTime*1000L,referrerClickTime*1000L,null,3);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A failed read is only logged and is not retried.
                    HttpWrapper.reportSdkLog("Google InstallReferrerClient getInstallReferrer error:"+e.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(){

            }
        });

    }
    /**
     * 建立连接
     */
    public final void connect(ReferrerCallback callback) {
        // This path calls callback.run without a null check, so callers must pass a non-null
        // callback.
        if (referrerClient != null && referrerClient.isReady()) {
            // We are all good
            callback.run();
            return;
        }
        if (referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(ActivityUtil.getAppContext()).build();
        }
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String sdkLogLabel = "Google InstallReferrerClient onInstallReferrerSetupFinished ";
                switch (responseCode) {
                    // Response code 0 is OK, and only this case runs the callback and skips the
                    // failure report.
                    case 0: {
                        if(callback != null){
                            callback.run();
                        }
                        return;
                    }
                    case 2: {
                        sdkLogLabel += "FEATURE_NOT_SUPPORTED";
                        break;
                    }
                    case 1: {
                        sdkLogLabel += "SERVICE_UNAVAILABLE";
                        break;
                    }
                    default:
                        sdkLogLabel += "onFailed";
                        break;

                }
                // The code is appended after the label, so code 1 logs "... SERVICE_UNAVAILABLE ,
                // responseCode: 1".
                sdkLogLabel += " , responseCode: "+responseCode;
                HttpWrapper.reportSdkLog(sdkLogLabel);
                if(callback!=null){
                    callback.onFailure();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A later disconnect also calls onFailure, so the same callback can receive
                // onFailure after run.
                if(callback!=null){
                    callback.onFailure();
                }
                HttpWrapper.reportSdkLog("Google InstallReferrerClient onInstallReferrerServiceDisconnected");
            }
        });

    }
}
