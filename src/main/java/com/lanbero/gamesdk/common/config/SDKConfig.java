package com.lanbero.gamesdk.common.config;

/**
 * Fallback game id for the policy pages when the app config has none.
 */
public class SDKConfig {
    public static String gameId;
}
