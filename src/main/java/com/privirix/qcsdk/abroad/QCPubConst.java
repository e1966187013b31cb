/*
 * Holds shared constants and no logic: string keys for product, price and purchase data, pay
 * channel names, integer billing result codes, app package names, language tags (plain two-letter
 * codes plus zh_CN, zh_TW and en_AU with a region), activity request codes, push platform names
 * and permission config keys. Several keys share one string, so they name the same entry.
 */
package com.privirix.qcsdk.abroad;

public final class QCPubConst {

    /**
     * A user property is passed as two entries, one holding its name and one its value.
     */
    public static final String KeyUserPropertyName = "user_property_name";
    public static final String KeyUserPropertyValue = "user_property_value";

    /**
     * "google" and "googleplay" are separate values, so a comparison against one does not match
     * the other.
     */
    public static final String PAY_TYPE_GOOGLE = "google";

    public static final String PAY_TYPE_GOOGLE_PLAY = "googleplay";

    public static final String PAY_TYPE_AMAZON = "amazon";

    /**
     * 华为AppGallery
     */
    public static final String PAY_TYPE_HUAWEI = "huawei";

    /**
     * 三星Galaxy Store
     */
    public static final String PAY_TYPE_SAMSUNG_STORE = "samsungstore";

    public static final String PAY_TYPE_ONE_STORE = "onestore";

    public static final String KeyName_SKUs = "sku_list";

    public static final String KeyName_SKU = "sku";

    public static final String KeyName_ServerID = "server_id";

    public static final String KeyDefEvent = "def_event";

    public static final String KeyName_Extra = "extra";

    public static final String KeyName_ProductName = "product_name";

    public static final String KeyName_ProductDesc = "product_desc";

    public static final String KeyName_USD = "usd_price";

    /**
     * The key text written for this constant is cny_cent, while KeyCnyPrice below uses cny_price,
     * so the two are different entries.
     */
    public static final String KeyName_RMB = "cny_cent";

    public static final String KeyProductDesc = "sku_desc";

    /**
     * Same string as KeyName_SKU, so both constants address one entry.
     */
    public static final String KeyProductId = "sku";

    public static final String KeyCurrency = "currency";

    /**
     * KeyPrice and KeyName_PRICE below are both "price" and address one entry.
     */
    public static final String KeyPrice = "price";

    public static final String KeyCnyPrice = "cny_price";

    public static final String KeyName_PRICE = "price";

    public static final String KeyName_CurrencyCode = "currency_code";

    public static final String KeyName_SKUType = "sku_type";

    /**
     * Example of the rule in the comment: a price of 4.99 is stored as 4990000.
     */
    public static final String KeyName_PriceAmountMicros =
            "price_amount_micros"; // sku 价格的 micro multi of the currency
    // 将price × 1,000,000

    public static final String KeyName_MARKPETPLACES = "markpetplace_list";

    public static final String KeyName_PurchaseToken = "purchase_token";

    public static final String KeyName_PurchaseJson = "purchase_json";

    public static final String KeyName_PurchaseSign = "purchase_sign";

    /**
     * The key text is out_trade_no, unrelated to the constant's name; KeyName_OrderId below is a
     * separate order_id entry.
     */
    public static final String KeyName_GoogleOrderId = "out_trade_no";

    public static final String KeyName_OrderId = "order_id";

    public static final String KeyName_ReceiptId = "receipt_id";

    public static final String KeyName_NotifyURL = "notify_url";
    public static final String KeyName_Channel = "channel";
    public static final String KeyName_CpOrderId = "cp_order_id";
    public static final String KeyName_PurchaseIsAutoRenewing = "purchase_is_auto_renewing";

    /**
     * Result codes run 0 for OK, -1 for unspecified, 1 to 17 in sequence, then 20 for an owned
     * record; no constant here uses 18 or 19. Iab_OK and Iab_Purchased are distinct values, 0 and
     * 1.
     */
    public static final int Iab_OK = 0;
    public static final int Iab_Unspecified = -1;
    public static final int Iab_Purchased = 1;
    public static final int Iab_Pending = 2;
    public static final int Iab_Cancelled = 3;
    public static final int Iab_VerificationFailed = 4;
    public static final int Iab_ServiceBroken = 5;
    public static final int Iab_ServiceUnavailable = 6;
    public static final int Iab_NeedConsumption = 7;
    public static final int Iab_CannotConsume = 8;
    public static final int Iab_NotOwned = 9;
    public static final int Iab_NotLogin = 10;
    public static final int Iab_CheckError = 11;
    public static final int Iab_PurchasedLimit = 12;
    public static final int Iab_ProductInvalid = 13;
    public static final int Iab_PurchasedVerifyInvalid = 14;
    public static final int Iab_PurchasedServiceError = 15;
    public static final int Iab_ParamError = 16;
    public static final int Iab_NetError = 17;

    public static final int Iab_OwnedRecord = 20;

    /**
     * Facebook app package name
     */
    public static final String Facebook = "com.facebook.katana";
    /**
     * Twitter app package name
     */
    public static final String Twitter = "com.twitter.android";

    public static final String Line = "jp.naver.line.android";

    public static final String Instagram = "com.instagram.android";

    /**
     * This constant and the next hold two different package names, so a check against one does not
     * find the other.
     */
    public static final String TikTok = "com.ss.android.ugc.trill";

    public static final String Zhiliaoapp = "com.zhiliaoapp.musically";

    /**
     * 简体中文
     */
    public static final String SIMPLIFIED_CHINESE = "zh_CN";

    /**
     * 繁体中文
     */
    public static final String TRADITIONAL_CHINESE = "zh_TW";

    /**
     * 英语
     */
    public static final String ENGLISH = "en";

    /**
     * 韩语
     */
    public static final String Korean = "ko";

    /**
     * 日语
     */
    public static final String Japanese = "ja";

    /**
     * 越南语
     */
    public static final String Vietnam = "vi";

    /**
     * 泰语
     */
    public static final String Thai = "th";

    /**
     * 印尼语
     */
    public static final String Indonesian = "id";

    /**
     * 西班牙语
     */

    public static final String Spanish = "es";

    /**
     * 法语
     */

    public static final String French = "fr";

    /**
     * 德语
     */
    public static final String German = "de";

    /**
     * 意大利语
     */
    public static final String Italian = "it";

    /**
     * 葡萄牙语
     */
    public static final String Portuguese = "pt";

    // 用于适配huawei
    public static final int RC_HUAWEI_SIGN_IN = 9010;

    /**
     * The three request codes 9010, 9011 and 9012 differ so a returned activity result can be
     * matched to the request that started it; a new code added beside them needs a value not
     * already taken.
     */
    public static final int RC_HUAWEI_SIGN_IN2 = 9011;

    public static final int RC_HUAWEI_PURCHASE_IAP = 9012;

    /**
     * AUSTRALIAN
     */
    public static final String ENGLISH_AU = "en_AU";

    /**
     * Push platform names are upper-case strings, and an equals check is case-sensitive.
     */
    public static final String PUSH_PLATFORM_APNS = "APNS";

    public static final String PUSH_PLATFORM_FIREBASE = "FIREBASE";

    public static final String PUSH_PLATFORM_GETUI = "GETUI";

    public static final String PUSH_PLATFORM_JPUSH = "JPUSH";

    public static final String KeyMethod = "method";

    /**
     * Keys for a permission request config: the language, description and hint texts, the reject
     * result and the lists of requested and required permissions.
     */
    public static final String kAddDefaultPermissionHint = "add_default_permission_hint";
    public static final String kConfigLanguage = "language";
    public static final String kPermissionDesc = "permission_description";
    public static final String kPermissionHint = "permission_hint";
    public static final String kPermissionRejectResult = "permission_reject_result";
    public static final String kPermissions = "permissions";
    public static final String kRequiredPermissions = "required_permissions";
}
