/*
 * Plain holder with getters only, so its two strings are set only by field-level deserialization.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Ad setting of one placement.
 */
public class AdData {

    private String appToponAdId;
    private String adShowTp;

    public String getAppToponAdId() {
        return appToponAdId;
    }

    public String getAdShowTp() {
        return adShowTp;
    }
}
