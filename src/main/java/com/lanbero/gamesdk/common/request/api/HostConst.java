/*
 * Builds every service base URL for one server area. The constructor takes a prefix, fills each
 * URL template by replacing the tempPrefix token with it, and stores the results in public
 * instance fields, one per service and environment. RequestServerManager picks among these fields
 * by env. The prefix is also kept in the static HostPrefix, which the manager later swaps for a
 * country code in the network-check host, so HostPrefix holds the prefix of the most recently
 * built instance.
 */
package com.lanbero.gamesdk.common.request.api;

public class HostConst {
    /**
     * The token written into each template and then replaced by the constructor's prefix. It must
     * not appear anywhere else in a template, because String.replace changes every occurrence.
     */
    private final String tempPrefix = "xxxxxxx";
    public HostConst (String hostPrefix) {
        // Must stay the first statement. Later lines replace with HostPrefix, which before this
        // assignment holds the previous instance's prefix or null, and replace with a null
        // argument throws NullPointerException.
        HostPrefix = hostPrefix;
        OUT_HOST_UC_PROD = "https://" + tempPrefix + "-ucenter-app-server.service.example";
        OUT_HOST_UC_PROD = OUT_HOST_UC_PROD.replace(tempPrefix, hostPrefix);
        // Dev and test use the same ucenter test host; pay and platform below follow the same
        // pattern.
        OUT_HOST_UC_DEV = "https://" + tempPrefix + "-ucenter-app-server-test.service.example";
        OUT_HOST_UC_DEV = OUT_HOST_UC_DEV.replace(tempPrefix, HostPrefix);
        OUT_HOST_UC_TEST = "https://" + tempPrefix + "-ucenter-app-server-test.service.example";
        OUT_HOST_UC_TEST = OUT_HOST_UC_TEST.replace(tempPrefix, HostPrefix);

        OUT_HOST_PAY_PROD = "https://" + tempPrefix + "-pay-app-server.service.example";
        OUT_HOST_PAY_PROD = OUT_HOST_PAY_PROD.replace(tempPrefix, hostPrefix);
        OUT_HOST_PAY_DEV = "https://" + tempPrefix + "-pay-app-server-test.service.example";
        OUT_HOST_PAY_DEV = OUT_HOST_PAY_DEV.replace(tempPrefix, HostPrefix);
        OUT_HOST_PAY_TEST = "https://" + tempPrefix + "-pay-app-server-test.service.example";
        OUT_HOST_PAY_TEST = OUT_HOST_PAY_TEST.replace(tempPrefix, HostPrefix);

        OUT_HOST_PLATFORM_PROD = "https://" + tempPrefix + "-platform.service.example";
        OUT_HOST_PLATFORM_PROD = OUT_HOST_PLATFORM_PROD.replace(tempPrefix, hostPrefix);
        OUT_HOST_PLATFORM_DEV = "https://" + tempPrefix + "-platform-test.service.example";
        OUT_HOST_PLATFORM_DEV = OUT_HOST_PLATFORM_DEV.replace(tempPrefix, HostPrefix);
        OUT_HOST_PLATFORM_TEST = "https://" + tempPrefix + "-platform-test.service.example";
        OUT_HOST_PLATFORM_TEST = OUT_HOST_PLATFORM_TEST.replace(tempPrefix, HostPrefix);

        // The voice URLs contain no token, so they are identical for every area. They are the only
        // hosts here with three distinct dev, test and prod URLs.
        HOST_VOICE_PROD = "https://speech-recognize-server.service.example";
        HOST_VOICE_PROD = HOST_VOICE_PROD.replace(tempPrefix, hostPrefix);
        HOST_VOICE_DEV = "https://speech-recognize-server-dev.service.example";
        HOST_VOICE_DEV = HOST_VOICE_DEV.replace(tempPrefix, HostPrefix);
        HOST_VOICE_TEST = "https://speech-recognize-server-test.service.example";
        HOST_VOICE_TEST = HOST_VOICE_TEST.replace(tempPrefix, HostPrefix);

        // The test and dev comb-platform hosts are the same string; the comb-sapi hosts below
        // repeat this.
        Out_HOST_TEST = "https://" + tempPrefix + "-comb-platform-test.service.example";
        Out_HOST_TEST = Out_HOST_TEST.replace(tempPrefix, hostPrefix);
        Out_HOST_PROD = "https://" + tempPrefix + "-comb-platform.service.example";
        Out_HOST_PROD = Out_HOST_PROD.replace(tempPrefix, hostPrefix);
        Out_HOST_DEV = "https://" + tempPrefix + "-comb-platform-test.service.example";
        Out_HOST_DEV = Out_HOST_DEV.replace(tempPrefix, HostPrefix);

        this.Out_PAY_SEND_TEST = "https://" + tempPrefix + "-comb-sapi-test.service.example";
        this.Out_PAY_SEND_TEST = this.Out_PAY_SEND_TEST.replace(tempPrefix, hostPrefix);
        this.Out_PAY_SEND_PROD = "https://" + tempPrefix + "-comb-sapi.service.example";
        this.Out_PAY_SEND_PROD = this.Out_PAY_SEND_PROD.replace(tempPrefix, hostPrefix);
        this.Out_PAY_SEND_DEV = "https://" + tempPrefix + "-comb-sapi-test.service.example";
        this.Out_PAY_SEND_DEV = this.Out_PAY_SEND_DEV.replace(tempPrefix, hostPrefix);

        // The log and translation hosts have only prod and test variants.
        this.OUT_HOST_HT_LOG_PROD = "https://" + tempPrefix + "-platform-stat.service.example";
        this.OUT_HOST_HT_LOG_PROD = this.OUT_HOST_HT_LOG_PROD.replace(tempPrefix, hostPrefix);
        this.OUT_HOST_HT_LOG_TEST = "https://" + tempPrefix + "-platform-stat-test.service.example";
        this.OUT_HOST_HT_LOG_TEST = this.OUT_HOST_HT_LOG_TEST.replace(tempPrefix, HostPrefix);


        this.OUT_HOST_TRANSLATE_PROD = "https://" + tempPrefix + "-sapi.service.example";
        this.OUT_HOST_TRANSLATE_PROD = this.OUT_HOST_TRANSLATE_PROD.replace(tempPrefix, hostPrefix);
        this.OUT_HOST_TRANSLATE_TEST = "https://" + tempPrefix + "-sapi-test.service.example";
        this.OUT_HOST_TRANSLATE_TEST = this.OUT_HOST_TRANSLATE_TEST.replace(tempPrefix, HostPrefix);

       this.URL_CUSTOMER = "https://" + tempPrefix + "-customer-service.service.example";
       this.URL_CUSTOMER = this.URL_CUSTOMER.replace(tempPrefix, hostPrefix);
       this.URL_CUSTOMER_TEST = "https://" + tempPrefix + "-customer-service-test.service.example";
       this.URL_CUSTOMER_TEST = this.URL_CUSTOMER_TEST.replace(tempPrefix, HostPrefix);

        this.URL_PLATFORM_NET_WORK = "https://" + tempPrefix + "-platform-net.service.example";
        this.URL_PLATFORM_NET_WORK = this.URL_PLATFORM_NET_WORK.replace(tempPrefix, hostPrefix);
        this.URL_PLATFORM_NET_WORK_TEST = "https://" + tempPrefix + "-platform-net-test.service.example";
        this.URL_PLATFORM_NET_WORK_TEST = this.URL_PLATFORM_NET_WORK_TEST.replace(tempPrefix, HostPrefix);

        OUT_HOST_NET_CHECK_PROD = "https://" + tempPrefix + "-combGameId-net.service.example";
        OUT_HOST_NET_CHECK_PROD = OUT_HOST_NET_CHECK_PROD.replace(tempPrefix, hostPrefix);
        OUT_HOST_NET_CHECK_TEST = "https://" + tempPrefix + "-combGameId-net.service.example";
        OUT_HOST_NET_CHECK_TEST = OUT_HOST_NET_CHECK_TEST.replace(tempPrefix, HostPrefix);
        OUT_HOST_NET_CHECK_DEV = "https://" + tempPrefix + "-combGameId-net.service.example";
        OUT_HOST_NET_CHECK_DEV = OUT_HOST_NET_CHECK_DEV.replace(tempPrefix, HostPrefix);

        OUT_HOST_PUSH_PROD = "https://" + tempPrefix + "-push-message.service.example";
        OUT_HOST_PUSH_PROD = OUT_HOST_PUSH_PROD.replace(tempPrefix, hostPrefix);
        OUT_HOST_PUSH_TEST = "https://" + tempPrefix + "-push-message-test.service.example";
        OUT_HOST_PUSH_TEST = OUT_HOST_PUSH_TEST.replace(tempPrefix, HostPrefix);
        OUT_HOST_PUSH_DEV = "https://" + tempPrefix + "-push-message-test.service.example";
        OUT_HOST_PUSH_DEV = OUT_HOST_PUSH_DEV.replace(tempPrefix, HostPrefix);
    }

    /**
     * Static and public, so it is shared by all instances; the constructor's write order depends
     * on it.
     */
    public static String HostPrefix;


    public String OUT_HOST_UC_PROD;
    public String OUT_HOST_UC_DEV;
    public String OUT_HOST_UC_TEST;

    public String OUT_HOST_PAY_PROD;
    public String OUT_HOST_PAY_DEV;
    public String OUT_HOST_PAY_TEST;

    public String OUT_HOST_PLATFORM_PROD;
    public String OUT_HOST_PLATFORM_DEV;
    public String OUT_HOST_PLATFORM_TEST;

    public String HOST_VOICE_PROD, HOST_VOICE_DEV, HOST_VOICE_TEST;

    //综合服务器
    public String Out_HOST_TEST;
    public String Out_HOST_PROD;
    public String Out_HOST_DEV;

    public String Out_PAY_SEND_TEST;
    public String Out_PAY_SEND_PROD;
    public String Out_PAY_SEND_DEV;

    //日志上传
    public String OUT_HOST_HT_LOG_PROD;
    public String OUT_HOST_HT_LOG_TEST;

    //翻译服务地址
    public String OUT_HOST_TRANSLATE_PROD;
    public String OUT_HOST_TRANSLATE_TEST;

    /**
     * The customer and platform-net URLs have only prod and test variants; RequestServerManager
     * uses the test one for env 1 and 2.
     */
    public String URL_CUSTOMER;
    public String URL_CUSTOMER_TEST;

    public String URL_PLATFORM_NET_WORK;
    public String URL_PLATFORM_NET_WORK_TEST;

    public String OUT_HOST_NET_CHECK_PROD;
    public String OUT_HOST_NET_CHECK_TEST;
    public String OUT_HOST_NET_CHECK_DEV;

    /**
     * The push test and dev hosts are the same URL; prod is separate.
     */
    public String OUT_HOST_PUSH_PROD;
    public String OUT_HOST_PUSH_TEST;
    public String OUT_HOST_PUSH_DEV;

}
