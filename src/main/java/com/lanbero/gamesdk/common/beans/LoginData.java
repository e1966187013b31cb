/*
 * Groups the three parts of a login reply's data; each getter returns null when its key was
 * missing from the JSON.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * data of the login reply (/comb-login-server/api/v1/login).
 */
public class LoginData {

    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public UserInfo getCombUser() {
        return combUser;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
