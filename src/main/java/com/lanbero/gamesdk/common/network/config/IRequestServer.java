package com.lanbero.gamesdk.common.network.config;

/**
 * Scheme and host (no trailing slash) a request goes to.
 */
public interface IRequestServer {
    String getHost();
}
