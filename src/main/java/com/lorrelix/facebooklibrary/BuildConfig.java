package com.lorrelix.facebooklibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrelix.facebooklibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uzbek";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
