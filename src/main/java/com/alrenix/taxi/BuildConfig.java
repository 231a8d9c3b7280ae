package com.alrenix.taxi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.SampleCab.taxi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sampleCab";
    public static final int VERSION_CODE = 58;
    public static final String VERSION_NAME = "5.0.1.1";
}
