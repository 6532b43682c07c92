package com.landerel.gala;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.landerel.gala";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ott";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    public static final String COMMIT_ID = "3cb1071";
    public static final String QIMO_COMMIT_ID = "569b53b";
}
