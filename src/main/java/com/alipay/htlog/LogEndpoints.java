/*
 * Holds base hosts and paths for log and traffic-callback requests. The three hosts and the four
 * callback paths are non-final static fields that other code can reassign at run time. combLogPath
 * and promptlyLogPath are final and are used by CombLogRequest and PromptlyLogRequest.
 */
package com.alipay.htlog;

public class LogEndpoints {
    public static String devHost = "https://sapi-dev.studio.example";
    public static String testHost = "https://sapi-test.studio.example";
    public static String prodHost = "https://sapi.studio.example";
    public static final String combLogPath = "/htlog/api/v1/log/comb";
    public static final String promptlyLogPath = "/wxlog/api/v1/log/app/promptly";

    public static String activeCallbackPath = "/external/api/v1/traffic/app/callback/active";
    public static String payCallbackPath = "/external/api/v1/traffic/app/callback/pay";
    public static String registerCallbackPath = "/external/api/v1/traffic/app/callback/register";
    public static String payNotifyCallbackPath = "/external/api/v1/traffic/app/callback/pay/notify";


}
