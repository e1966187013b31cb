package com.privirix.qcsdk.account;

/**
 * Screen size of the device, as last measured (AgeVerifyDialog).
 */
public class DeviceUtil {
    public static DeviceUtil instance;
    public static int screenWidth;
    public static int screenHeight;

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }
}
