/*
 * Fixed build constants for this module: release build, debugging off.
 */
package com.alipay.login;

public final class UserBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.examplegames.user";
    public static final String BUILD_TYPE = "release";
}
