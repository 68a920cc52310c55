/*
 * Holds fixed build settings as compile-time constants: the app's identity, build type and flavor,
 * version, channel, and on/off switches for optional features such as crash reports, analytics,
 * logging, update checks and debug tools.
 */
package com.lorrelix.softkeyboard.uzbekistan;

/**
 * Every field is a constant expression, so javac copies the values into the code that reads them,
 * and callers must be recompiled after any change here.
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrelix.softkeyboard.uzbekistan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uzbek";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.4.0";
  public static final boolean ENABLE_CRASH_REPORT = false;
  public static final String SERVICE_APP_ID = "YOUR_APP_ID";
  public static final boolean ENABLE_ANALYTICS = false;
  public static final boolean ENABLE_LOGGING = false;
  public static final boolean ENABLE_UPDATE_CHECK = false;
  public static final String CHANNEL_CODE = "uzyu";
  public static final boolean ENABLE_FEATURE_FLAG = true;
  public static final boolean ENABLE_DEBUG_MENU = false;
  /**
   * Holds the same string as APPLICATION_ID, so the two must be changed together.
   */
  public static final String PACKAGE_NAME = "com.lorrelix.softkeyboard.uzbekistan";
  public static final boolean ENABLE_STRICT_MODE = false;
  public static final boolean ENABLE_PROXY = false;
  public static final boolean ENABLE_MOCK_SERVER = false;
  public static final String BUILD_TOKEN = "YOUR_BUILD_TOKEN";
  public static final String BUILD_DATE = "20190704";
}
