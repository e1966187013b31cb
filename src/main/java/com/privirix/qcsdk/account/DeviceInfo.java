/*
 * Gathers device facts for the SDK: a stable device id, a coarse network class and the SIM
 * operator. getDeviceId prefers the system ANDROID_ID and falls back to a random UUID kept in
 * encrypted preferences via SdkUtil. getNetworkType reads ConnectivityManager on each call, while
 * refreshNetworkState stores its only lasting result in the static simOperator. transportTypes and
 * transportNames are parallel arrays walked together by index.
 */
package com.privirix.qcsdk.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    /**
     * Holds "code:name" of the SIM operator once refreshNetworkState has seen a ready SIM; stays
     * "none" until then.
     */
    public static String simOperator = "none";
    /**
     * Returns ANDROID_ID, or when it is empty a UUID read from the encrypted UUIDCache preference,
     * generated and saved there on first use. Dashes are stripped, so a 36-character UUID becomes
     * 32 characters. If reading the preference throws, null is returned; if only the save throws,
     * the new unsaved UUID is returned and a later call generates a different one.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = null;
            try {
                deviceId = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.UUIDCache", "last_uuid");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.UUIDCache", "last_uuid", deviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.replace("-", "");
        }

        return deviceId;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", "5G" or "UNKNOWN". Wi-Fi wins whenever it is connected or
     * connecting, even if mobile is also up; otherwise the mobile state must be connected or
     * connecting and the subtype picks the class. Any exception, such as a null subtype name
     * reaching the default branch, ends in "UNKNOWN".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "UNKNOWN";
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                return "UNKNOWN";
            }
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                State state = wifiInfo.getState();
                if ((state != null && (state == State.CONNECTED || state == State.CONNECTING))) {
                    return "WIFI";
                }
            }
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                State state = mobileInfo.getState();
                String subTypeName = mobileInfo.getSubtypeName();
                // The class comes from the active network's subtype, not from mobileInfo, while
                // the connected check uses mobileInfo.
                int subType = activeNetInfo.getSubtype();
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return "2G";

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return "3G";

                        case TelephonyManager.NETWORK_TYPE_LTE:
                        // Subtypes 19 and 20 are matched by raw value; the networkTypeNames table
                        // lists them as LTE_CA and NR.
                        case 19:
                            return "4G";

                        case 20:
                            return "5G";

                        default:
                            // some ROMs only report 3G subtypes by name
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA") ||
                                    subTypeName.equalsIgnoreCase("WCDMA") ||
                                    subTypeName.equalsIgnoreCase("CDMA2000")) {
                                return "3G";
                            }

                            return "UNKNOWN";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "UNKNOWN";
    }


    /**
     * Runs AdvertisingIdFetcher with this context and a null second argument on a new background
     * thread and returns at once.
     */
    public static void startNetworkProbe(Context activity) {
        new Thread(new AdvertisingIdFetcher(activity, null)).start();
    }
    /**
     * Only the SIM operator step has a lasting effect. Both connectivity branches return early
     * when there is no active network (API 23 and later) or it is not connected (older releases),
     * so simOperator is then left unchanged; a null ConnectivityManager skips straight to the SIM
     * step.
     */
    public static void refreshNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return;
                }
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities == null) {
                    return;
                }
                // Matches capabilities against transportTypes and takes the same-index name from
                // transportNames.
                for (int i = 0; i < transportTypes.length; ++i) {
                    if (networkCapabilities.hasTransport(transportTypes[i])) {
                        String transportName = transportNames[i];
                    }
                }
            } else {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    return;
                }
                String typeName = activeNetworkInfo.getTypeName();
                String subtypeName = activeNetworkInfo.getSubtypeName();
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Requires SIM_STATE_READY; any other state keeps the previous simOperator value,
            // including the initial "none".
            if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                String operatorCode = telephonyManager.getSimOperator();
                String operatorName = telephonyManager.getSimOperatorName();
                simOperator = operatorCode + ":" + operatorName;
            }
        }
    }

    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public String label = null;

    /**
     * Indexed by the TelephonyManager subtype value, 0 through 20, so networkTypeNames[13] is
     * "LTE".
     */
    public static final String[] networkTypeNames = {
            "UNKNOWN",//0; 未知。
            "GPRS",//1; GPRS.
            "EDGE",//2; EDGE.
            "UMTS",//3; UMTS.
            "CDMA",//4; CDMA: Either IS95A or IS95B.
            "EVDO_0",//5; EVDO revision 0.
            "EVDO_A",//6; EVDO revision A.
            "1xRTT",//7; 1xRTT.
            "HSDPA",//8; HSDPA.
            "HSUPA",//9; HSUPA.
            "HSPA",//10;// HSPA.
            "IDEN",//11； iDen.
            "EVDO_B",//12;// EVDO revision B.
            "LTE",//13;// LTE.
            "EHRPD",//14; EHRPD.
            "HSPAP",//15; HSPA+;
            "GSM",//16; GSM.
            "TD_SCDMA",//17; TD-SCDMA.
            "IWLAN",//18; IWLAN.
            "LTE_CA",//19; LTE_CA.
            "NR",//20; NR.
    };
    public static String cachedValue = null;

    /**
     * Must stay the same length and order as transportNames, which refreshNetworkState reads at
     * the matching index.
     */
    public static final int[] transportTypes = {
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_BLUETOOTH,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN,
            // Indicates this network uses a Wi-Fi Aware transport
            NetworkCapabilities.TRANSPORT_WIFI_AWARE,
            //  Indicates this network uses a LoWPAN transport
            NetworkCapabilities.TRANSPORT_LOWPAN
    };
    public static final String[] transportNames = { "CELLULAR", "WIFI", "BLUETOOTH", "ETHERNET", "VPN", "WIFI_AWARE", "LoWPAN"};


}
