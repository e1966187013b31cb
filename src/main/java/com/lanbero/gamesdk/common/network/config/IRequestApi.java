package com.lanbero.gamesdk.common.network.config;

/**
 * Path (with any query already on it) of a request. The object's own fields are the parameters:
 * query parameters for GET, the JSON body for POST when no body is given.
 */
public interface IRequestApi {
    String getApi();
}
