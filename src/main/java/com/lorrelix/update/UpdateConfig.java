/*
 * Fixed build constants for the update module: package name, channel, language, version code and
 * name, and a debug switch.
 */
package com.lorrelix.update;

public final class UpdateConfig {
    public static final String PACKAGE_NAME = "com.lorrelix.update";
    public static final String CHANNEL = "release";
    public static final String LANGUAGE = "uzbek";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
}
