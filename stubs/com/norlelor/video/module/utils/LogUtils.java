// Stand-in for the host app's module bus logger: writes to Android's log.
package com.norlelor.video.module.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("ModuleBus", Log.DEBUG);
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
