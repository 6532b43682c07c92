// Stand-in for the host app's framework logger: writes to Android's log.
package com.norlelor.video.lib.framework.core.utils;

import android.util.Log;

public final class LogUtils {
    public static boolean mIsDebug = true;

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
