package com.lanbero.gamesdk.common.config;

/**
 * Held by AppSDK; this flavour reads nothing from it.
 */
public class AntiAddictionConfig {
}
