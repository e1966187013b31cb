/*
 * Sends encrypted form requests with SDK headers, falls back through a list of URLs, and reports
 * SDK log messages to an error endpoint. Request content is turned into a query string, encrypted
 * with the shared NetSec key and IV, and wrapped in a single field; the shared decryptor decrypts
 * responses. send stores the URL list, takes the first entry from nextUrl and leaves the fallback
 * to HttpCallbackWrapper, which calls nextUrl again on each error. reportSdkLog posts on its own
 * path; it retries timeouts and then caches or queues the message if sending still fails.
 */
package com.privirix.qcsdk.account;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpReqFailCb;
import com.privirix.qcsdk.util.NetSec;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

public class HttpWrapper {
    /**
     * Optional static listener that HttpCallbackWrapper notifies on every failed attempt, before
     * any fallback URL is tried.
     */
    public static HttpReqFailCb failCallback;

    /**
     * Decrypts response text. It returns null for null text, for lengths not divisible by 4 (a
     * length of 24 is decrypted, 25 is not), and when decryption throws.
     */
    public static final HttpClient.ResponseDecoder decryptor = new HttpClient.ResponseDecoder() {
        @Override
        public String decode(String text) {
            if (text != null) {
                try {
                    int len = text.length();
                    // only texts whose length is a multiple of 4 are decrypted
                    if ((len & 3) == 0) {
                        String key = NetSec.key;
                        return NetSec.decryptNetAES256CBC(text, key, NetSec.iv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    };

    /**
     * Turns the content into a query string, encrypts it, then wraps the result as the single
     * field i in a second query. It returns null for null content; if encryption throws, the field
     * carries null.
     */
    public static String encryptBody(Map<String, Object> content) {
        String encryptContent = null;
        if (content != null) {
            String query = HttpClient.buildQuery(content, false);
            String secretKey = NetSec.key;
            try {
                encryptContent = NetSec.encryptNetAES256CBC(query, secretKey, NetSec.iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap<String, Object> temp = new HashMap<>();
            temp.put("i", encryptContent);
            encryptContent = HttpClient.buildQuery(temp, true);
        }

        return encryptContent;
    }

    /**
     * Fallback URLs, tried in order. urlIndex points at the next one to hand out and only ever
     * grows in this class.
     */
    public String[] urls = null;
    public int urlIndex = 0;

    /**
     * Synchronized so that concurrent callbacks never hand out the same index twice. With two URLs
     * it returns urls[0], then urls[1], then null on every later call; a null list also gives
     * null.
     */
    public final synchronized String nextUrl() {
        if (urls == null) {
            return null;
        } else if (urls.length - 1 < urlIndex) {
            return null;
        } else {
            return urls[urlIndex++];
        }
    }

    /**
     * Builds the header set and the encrypted body, then sends to the first URL. A null or empty
     * urls array means nothing is sent and the callback is never called. When addHeader is false,
     * only the game headers and a bare X-Device-Os are added.
     */
    public void send(String[] urls, Map<String, String> headers,
                    Map<String, Object> content, HttpClient.HttpMethod2 method,
                    HttpClient.HttpCallback2 callback, boolean addHeader) {
        this.urls = urls;
        // The caller's headers are copied, so the map passed in is left untouched by the additions
        // below.
        Map<String, String> userHeader = new HashMap<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                userHeader.put(key, headers.get(key));
            }
        }

        // Put after the copy, so it overrides any Content-Type the caller supplied.
        userHeader.put("Content-Type", "application/x-www-form-urlencoded");

        if (ActivityUtil.isDebuggable(ActivityUtil.getAppContext())) {
            String log;
            if (content == null) {
                log = null;
            } else {
                log = content.toString();
            }

            Log.d("HttpWrapper", "HttpUtil content:" +  log);
        }

        // Takes the first URL and advances urlIndex, so the wrapper's first fallback gets the
        // second entry.
        String url = nextUrl();
        if (url != null) {
            String body = encryptBody(content);
            Map<String, String> modHeader = new HashMap<>();
            for (String key : userHeader.keySet()) {
                modHeader.put(key, userHeader.get(key));
            }
            modHeader.put("X-Game-Id", ActivityUtil.getQcGameID());
            modHeader.put("X-Game-Version", "" + ActivityUtil.getVersionName(ActivityUtil.getAppContext()));
            modHeader.put("X-Game-Package", ActivityUtil.getAppPackageName());
            boolean debug = ActivityUtil.isDebuggable(ActivityUtil.getAppContext());
            modHeader.put("X-Env-Mode", debug ? "debug" : "release");

            if (addHeader) {
                DeviceInfo.refreshNetworkState(ActivityUtil.getAppContext());
                String networkName =  DeviceInfo.getNetworkType(ActivityUtil.getAppContext());

                modHeader.put("X-Game-Sign", CryptoUtil.getSignatureMd5(ActivityUtil.getAppContext()));
                modHeader.put("X-Sdk-Version", "3.8.10");
                modHeader.put("X-Device-Os", "android " + Build.VERSION.RELEASE);
                // The cached DeviceInfo value is read under the DeviceInfo class lock. Here it is
                // sent whenever it is not null, even if empty, while reportSdkLog skips empty
                // values.
                synchronized (DeviceInfo.class){
                    if(DeviceInfo.cachedValue != null){
                        modHeader.put("X-Device-Gaid", DeviceInfo.cachedValue);
                    }
                }

                modHeader.put("X-Device-AndroidId", DeviceInfo.getDeviceId(ActivityUtil.getAppContext()));
                if(AppConfig.appsflyerId != null){
                    modHeader.put("X-Appsflyer-Id", AppConfig.appsflyerId);
                }

                // Model, brand and SIM operator are Base64-encoded and skipped when empty.
                String terminal = Build.MODEL;
                if (!TextUtils.isEmpty(terminal)) {
                    modHeader.put("X-Device-Terminal", Base64Util.encode(terminal));
                }

                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand)) {
                    modHeader.put("X-Device-Brand", Base64Util.encode(brand));
                }

                if (!TextUtils.isEmpty(DeviceInfo.simOperator)) {
                    modHeader.put("X-Net-Operators", Base64Util.encode(DeviceInfo.simOperator));
                }

                if (!TextUtils.isEmpty(networkName)) {
                    modHeader.put("X-Net-Type", networkName);
                }

                String deviceLabel;
                synchronized(DeviceInfo.INSTANCE) {
                    deviceLabel = DeviceInfo.INSTANCE.label;
                }
                if (!TextUtils.isEmpty(deviceLabel)) {
                    modHeader.put("X-Device-Id", deviceLabel);
                }

                // Put every time, even when channelName is null.
                modHeader.put("X-Source",AppConfig.channelName);

                if(!TextUtils.isEmpty(AppConfig.qiyuStaffId)){
                    modHeader.put("X-Device-Country", AppConfig.qiyuStaffId);
                }
            }else {
                modHeader.put("X-Device-Os", "android");
            }
            // debug repeats the debuggable check above, so headers and the encrypted body are
            // logged only in debuggable builds.
            if (debug) {
                Log.d("HttpWrapper", url + " , HttpUtil modHeader:" + modHeader.toString());
                Log.d("HttpWrapper", "加密后的content:" + body);
            }
            // The first attempt passes default options, while fallback attempts from
            // HttpCallbackWrapper pass null. The wrapper gets the finished headers and body, so
            // every fallback sends exactly the same request again.
            HttpClient.requestAsync(url, modHeader, body, method,
                    HttpWrapper.decryptor,
                    HttpClient.defaultOptions,
                    new HttpCallbackWrapper(this, debug, url, callback, modHeader, body, method));
        }
    }

    /*
    * Sends an SDK log message to the error endpoint; if sending fails it is kept for offline reporting.
    * */
    public  static void reportSdkLog(String TAG){
        // The message is built from the SDK level, the tag, the local timestamp, the getGMT8Time
        // value and the current account's login JSON, in that order.
        long timeStamp = System.currentTimeMillis();
        String timeZone = ActivityUtil.getGMT8Time(timeStamp);
        String sdkInfo = "Android" + android.os.Build.VERSION.SDK_INT+" "+"SDK"+ "3.8.10" +" ";
        sdkInfo+= TAG+" , ";
        sdkInfo+= "timestamp："+timeStamp + " GMT8Time："+ timeZone +" , ";
        final String report = sdkInfo + ActivityDialogHelper.INSTANCE.toLoginJson(ActivityDialogHelper.INSTANCE.accountInfo).toString();
        if (ActivityUtil.isDebuggable(ActivityUtil.getAppContext())) {
            Log.d("HttpUtil","reportSDKLog - "+report);
        }
        Map<String, Object> content = new HashMap<>();
        content.put("message", report);

        String url = SdkUtil.buildUrl("https://%s.gamesdk.example/error");
        String body = encryptBody(content);
        // The headers match the addHeader set in send, minus Content-Type, X-Source and
        // X-Device-Country. The two cached ID headers are skipped when empty, not only when null.
        Map<String, String> modHeader = new HashMap<>();

        // Unlike send, this reads the network type without refreshing the network state first.
        String networkName =  DeviceInfo.getNetworkType(ActivityUtil.getAppContext());
        boolean debug = ActivityUtil.isDebuggable(ActivityUtil.getAppContext());

        modHeader.put("X-Env-Mode", debug ? "debug" : "release");
        modHeader.put("X-Game-Id", ActivityUtil.getQcGameID());
        modHeader.put("X-Game-Version", "" + ActivityUtil.getVersionName(ActivityUtil.getAppContext()));
        modHeader.put("X-Game-Package", ActivityUtil.getAppPackageName());

        modHeader.put("X-Game-Sign", CryptoUtil.getSignatureMd5(ActivityUtil.getAppContext()));
        modHeader.put("X-Sdk-Version", "3.8.10");
        modHeader.put("X-Device-Os", "android " + Build.VERSION.RELEASE);
        synchronized (DeviceInfo.class){
            if(!TextUtils.isEmpty(DeviceInfo.cachedValue)){
                modHeader.put("X-Device-Gaid", DeviceInfo.cachedValue);
            }
        }

        modHeader.put("X-Device-AndroidId", DeviceInfo.getDeviceId(ActivityUtil.getAppContext()));
        if (!TextUtils.isEmpty(AppConfig.appsflyerId)) {
            modHeader.put("X-Appsflyer-Id", AppConfig.appsflyerId);
        }

        String terminal = Build.MODEL;
        if (!TextUtils.isEmpty(terminal)) {
            modHeader.put("X-Device-Terminal", Base64Util.encode(terminal));
        }

        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            modHeader.put("X-Device-Brand", Base64Util.encode(brand));
        }

        if (!TextUtils.isEmpty(DeviceInfo.simOperator)) {
            modHeader.put("X-Net-Operators", Base64Util.encode(DeviceInfo.simOperator));
        }

        if (!TextUtils.isEmpty(networkName)) {
            modHeader.put("X-Net-Type", networkName);
        }

        String deviceLabel;
        synchronized(DeviceInfo.INSTANCE) {
            deviceLabel = DeviceInfo.INSTANCE.label;
        }
        if (!TextUtils.isEmpty(deviceLabel)) {
            modHeader.put("X-Device-Id", deviceLabel);
        }
        HttpClient.requestAsync(url, modHeader, body, HttpClient.HttpMethod2.POST,
                HttpWrapper.decryptor,
                null,
                new HttpClient.HttpCallback2() {
                    // Lives on this one callback object, and each retry passes the same object
                    // again, so the count covers all attempts.
                    public int retriesLeft = 3;
                    @Override
                    public void onError(int httpCode, String errMsg, Exception e) {
                        Log.i("HttpUtil","Report error respCode: "+httpCode+" message: "+errMsg+" Exception: "+e.getLocalizedMessage());
                        // Only timeouts are retried, and the count is decremented before the test,
                        // so there are at most two retries: 3→2 retries, 2→1 retries, 1→0 goes to
                        // the fallback below, three attempts in all. Any other error goes straight
                        // to the fallback.
                        if ((e instanceof TimeoutException || e instanceof SocketTimeoutException) && --retriesLeft > 0){
                            HttpClient.requestAsync(url, modHeader, body, HttpClient.HttpMethod2.POST,
                                    HttpWrapper.decryptor,
                                    null,
                                    this);
                            Log.i("HttpUtil","Report error time out "+retriesLeft+" "+errMsg);
                        }else{
                            // LogReporter's singleton is created lazily with double-checked
                            // locking before it is used.
                            if (LogReporter.instance == null) {
                                synchronized (LogReporter.class) {
                                    if (LogReporter.instance == null) {
                                        LogReporter.instance = new LogReporter();
                                    }
                                }
                            }
                            LogReporter reporter = LogReporter.instance;
                            // either keep the message in the in-memory list or hand it to the reporter's executor
                            if (SdkUtil.shouldCacheLog(ActivityUtil.getAppContext())
                                    && SdkUtil.canCacheLog(ActivityUtil.getAppContext())) {
                                // Empty reports are dropped, and a report already in the list is
                                // not added again, so repeated failures of one message keep a
                                // single copy.
                                if (!TextUtils.isEmpty(report)) {
                                    List<String> cachedLogs = LogReporter.pendingLogs;
                                    if (cachedLogs != null && !cachedLogs.contains(report)) {
                                        cachedLogs.add(report);
                                    }
                                }
                            } else {
                                // Otherwise the report is handed to the reporter's executor; if
                                // that executor is null, the report is dropped.
                                LogFileWriter logTask = new LogFileWriter(reporter, report);
                                ThreadPoolExecutor executor = reporter.uploadExecutor;
                                if (executor != null) {
                                    executor.execute(logTask);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {

                        // A success is only logged; the response is not used in any other way.
                        Log.d("HttpUtil","Report msg: "+msg);
                    }
                });
    }
}
