package com.brimemex.xxajh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.soubure";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jpGpObb";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "0.1.6";
  public static final int mainSize = 1833945519;
  public static final String FLAVOR_channel = "GpObb";
  public static final String FLAVOR_region = "jp";
  public static final String jp = "jp";
}
