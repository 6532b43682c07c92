/*
 * Returns a fixed SDK version label through a static getter.
 */
package com.norlelor.android.dlna.sdk;

public class SDKVersion {
    private static String version = "2019-07-17-01[QIMO]";

    public static String getSDKVersion() {
        return version;
    }
}
