package com.brinebex.gardroid;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brinebex.gardroid";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "premium";
    public static final int VERSION_CODE = 157;
    public static final String VERSION_NAME = "1.18.3";
}
