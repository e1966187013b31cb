package com.lanbero.gamesdk.common.beans;

/**
 * data of the network probe reply: when to probe again, in milliseconds.
 */
public class NetWorkStateDate {

    private long intervalTime;

    public long getIntervalTime() {
        return intervalTime;
    }
}
