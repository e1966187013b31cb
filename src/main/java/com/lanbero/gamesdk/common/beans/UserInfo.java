package com.lanbero.gamesdk.common.beans;

/**
 * combUser of the login reply, stored as "userinfo" and replied to the game as a map.
 */
public class UserInfo {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
