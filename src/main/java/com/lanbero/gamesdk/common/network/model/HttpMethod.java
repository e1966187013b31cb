package com.lanbero.gamesdk.common.network.model;

/**
 * HTTP method of a download.
 */
public enum HttpMethod {
    GET
}
