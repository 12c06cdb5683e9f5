package com.altetix.pokerlegends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.altetix.pokerlegends";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "comm";
    public static final int VERSION_CODE = 35;
    public static final String VERSION_NAME = "1.0";
}
