/*
 * Resolves the base URL of each backend service from the SDK configuration. The first getInstance
 * call builds a single manager, and that manager picks a HostConst for the server area once. Each
 * nested server class and host getter then reads env from AppSDKConfig on every call and returns
 * the matching prod, test or dev URL from that HostConst. Request classes ask the manager for a
 * server object and call getHost, so a change to env takes effect on the next request, while the
 * area stays fixed for the life of the manager.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.api.HostConst;
import com.lanbero.gamesdk.common.utils.SignCheck;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * 获取不同环境的配置
 */
public class RequestServerManager {

    /**
     * Guards only the first creation of the singleton in getInstance.
     */
    private static final Object objectLock = new Object();

    /**
     * volatile so that a thread that sees a non-null value also sees the fully constructed
     * manager; the double-checked lock in getInstance relies on this.
     */
    private static volatile RequestServerManager requestServerManager;

    /**
     * Prefix values handed to HostConst. The constructor passes HOST_US when ServerArea is 1 and
     * HOST_ASIA otherwise.
     */
    public String HOST_ASIA = "asia";
    public String HOST_US = "us";

    /**
     * Set once in the constructor and never reassigned, so every host below belongs to the area
     * chosen at the first getInstance call.
     */
    private HostConst hostConst;

    /**
     * 获取RequestServerManager的单例
     *
     * @return RequestServerManager
     */
    public static RequestServerManager getInstance() {
        // Double-checked lock: the unsynchronized read skips locking once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from building two
        // managers.
        if (requestServerManager == null) {
            synchronized (objectLock) {
                if (requestServerManager == null) {
                    requestServerManager = new RequestServerManager();
                }
            }
        }
        return requestServerManager;
    }

    /**
     * Created on the first call to getOutHostServer and reused after that.
     */
    private OutHostServer outHostServer = null;

    /**
     * Non-static inner class, so getHost reads the enclosing manager's hostConst. env 1 maps to
     * the test host, 0 to prod and any other value to dev; in HostConst the dev and test
     * comb-platform URLs are the same string.
     */
    public class OutHostServer implements IRequestServer {
        @Override
        public String getHost() {
            // env is read on each call rather than cached, so a config change is seen on the next
            // request.
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.Out_HOST_TEST;
            } else if (env == 0) {
                return hostConst.Out_HOST_PROD;
            } else {
                return hostConst.Out_HOST_DEV;
            }
        }
    }

    /**
     * Lazy creation without locking; once the field is set, repeated calls return the same object.
     */
    public OutHostServer getOutHostServer() {
        if (outHostServer == null)
            outHostServer = new OutHostServer();
        return outHostServer;
    }

    /**
     * The field has the same name as the nested class. In getOutUserCenterServer the bare name in
     * the null check and the assignment means this field, while after new it means the class.
     */
    private OutUserCenterServer OutUserCenterServer = null;

    /**
     * Same env mapping as OutHostServer, applied to the ucenter-app-server hosts; dev and test
     * resolve to the same URL.
     */
    public class OutUserCenterServer implements IRequestServer {
        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.OUT_HOST_UC_TEST;
            } else if (env == 0) {
                return hostConst.OUT_HOST_UC_PROD;
            } else {
                return hostConst.OUT_HOST_UC_DEV;
            }
        }
    }

    public OutUserCenterServer getOutUserCenterServer() {
        if (OutUserCenterServer == null)
            OutUserCenterServer = new OutUserCenterServer();
        return OutUserCenterServer;
    }

    private OutPlatformServer outPlatformServer = null;

    /**
     * Same env mapping, applied to the platform hosts, where dev and test are equal. NoticeInfoApi
     * takes its host from here.
     */
    public class OutPlatformServer implements IRequestServer {
        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.OUT_HOST_PLATFORM_TEST;
            } else if (env == 0) {
                return hostConst.OUT_HOST_PLATFORM_PROD;
            } else {
                return hostConst.OUT_HOST_PLATFORM_DEV;
            }
        }
    }

    public OutPlatformServer getOutPlatformServer() {
        if (outPlatformServer == null)
            outPlatformServer = new OutPlatformServer();
        return outPlatformServer;
    }


    private OutPayServer outPayServer = null;

    /**
     * Same env mapping, applied to the pay-app-server hosts. It is reached through getPayServer,
     * which PayConfigApi uses.
     */
    public class OutPayServer implements IRequestServer {
        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.OUT_HOST_PAY_TEST;
            } else if (env == 0) {
                return hostConst.OUT_HOST_PAY_PROD;
            } else {
                return hostConst.OUT_HOST_PAY_DEV;
            }
        }
    }

    public OutPayServer getPayServer() {
        if (outPayServer == null)
            outPayServer = new OutPayServer();
        return outPayServer;
    }

    private VoiceServer voiceServer = null;

    /**
     * The constructor is private, but the enclosing class can still call it, so getVoiceServer is
     * how callers obtain an instance. The voice URLs carry no area prefix, so both areas give the
     * same hosts, and here dev, test and prod are three different URLs.
     */
    public class VoiceServer implements IRequestServer {
        private VoiceServer() {
        }

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.HOST_VOICE_TEST;
            } else if (env == 0) {
                return hostConst.HOST_VOICE_PROD;
            } else {
                return hostConst.HOST_VOICE_DEV;
            }
        }
    }

    public VoiceServer getVoiceServer() {
        if (voiceServer == null) {
            voiceServer = new VoiceServer();
        }
        return voiceServer;
    }

    private OutHTLogServer outHtLogServer = null;

    /**
     * Only prod and test hosts exist for logs: env 0 gives prod, and every other value, including
     * 1, gives the stat-test host.
     */
    public class OutHTLogServer implements IRequestServer {
        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.OUT_HOST_HT_LOG_TEST;
            } else if (env == 0) {
                return hostConst.OUT_HOST_HT_LOG_PROD;
            } else {
                return hostConst.OUT_HOST_HT_LOG_TEST;
            }
        }
    }

    public OutHTLogServer getHTLogServer() {
        if (outHtLogServer == null) {
            outHtLogServer = new OutHTLogServer();
        }
        return outHtLogServer;
    }


    private OutSendPayServer outSendPayServer = null;

    /**
     * Same env mapping, applied to the comb-sapi hosts, where dev and test are the same URL.
     */
    public class OutSendPayServer implements IRequestServer {
        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return hostConst.Out_PAY_SEND_TEST;
            } else if (env == 0) {
                return hostConst.Out_PAY_SEND_PROD;
            } else {
                return hostConst.Out_PAY_SEND_DEV;
            }
        }
    }

    public OutSendPayServer getOutSendPayServer() {
        if (outSendPayServer == null)
            outSendPayServer = new OutSendPayServer();
        return outSendPayServer;
    }


    private OutTranslationServer outTranslationServer = null;

    /**
     * A two-way choice: env 0 gives the prod sapi host and any other env gives the test one.
     */
    public class OutTranslationServer implements IRequestServer {
        @Override
        public String getHost() {
            if (AppSDK.getInstance().getAppSDKConfig().env == 0) {
                return hostConst.OUT_HOST_TRANSLATE_PROD;
            } else {
                return hostConst.OUT_HOST_TRANSLATE_TEST;
            }
        }
    }

    public OutTranslationServer getOutTranslationServer() {
        if (outTranslationServer == null)
            outTranslationServer = new OutTranslationServer();
        return outTranslationServer;
    }

    private RequestServerManager() {
        AppSDK.getInstance().getAppSDKConfig();
        if (1 == AppSDK.getInstance().getAppSDKConfig().ServerArea) {
            hostConst = new HostConst(HOST_US);
        } else {
            hostConst = new HostConst(HOST_ASIA);
        }

    }

    public String getCheckNetWorHost() {
        AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
        int env = appSDKConfig.env;
        String mCheckNetWorHost;
        if (env == 2) {
            mCheckNetWorHost = getInstance().hostConst.OUT_HOST_NET_CHECK_DEV;
            // mComGameID must be non-null, because String.replace throws NullPointerException on a
            // null replacement. replaceAll takes a regex, but "_" has no special meaning in one,
            // so it matches literally.
            mCheckNetWorHost = mCheckNetWorHost.replace("combGameId", appSDKConfig.mComGameID).replaceAll("_", "-");
        } else if (env == 1) {
            mCheckNetWorHost = getInstance().hostConst.OUT_HOST_NET_CHECK_TEST;
            mCheckNetWorHost = mCheckNetWorHost.replace("combGameId", appSDKConfig.mComGameID).replaceAll("_", "-");
        } else {
            mCheckNetWorHost = getInstance().hostConst.OUT_HOST_NET_CHECK_PROD;
            mCheckNetWorHost = mCheckNetWorHost.replace("combGameId", appSDKConfig.mComGameID).replaceAll("_", "-");
        }
        // The package name then overrides the region. The first of korea, japan or america found
        // in it swaps the HostPrefix text for kr, jp or us. For example, asia-ab-1-net with a
        // package containing japan becomes jp-ab-1-net. The checks run in that order, so a name
        // containing both korea and japan gets kr. With none of them, the area prefix stays.
        String my_package_name = AppSDK.getInstance().getActContext().getPackageName();
        if (my_package_name.contains("korea")) {
            mCheckNetWorHost = mCheckNetWorHost.replace(HostConst.HostPrefix, "kr");
        } else if (my_package_name.contains("japan")) {
            mCheckNetWorHost = mCheckNetWorHost.replace(HostConst.HostPrefix, "jp");
        } else if (my_package_name.contains("america")) {
            mCheckNetWorHost = mCheckNetWorHost.replace(HostConst.HostPrefix, "us");
        }
        return mCheckNetWorHost;
    }

    /**
     * Uses the same env order as the network check: 2 gives dev, 1 gives test and anything else
     * gives prod. The dev and test push hosts are the same URL.
     */
    public String getPushMessageHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        String pushHost;
        if (env == 2) {
            pushHost = getInstance().hostConst.OUT_HOST_PUSH_DEV;
        } else if (env == 1) {
            pushHost = getInstance().hostConst.OUT_HOST_PUSH_TEST;
        } else {
            pushHost = getInstance().hostConst.OUT_HOST_PUSH_PROD;
        }
        return pushHost;
    }

    /**
     * Only two choices: env 1 or 2 gives the test customer-service URL, and any other value gives
     * the prod one.
     */
    public String getCustomerHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        if (env == 2 || env == 1) {
            return hostConst.URL_CUSTOMER_TEST;
        } else {
            return hostConst.URL_CUSTOMER;
        }
    }

    /**
     * Same two-way rule as getCustomerHost, applied to the platform-net URLs.
     */
    public String getPlatformNetWorkHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        if (env == 2 || env == 1) {
            return hostConst.URL_PLATFORM_NET_WORK_TEST;
        } else {
            return hostConst.URL_PLATFORM_NET_WORK;
        }
    }

    /**
     * Adds the shared fields to the caller's map in place and returns that same map. A null map in
     * gives null out, and existing keys with these names are overwritten. channel is added only
     * when it is non-null, and oaId only when isSupportOAID is true. sysInfo is always the fixed
     * JSON text, and signPrint comes from a new SignCheck on every call.
     */
    private static Map<String, Object> getCommonParams(Map<String, Object> params) {
        if (params != null) {
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null)
                params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            params.put("androidId", String.valueOf(Utils.getAndroidID()));
            params.put("sysInfo", "{\"system\":\"Android\"}");
            //添加上签名信息
            SignCheck signCheck = new SignCheck();
            String signPrint = signCheck.getCertificateSHA1Fingerprint();
            params.put("signPrint", signPrint);
            if (AppSDK.getInstance().getAppSDKConfig().isSupportOAID)
                params.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);//是否返回OAID
        }
        return params;
    }

}
