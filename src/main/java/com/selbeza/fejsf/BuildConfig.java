package com.selbeza.fejsf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selbeza.fejsf.qc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleJp";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.2.7";
  public static final String channel = "GoogleJP";
  public static final boolean debug = false;
  public static final String IRONSOURCE_KEY = "YOUR_IRONSOURCE_APP_KEY";
  public static final String gameId = "fejsf_japan";
  public static final int severArea = 0;
  public static final int NetWorkCheckState = 3;
}
