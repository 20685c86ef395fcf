package com.belsator.sensorsimulator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_DATE = "2024-03-26 13:04:59";
  public static final String APPLICATION_ID = "com.belsator.sensorsimulator";
  public static final String BUILD_TYPE = "release";
  public static final String APP_VERSION = "2.10";
  public static final String GIT_HASH = "fe86cf1";
  public static final String VERSION_NAME = "2.10";
  public static final int VERSION_CODE = 210;
  public static final String SERVICE_URL = "https://sensor-api.example/api/";
}
