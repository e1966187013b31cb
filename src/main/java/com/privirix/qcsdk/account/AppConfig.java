/*
 * Keeps the SDK's global runtime settings as public mutable statics and fills some of them from a
 * built-in table or from JSON replies of the SDK service. Each network method puts an
 * Accept-Language header on one request sent through HttpWrapper and handles the reply in an
 * anonymous HttpCallback2. The handler parses the JSON, writes static fields or encrypted
 * preference caches, and then reports to a ResultCallback or a Runnable. For ResultCallback, null
 * means failure and a fresh non-null Object means completion, but fetchVerifiedStatus and
 * fetchLanguageConfig also pass a non-null Object when the reply carried an error code. The
 * retrying methods call themselves again from onError, counting down an argument or, for
 * fetchConfig, the shared static failedFetchCount, so all state lives in statics rather than
 * instances.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppConfig — holds global SDK runtime configuration flags and fetches config
 * from the remote server.
 */
public final class AppConfig {

    /**
     * Flags and levels with their starting values; no method of this class writes any field from
     * here through region, so inside this class they keep these defaults.
     */
    public static boolean autoReport = true;
    public static boolean debugLogEnabled = true;
    public static boolean isAnalyticsEnabled = true;
    public static boolean isOverseas;
    public static boolean isTestServer;
    public static boolean isLanguageSupported = true;
    public static boolean isCacheEnabled = true;
    public static boolean isPrivacyAccepted;
    public static int logLevel = 1;
    public static int sdkVersionCode = 1;
    public static int initStage = 2;
    public static int maxRetryCount = 3;
    public static int connectTimeoutLevel = 3;
    public static int readTimeoutLevel = 3;
    public static int errorLevel = 4;
    public static int warnLevel = 4;
    public static int infoLevel = 5;
    public static int verboseLevel = 6;
    public static boolean isAdsEnabled;
    public static boolean isPushEnabled;
    public static boolean isRegistered;
    public static Region region = Region.Singapore;

    // ── Values from the verification / agreement / config responses ─────────
    public static int verifiedStatus = 1;
    /**
     * Set from audit_language by fetchVerifiedStatus on a code-200 reply; the fallback of null
     * applies when that key is absent.
     */
    public static String auditLanguage = null;
    /**
     * Written only by fetchPrivacyUrls, and only when its reply has code 200.
     */
    public static boolean isKoreaAgreement = false;
    /**
     * qiyuSwitch, aihelpSwitch, worksheetSwitch, worksheetUrl and lineSwitch are refreshed on each
     * successful fetchConfig reply from the matching snake_case keys of its data object.
     */
    public static boolean qiyuSwitch = true;
    public static boolean aihelpSwitch = false;
    public static boolean worksheetSwitch = false;
    public static String worksheetUrl = null;
    public static String customerServiceUrl = null;
    public static boolean lineSwitch = false;
    public static String lineUrl = null;

    // ── Agreement URLs (set by applyAgreementUrls) ────────────────────────────
    public static String serviceAgreementUrl = null;
    public static String serviceAgreementName = null;
    public static String privacyPolicyUrl = null;
    public static String privacyPolicyName = null;
    public static String commercialLawUrl = null;
    public static String commercialLawName = null;
    public static String economicLawUrl = null;
    public static String economicLawName = null;

    /**
     * guestSwitch, qiyuRobotId and qiyuRobotFirst are refreshed by fetchConfig too; qiyuRobotId
     * keeps -1 whenever qiyu_robotid is missing from the reply.
     */
    public static boolean guestSwitch = true;
    public static int qiyuRobotId = -1;
    public static boolean qiyuRobotFirst = true;
    public static String qiyuRobotName = null;
    public static String channelName = "googleplay";
    public static int configVersion = 0;
    public static String storeChannel = "googleplay";
    public static boolean sdkEnabled = true;
    public static boolean isSandbox = false;
    public static boolean hasNetworkAccess = true;
    public static boolean isDebugMode = false;
    public static boolean isTestMode = false;
    public static String qiyuGroupId = null;
    public static String qiyuStaffId = null;
    public static String qiyuKey = null;
    public static String qiyuAppKey = null;
    public static String aihelpAppId = null;
    /** Billing channel of the build ("google", "amazon", "huawei", ...). */
    public static String channelCode = "google";
    public static String appsflyerId = null;
    public static boolean ENABLE_LAN_SERVER = false;

    // ── Language / translation ────────────────────────────────────────────────
    public static String langVersion = null;
    public static String langConst = null;
    public static String langUrl = null;
    public static String companyFlag = null;

    /** Consecutive timeout-type failures of fetchConfig. */
    public static int failedFetchCount = 0;

    // -------------------------------------------------------------------------
    // Agreement URLs
    // -------------------------------------------------------------------------

    /**
     * Applies the current agreement / privacy URLs based on the active language
     * and the special edition flag.
     */
    public static void applyAgreementUrls() {
        // The language code drives a String switch in each branch below, so it must be non-null
        // here; a switch on a null String throws NullPointerException.
        String lang = AppLanguageUtils.getCurAppLanguage();
        // The edition value comes from the string resource qc_is_tw_special_edition: 1 or 2 picks
        // the first table, 3 the second, and any other value the default table.
        String specialEdition = ActivityUtil.getString(ActivityUtil.getAppContext(),
                "qc_is_tw_special_edition");
        // Calling equals on the literal side means a null resource value simply fails each test
        // and lands in the final else branch instead of throwing.
        if ("2".equals(specialEdition) || "1".equals(specialEdition)) {
            // Only zh-cn and en-us have their own cases in this table; any other code, for example
            // ja-jp, takes the default case and gets the zh-tw pages.
            switch (lang) {
                case "zh-cn":
                    serviceAgreementUrl = "https://law.tw-publisher.example/zh-cn/service_agreement.html";
                    serviceAgreementName = "《游戏服务条款》";
                    privacyPolicyUrl = "https://law.tw-publisher.example/zh-cn/privacy_policy.html";
                    privacyPolicyName = "《游戏隐私政策》";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "en-us":
                    serviceAgreementUrl = "https://law.tw-publisher.example/en-us/service_agreement.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.tw-publisher.example/en-us/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                default:
                    serviceAgreementUrl = "https://law.tw-publisher.example/zh-tw/service_agreement.html";
                    serviceAgreementName = "《遊戲服務條款》";
                    privacyPolicyUrl = "https://law.tw-publisher.example/zh-tw/privacy_policy.html";
                    privacyPolicyName = "《遊戲隱私協議》";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
            }
        } else if ("3".equals(specialEdition)) {
            // Every case in this table points at the same two pages; zh-cn differs only by giving
            // Chinese display names, while en-au and the default case are identical.
            switch (lang) {
                case "zh-cn":
                    serviceAgreementUrl = "https://law.au-publisher.example/en-au/terms_of_service.html";
                    serviceAgreementName = "《NorthStar用户条款》";
                    privacyPolicyUrl = "https://law.au-publisher.example/en-au/privacy_policy.html";
                    privacyPolicyName = "《NorthStar隐私政策》";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "en-au":
                    serviceAgreementUrl = "https://law.au-publisher.example/en-au/terms_of_service.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.au-publisher.example/en-au/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                default:
                    serviceAgreementUrl = "https://law.au-publisher.example/en-au/terms_of_service.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.au-publisher.example/en-au/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
            }
        } else {
            // An unlisted code such as nl-nl falls to the en-us pages at the end of this table;
            // en-us itself has no case here and lands there as well.
            switch (lang) {
                case "zh-cn":
                    serviceAgreementUrl = "https://law.game-studio.example/zh-cn/service_agreement.html";
                    serviceAgreementName = "《星海用户条款》";
                    privacyPolicyUrl = "https://law.game-studio.example/zh-cn/privacy_policy.html";
                    privacyPolicyName = "《星海隐私政策》";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "zh-tw":
                    serviceAgreementUrl = "https://law.game-studio.example/zh-tw/service_agreement.html";
                    serviceAgreementName = "《遊戲服務條款》";
                    privacyPolicyUrl = "https://law.game-studio.example/zh-tw/privacy_policy.html";
                    privacyPolicyName = "《遊戲隱私協議》";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                // ja-jp is the only case in any of the three tables that sets the commercial-law
                // and economic-law entries; every other case sets them to null.
                case "ja-jp":
                    serviceAgreementUrl = "https://law.game-studio.example/ja-jp/service_agreement.html";
                    serviceAgreementName = "「利用規約」";
                    privacyPolicyUrl = "https://law.game-studio.example/ja-jp/privacy_policy.html";
                    privacyPolicyName = "「プライバシーポリシー」";
                    commercialLawUrl = "https://law.game-studio.example/ja-jp/commercial_law.html";
                    commercialLawName = "「特定商取引法に基づく表示」";
                    economicLawUrl = "https://law.game-studio.example/ja-jp/economic_law.html";
                    economicLawName = "「資金決済法に基づく表示」";
                    break;
                // en-au gets the same two pages here that edition 3 gives for en-au.
                case "en-au":
                    serviceAgreementUrl = "https://law.au-publisher.example/en-au/terms_of_service.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.au-publisher.example/en-au/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "ko-kr":
                    serviceAgreementUrl = "https://law.game-studio.example/ko-kr/service_agreement.html";
                    serviceAgreementName = "'GameCo 이용 약관'";
                    privacyPolicyUrl = "https://law.game-studio.example/ko-kr/privacy_policy.html";
                    privacyPolicyName = "'GameCo 개인정보 처리방침'";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "id-id":
                    serviceAgreementUrl = "https://law.game-studio.example/id-id/service_agreement.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.game-studio.example/id-id/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "vi-vn":
                    serviceAgreementUrl = "https://law.game-studio.example/vi-vn/service_agreement.html";
                    // The double backslashes leave a literal backslash before each double quote in
                    // the stored name, unlike the bracket or quote marks used by the other cases.
                    serviceAgreementName = "\\\"Thỏa thuận dịch vụ người dùng\\\"";
                    privacyPolicyUrl = "https://law.game-studio.example/vi-vn/privacy_policy.html";
                    privacyPolicyName = "\\\"Chính sách bảo mật\\\"";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "th-th":
                    serviceAgreementUrl = "https://law.game-studio.example/th-th/service_agreement.html";
                    serviceAgreementName = "\\\"ข้อตกลงการใช้งาน\\\"";
                    privacyPolicyUrl = "https://law.game-studio.example/th-th/privacy_policy.html";
                    privacyPolicyName = "\\\"นโยบายความเป็นส่วนตัว\\\"";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "de-de":
                    serviceAgreementUrl = "https://law.game-studio.example/de-de/service_agreement.html";
                    serviceAgreementName = "Endbenutzer-Lizenzvereinbarung";
                    privacyPolicyUrl = "https://law.game-studio.example/de-de/privacy_policy.html";
                    privacyPolicyName = "Datenschutzrichtlinie";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "es-es":
                    serviceAgreementUrl = "https://law.game-studio.example/es-es/service_agreement.html";
                    serviceAgreementName = "Acuerdo de licencia de usuario final";
                    privacyPolicyUrl = "https://law.game-studio.example/es-es/privacy_policy.html";
                    privacyPolicyName = "Política de privacidad";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "fr-fr":
                    serviceAgreementUrl = "https://law.game-studio.example/fr-fr/service_agreement.html";
                    serviceAgreementName = "Conditions générales d'utilisation";
                    privacyPolicyUrl = "https://law.game-studio.example/fr-fr/privacy_policy.html";
                    privacyPolicyName = "Politique de confidentialité";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "it-it":
                    serviceAgreementUrl = "https://law.game-studio.example/it-it/service_agreement.html";
                    serviceAgreementName = "Contratto di Licenza con l'Utente Finale";
                    privacyPolicyUrl = "https://law.game-studio.example/it-it/privacy_policy.html";
                    privacyPolicyName = "Politica sulla Privacy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                case "pt-pt":
                    serviceAgreementUrl = "https://law.game-studio.example/pt-pt/service_agreement.html";
                    serviceAgreementName = "Contrato de Licença do Usuário Final";
                    privacyPolicyUrl = "https://law.game-studio.example/pt-pt/privacy_policy.html";
                    privacyPolicyName = "Política de Privacidade";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
                default:
                    serviceAgreementUrl = "https://law.game-studio.example/en-us/service_agreement.html";
                    serviceAgreementName = "End User License Agreement (EULA)";
                    privacyPolicyUrl = "https://law.game-studio.example/en-us/privacy_policy.html";
                    privacyPolicyName = "Privacy Policy";
                    commercialLawUrl = null;
                    commercialLawName = null;
                    economicLawUrl = null;
                    economicLawName = null;
                    break;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Verification / network fetches
    // -------------------------------------------------------------------------

    /**
     * Fetches the server verification status and audit language.
     *
     * @param cb result callback
     */
    public static void fetchVerifiedStatus(final ResultCallback cb) {
        // These two checks answer before any request is made and call cb directly, so cb must be
        // non-null whenever either check can fail; failing either one gives the same null result.
        if (!SdkUtil.isNetworkConnected(ActivityUtil.getAppContext())) {
            Log.e("SDKConfig", "getCheckVerified 网络未连接！！！");
            cb.onResult(null);
            return;
        }
        if (!SdkUtil.isNetworkAvailable(ActivityUtil.getAppContext())) {
            Log.e("SDKConfig", "getCheckVerified 网络不可用！！！");
            cb.onResult(null);
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        // The URL template carries a %s for SdkUtil.buildUrl to fill; the final false goes to
        // HttpWrapper.send, while fetchConfig and the report methods pass true.
        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/check/verified")},
                headers, null, HttpClient.HttpMethod2.GET,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.d("getCheckVerified", "msg = " + msg);
                        // A null body still counts as done: only the network checks above and
                        // onError hand cb a null, so a rejected or unparsable reply looks the same
                        // to the caller as a good one.
                        if (msg == null) {
                            if (cb != null) cb.onResult(new Object());
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            int code = obj.getInt("code");
                            // Only code 200 updates verifiedStatus and auditLanguage; any other
                            // code leaves both at their previous values.
                            if (code == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                verifiedStatus = data.optInt("is_verified", 1);
                                auditLanguage = data.optString("audit_language", null);
                                if (cb != null) cb.onResult(new Object());
                            } else {
                                if (cb != null) cb.onResult(new Object());
                            }
                        } catch (JSONException e) {
                            // getInt and getJSONObject throw JSONException when code or data is
                            // missing; that lands here and still reports completion.
                            e.printStackTrace();
                            if (cb != null) cb.onResult(new Object());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // A transport error is the only reply path that gives cb null here, and
                        // nothing is retried.
                        if (cb != null) cb.onResult(null);
                    }
                }, false);
    }

    /**
     * Fetches agreement / privacy policy URLs from the server.
     *
     * @param cb result callback
     */
    public static void fetchPrivacyUrls(final ResultCallback cb) {
        // Unlike fetchVerifiedStatus, no connectivity check runs before this request is sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/v2/game/agreement")},
                headers, null, HttpClient.HttpMethod2.GET,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.d("getPrivacyUrl", "msg = " + msg);
                        // Here a null body counts as failure, so cb gets null, in contrast to
                        // fetchVerifiedStatus.
                        if (msg == null) {
                            Log.e("SDKConfig", "getPrivacyUrl onSuccess method ： msg null");
                            if (cb != null) cb.onResult(null);
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            int code = obj.getInt("code");
                            // Code 200 is the success test for this endpoint, and data must then
                            // be an object; a missing data key throws into the catch and reports
                            // null.
                            if (code == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                Log.d("getPrivacyUrl", "respData = " + data.toString());

                                // The eight agreement values are read with ActivityUtil.optString;
                                // this method only caches them and does not copy them into the
                                // static agreement fields, which applyAgreementUrls fills from its
                                // built-in table.
                                String serviceUrl = ActivityUtil.optString(data, "service_url");
                                String serviceName = ActivityUtil.optString(data, "service_name");
                                String privacyUrl = ActivityUtil.optString(data, "privacy_url");
                                String privacyName = ActivityUtil.optString(data, "privacy_name");
                                String commercialUrl = ActivityUtil.optString(data, "commercial_law_url");
                                String commercialName = ActivityUtil.optString(data, "commercial_law_name");
                                String economicUrl = ActivityUtil.optString(data, "economic_law_url");
                                String economicName = ActivityUtil.optString(data, "economic_law_name");
                                isKoreaAgreement = data.optBoolean("is_korea_agreement", false);

                                // All eight values go into the same encrypted preference store
                                // under one key each, so every successful reply overwrites every
                                // cached entry, including with whatever optString returned for a
                                // missing key.
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url", serviceUrl);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name", serviceName);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url", privacyUrl);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name", privacyName);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law", commercialUrl);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name", commercialName);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law", economicUrl);
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name", economicName);

                                // Success is reported only after all eight cache writes have been
                                // issued.
                                if (cb != null) cb.onResult(new Object());
                            } else {
                                // A code other than 200 leaves both the cache and isKoreaAgreement
                                // untouched.
                                if (cb != null) cb.onResult(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (cb != null) cb.onResult(null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        if (cb != null) cb.onResult(null);
                    }
                }, false);
    }

    /**
     * Fetches the SDK config (feature flags, Qiyu settings, verification state)
     * and stores the relevant fields. Timeout-type errors are retried up to
     * three times in a row.
     *
     * @param cb result callback
     */
    public static void fetchConfig(final ResultCallback cb) {
        // Each retry re-enters this method and builds a fresh header and HttpWrapper, so a
        // language change between attempts is picked up by the next request.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/config")},
                headers, null, HttpClient.HttpMethod2.GET,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        // A null body counts as failure here and does not change failedFetchCount.
                        if (msg == null) {
                            Log.e("SDKConfig", "fetch_config onSuccess method ： msg null");
                            if (cb != null) cb.onResult(null);
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            // This endpoint signals success with a boolean status, not with code
                            // 200 as the verification and agreement endpoints do; a missing status
                            // throws into the catch.
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONObject data = obj.getJSONObject("data");
                                Log.d("SDKConfig", "respData = " + data.toString());

                                // Each fallback equals its field's initial value, so a key missing
                                // from a later reply resets the field to its default instead of
                                // keeping an earlier server value.
                                qiyuSwitch = data.optBoolean("qiyu_switch", true);
                                aihelpSwitch = data.optBoolean("aihelp_switch", false);
                                worksheetSwitch = data.optBoolean("worksheet_switch", false);
                                worksheetUrl = data.optString("worksheet_url", null);
                                guestSwitch = data.optBoolean("guest_switch", true);
                                qiyuRobotId = data.optInt("qiyu_robotid", -1);
                                data.optInt("qiyu_groupid", -1);
                                data.optInt("qiyu_staffid", -1);
                                qiyuRobotFirst = data.optBoolean("qiyu_robotfirst", true);
                                data.optInt("privacy_version", 0);
                                data.optInt("service_version", 0);
                                lineSwitch = data.optBoolean("line_switch", false);
                                verifiedStatus = data.optInt("is_verified", 1);

                                returnFlag(true);
                                // A successful reply clears the timeout counter, so the next
                                // fetchConfig chain starts with a fresh allowance of three
                                // attempts.
                                failedFetchCount = 0;
                                if (cb != null) cb.onResult(new Object());
                            } else {
                                // On status false, cb gets null before the server message is shown
                                // through ActivityUtil.openMsgBox; status, which is false on this
                                // path, is passed as the second argument.
                                if (cb != null) cb.onResult(null);
                                ActivityUtil.openMsgBox(obj.optString("message"), status);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is not retried and leaves failedFetchCount
                            // unchanged.
                            if (cb != null) cb.onResult(null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // Only timeout and unknown-host exceptions retry; any other exception, or
                        // a null e, fails the instanceof tests and takes the else branch.
                        if (e instanceof TimeoutException
                                || e instanceof SocketTimeoutException
                                || e instanceof UnknownHostException) {
                            // Trace from a count of 0: the first timeout makes it 1 and retries,
                            // the second makes it 2 and retries, and the third reaches 3, resets
                            // it to 0 and reports null, so one chain makes at most three attempts.
                            failedFetchCount++;
                            if (failedFetchCount >= 3) {
                                failedFetchCount = 0;
                                if (cb != null) cb.onResult(null);
                                return;
                            }
                            // The retry passes the same cb along, so earlier attempts never
                            // report; only the attempt that ends the chain reaches cb.
                            fetchConfig(cb);
                        } else {
                            // Non-timeout errors fail at once and leave failedFetchCount as it
                            // was.
                            Log.e("SDKConfig", "fetch_config failed " + code + " " + msg);
                            if (cb != null) cb.onResult(null);
                        }
                    }
                }, true);
    }

    // -------------------------------------------------------------------------
    // Activation
    // -------------------------------------------------------------------------

    /**
     * Reports activation data to the SDK server unless a device id is already cached.
     *
     * @param successCallback callback to run on success
     * @param retry           number of retries remaining
     */
    public static void reportActivation(final Runnable successCallback,
                                        final int retry) {
        // A non-empty device id in this cache is written only by the success path below, so once
        // it is stored the method returns without sending a request and without running
        // successCallback.
        String saved = SdkUtil.getEncryptedPref(
                "com.privirix.qcabroadsdk.ActivationCache", "device_id");
        if (!TextUtils.isEmpty(saved)) return;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        // The POST carries no body map, only the header.
        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/activation")},
                headers, null, HttpClient.HttpMethod2.POST,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        // Neither a null body nor a false status reaches the caller; both only
                        // log, and successCallback runs only on status true.
                        if (msg == null) {
                            Log.e("SDKConfig", "reportActivateData onSuccess method ： msg null");
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONObject data = obj.getJSONObject("data");
                                // The fallback of null is used when device_id is missing; that
                                // null is what gets stored, so the next call finds an empty cache
                                // and reports activation again.
                                String deviceId = data.optString("device_id", null);
                                DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
                                synchronized (deviceInfo) {
                                    deviceInfo.label = deviceId;
                                }
                                // The in-memory label is set before the encrypted cache is
                                // written, and both happen before successCallback runs.
                                SdkUtil.saveEncryptedPref(
                                        "com.privirix.qcabroadsdk.ActivationCache",
                                        "device_id", deviceId);
                                returnFlagCopy(true);
                                if (successCallback != null) successCallback.run();
                            } else {
                                // getString throws if message is absent, and that ends in the
                                // catch with only a stack trace.
                                Log.i("SDKConfig", "reportActivateData onSuccess respMsg : " + obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        if (e instanceof TimeoutException
                                || e instanceof SocketTimeoutException
                                || e instanceof UnknownHostException) {
                            // Trace with retry 3: the first timeout gives 2 and retries, the
                            // second gives 1 and retries, and the third gives 0 and falls through
                            // to the log, so retry counts total attempts; any value of 1 or less
                            // allows a single attempt.
                            int newRetry = retry - 1;
                            if (newRetry > 0) {
                                // Re-entering the method reads the cached device id again first,
                                // so a retry stops if an id was stored in the meantime.
                                reportActivation(successCallback, newRetry);
                                return;
                            }
                        }
                        // Reached for non-timeout errors and for the last timeout; the caller gets
                        // no signal of the failure.
                        Log.e("SDKConfig", "reportActivateData failed " + code + " " + msg);
                    }
                }, true);
    }

    /**
     * Returns {@code flag} unchanged.
     */
    public static boolean returnFlagCopy(boolean flag) {
        return flag;
    }

    /**
     * Returns {@code flag} unchanged.
     */
    public static boolean returnFlag(boolean flag) {
        return flag;
    }

    // -------------------------------------------------------------------------
    // FCM token
    // -------------------------------------------------------------------------

    /**
     * Sends the FCM token to the SDK server so the server can push notifications.
     *
     * @param token       FCM token
     * @param cb          result callback
     * @param maxRetries  number of attempts
     */
    public static void sendFcmToken(final String token,
                                    final ResultCallback cb,
                                    final int maxRetries) {
        // The token goes in the POST body under the key token; HashMap accepts a null value, so a
        // null token is sent as given.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("token", token);

        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/message/push/token")},
                headers, dataMap, HttpClient.HttpMethod2.POST,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        if (msg == null) {
                            Log.e("SDKConfig", "sendFirebaseFcmTokenToServer onSuccess： msg null");
                            if (cb != null) cb.onResult(null);
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            int code = obj.getInt("code");
                            // Success here is code 200 in the reply; the reply's status field is
                            // not checked.
                            if (code == 200) {
                                if (cb != null) cb.onResult(new Object());
                                Log.i("SDKConfig", "sendFirebaseFcmTokenToServer onSuccess");
                            } else {
                                if (cb != null) cb.onResult(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is not retried; only onError counts down
                            // maxRetries.
                            if (cb != null) cb.onResult(null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // Unlike the other retrying methods, every error type retries here; with
                        // maxRetries 3 the attempts run with 3, 2 and 1, and the third failure
                        // reaches 0, logs and reports null, while earlier failures never reach cb.
                        int newRetries = maxRetries - 1;
                        if (newRetries > 0) {
                            sendFcmToken(token, cb, newRetries);
                        } else {
                            Log.e("SDKConfig", "sendFirebaseFcmTokenToServer failed " + code + " " + msg);
                            if (cb != null) cb.onResult(null);
                        }
                    }
                }, true);
    }

    // -------------------------------------------------------------------------
    // Language configuration
    // -------------------------------------------------------------------------

    /**
     * Fetches the language configuration from the server, downloads and parses
     * the JSON string file if the version has changed, otherwise loads the
     * cached file.
     *
     * @param activity the calling activity (used for file I/O)
     * @param lang     current app language code
     * @param cb       result callback
     */
    public static void fetchLanguageConfig(final Activity activity,
                                           String lang,
                                           final ResultCallback cb) {
        // activity is dereferenced here and in both background threads, so it must be non-null,
        // and only its application context is used; cb is called directly on these two early
        // exits, so it must be non-null too.
        if (!SdkUtil.isNetworkConnected(activity.getApplicationContext())) {
            Log.e("SDKConfig", "language_config 网络未连接！！！");
            cb.onResult(null);
            return;
        }
        if (!SdkUtil.isNetworkAvailable(activity.getApplicationContext())) {
            Log.e("SDKConfig", "language_config 网络不可用！！！");
            cb.onResult(null);
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        // This header uses the lang argument, whereas the other methods use the current app
        // language.
        headers.put("Accept-Language", lang);

        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/v2/language/config")},
                headers, null, HttpClient.HttpMethod2.GET,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        // Every path through onSuccess ends with a non-null Object, even a null
                        // body or an error code, so a null result for cb means only no network or
                        // a transport error.
                        if (msg == null) {
                            Log.e("SDKConfig", "language_config onSuccess method ： msg null");
                            if (cb != null) cb.onResult(new Object());
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            int code = obj.getInt("code");
                            // The language endpoint requires both code 200 and status true before
                            // data is read.
                            if (code == 200) {
                                boolean status = obj.getBoolean("status");
                                if (status) {
                                    JSONObject data = obj.getJSONObject("data");
                                    Log.d("SDKConfig", "language_config respData = " + data.toString());

                                    // These four statics are replaced before the completeness
                                    // check below, so even an incomplete reply overwrites the
                                    // values from an earlier call.
                                    langVersion = data.optString("lang_version", null);
                                    langConst = data.optString("lang_const", null);
                                    langUrl = data.optString("lang_url", null);
                                    companyFlag = data.optString("company_flag", null);

                                    // url, version and const must all be non-empty; otherwise the
                                    // string cache is emptied and cb is told at once, with no
                                    // thread started.
                                    if (!TextUtils.isEmpty(langUrl)
                                            && !TextUtils.isEmpty(langVersion)
                                            && !TextUtils.isEmpty(langConst)) {
                                        // The cache key appends lang_const to a fixed prefix, so
                                        // each language constant keeps its own stored version;
                                        // lang_const X, for example, uses key
                                        // current_lang_versionX.
                                        String cachedVersion = SdkUtil.getEncryptedPref(
                                                "com.privirix.qcabroadsdk.ProtocolCache",
                                                "current_lang_version" + langConst);
                                        // A download happens when no version is stored or the
                                        // stored one differs from lang_version; an equal version
                                        // loads the file from disk instead.
                                        if (TextUtils.isEmpty(cachedVersion)
                                                || !langVersion.equals(cachedVersion)) {
                                            // Download new language file
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // File I/O and parsing run on a new thread, and cb
                                                    // is called from that thread once the work ends.
                                                    try {
                                                        // The file name is the package name followed by
                                                        // lang_const and .json; package com.example.app with
                                                        // lang_const X gives com.example.appX.json.
                                                        String jsonName = activity.getApplicationContext().getPackageName()
                                                                + langConst + ".json";
                                                        String path = SdkUtil.downloadFile(
                                                                activity.getApplicationContext(), langUrl, jsonName);
                                                        // An empty path from SdkUtil.downloadFile, or an
                                                        // empty file, is treated as a failed download and
                                                        // empties the string cache.
                                                        if (!TextUtils.isEmpty(path)) {
                                                            String json = SdkUtil.readTextFile(path);
                                                            if (!TextUtils.isEmpty(json)) {
                                                                Log.d("SDKConfig", "language_config jsonData = " + json);
                                                                // The JSON is parsed before the cache is cleared, so
                                                                // malformed JSON throws into the catch and leaves
                                                                // the previous strings in place.
                                                                JSONObject langObj = new JSONObject(json);
                                                                SdkStringKeys.stringCache.clear();
                                                                // Only keys listed in SdkStringKeys.sdkStringKeys
                                                                // are copied; keys missing or empty in the file stay
                                                                // out of the cache, and extra keys in the file are
                                                                // ignored.
                                                                for (String key : SdkStringKeys.sdkStringKeys) {
                                                                    String value = langObj.optString(key);
                                                                    if (!TextUtils.isEmpty(value)) {
                                                                        Log.d("SDKConfig", "language_config json key = " + key + ", value = " + value);
                                                                        SdkStringKeys.stringCache.put(key, value);
                                                                    }
                                                                }
                                                                // The version is stored only after a successful
                                                                // parse, so a failed or empty download leaves the
                                                                // stored version different and the next call
                                                                // downloads again.
                                                                SdkUtil.saveEncryptedPref(
                                                                        "com.privirix.qcabroadsdk.ProtocolCache",
                                                                        "current_lang_version" + langConst,
                                                                        langVersion);
                                                            } else {
                                                                SdkStringKeys.stringCache.clear();
                                                            }
                                                        } else {
                                                            SdkStringKeys.stringCache.clear();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Reached after success, after an empty download and
                                                    // after any caught exception, so cb receives a
                                                    // non-null Object from this thread in each of those
                                                    // cases.
                                                    if (cb != null) cb.onResult(new Object());
                                                }
                                            }).start();
                                        } else {
                                            // Load cached file
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String jsonName = activity.getApplicationContext().getPackageName()
                                                                + langConst + ".json";
                                                        String dirPath = null;
                                                        // The external files directory is preferred when
                                                        // external storage is mounted or not removable, and
                                                        // it is created if missing; if that is not the case
                                                        // or the directory is null, the internal files
                                                        // directory is used.
                                                        if (Environment.MEDIA_MOUNTED.equals(
                                                                Environment.getExternalStorageState())
                                                                || !Environment.isExternalStorageRemovable()) {
                                                            File externalDir = activity.getApplicationContext()
                                                                    .getExternalFilesDir(null);
                                                            if (externalDir != null) {
                                                                if (!externalDir.exists()) {
                                                                    externalDir.mkdirs();
                                                                }
                                                                dirPath = externalDir.getAbsolutePath();
                                                            }
                                                        }
                                                        if (TextUtils.isEmpty(dirPath)) {
                                                            dirPath = activity.getApplicationContext()
                                                                    .getFilesDir().getAbsolutePath();
                                                        }
                                                        // The same file name as on the download path is
                                                        // appended to the chosen directory.
                                                        dirPath = dirPath + File.separator + jsonName;
                                                        // A missing file empties the string cache even
                                                        // though the stored version matched.
                                                        if (new File(dirPath).exists()) {
                                                            if (!TextUtils.isEmpty(dirPath)) {
                                                                String json = SdkUtil.readTextFile(dirPath);
                                                                if (!TextUtils.isEmpty(json)) {
                                                                    Log.d("SDKConfig", "language_config2 jsonData = " + json);
                                                                    // As on the download path, clearing comes after
                                                                    // parsing, so a parse failure keeps the old strings.
                                                                    JSONObject langObj = new JSONObject(json);
                                                                    SdkStringKeys.stringCache.clear();
                                                                    for (String key : SdkStringKeys.sdkStringKeys) {
                                                                        String value = langObj.optString(key);
                                                                        if (!TextUtils.isEmpty(value)) {
                                                                            Log.d("SDKConfig", "language_config2 json key = " + key + ", value = " + value);
                                                                            SdkStringKeys.stringCache.put(key, value);
                                                                        }
                                                                    }
                                                                } else {
                                                                    SdkStringKeys.stringCache.clear();
                                                                }
                                                            } else {
                                                                SdkStringKeys.stringCache.clear();
                                                            }
                                                        } else {
                                                            SdkStringKeys.stringCache.clear();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (cb != null) cb.onResult(new Object());
                                                }
                                            }).start();
                                        }
                                    } else {
                                        SdkStringKeys.stringCache.clear();
                                        if (cb != null) cb.onResult(new Object());
                                    }
                                } else {
                                    // A false status here, like a non-200 code below, leaves the
                                    // language statics already set above in place and does not
                                    // touch the string cache.
                                    if (cb != null) cb.onResult(new Object());
                                }
                            } else {
                                if (cb != null) cb.onResult(new Object());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (cb != null) cb.onResult(new Object());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        Log.e("SDKConfig", "language_config failed " + code + " " + msg);
                        // A transport error is the only reply path that gives cb null; nothing is
                        // cleared or retried.
                        if (cb != null) cb.onResult(null);
                    }
                }, false);
    }

    // -------------------------------------------------------------------------
    // Install referrer
    // -------------------------------------------------------------------------

    /**
     * Reports the install referrer data to the SDK server.
     *
     * @param referrerUrl     the install referrer URL
     * @param referrerClick   value sent as {@code install_at}
     * @param installTime     value sent as {@code referrer_time}
     * @param successCallback callback on success
     * @param retry           number of retries remaining
     */
    public static void reportReferrer(final String referrerUrl,
                                      final long referrerClick,
                                      final long installTime,
                                      final Runnable successCallback,
                                      final int retry) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());

        HashMap<String, Object> dataMap = new HashMap<>();
        // The body holds a fixed type of 2 plus the three referrer values, with the two longs
        // placed under the keys named in the parameter docs.
        dataMap.put("type", 2);
        dataMap.put("install_url", referrerUrl);
        dataMap.put("install_at", referrerClick);
        dataMap.put("referrer_time", installTime);

        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/referrer")},
                headers, dataMap, HttpClient.HttpMethod2.POST,
                new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String msg) {
                        // Failures here only log; successCallback runs only when the reply's
                        // status is true.
                        if (msg == null) {
                            Log.e("SDKConfig", "referrer onSuccess method ： msg null");
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(msg);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                if (successCallback != null) successCallback.run();
                            } else {
                                Log.i("SDKConfig", "referrer onSuccess respMsg : " + obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        if (e instanceof TimeoutException
                                || e instanceof SocketTimeoutException
                                || e instanceof UnknownHostException) {
                            // Same countdown as reportActivation: retry 3 allows three attempts
                            // when each one fails by timeout or unknown host, and any other error
                            // stops at once.
                            int newRetry = retry - 1;
                            if (newRetry > 0) {
                                reportReferrer(referrerUrl, referrerClick, installTime,
                                        successCallback, newRetry);
                                return;
                            }
                        }
                        // The caller gets no signal of failure; only this log records it.
                        Log.e("SDKConfig", "referrer failed " + code + " " + msg);
                    }
                }, true);
    }

    // -------------------------------------------------------------------------
    // Region enum
    // -------------------------------------------------------------------------

    /**
     * Server regions.
     */
    public enum Region {
        None,
        Singapore
    }
}
