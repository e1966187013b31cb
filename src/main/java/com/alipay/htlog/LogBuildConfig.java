/*
 * Fixed build constants for this module: release build, debugging off.
 */
package com.alipay.htlog;

public final class LogBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.examplegames.htlog";
    public static final String BUILD_TYPE = "release";
}
