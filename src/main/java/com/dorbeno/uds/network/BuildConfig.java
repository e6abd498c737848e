package com.dorbeno.uds.network;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorbeno.uds.network";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100070;
  public static final String VERSION_NAME = "SANUC-0.1.0-70";
  public static final String REST_API_URL = "https://mobile-api.example/api/";
}
