package com.norlelor.multiscreen.dmr.util;

import android.util.Log;

/**
 * The module's log, switched by MultiScreenHelper.setDlnaLogEnabled. A type marks the direction of
 * a message between the phone and this module.
 */
public class MSLog {
    private static final String TAG = "MultiScreen";
    private static volatile boolean sEnabled = true;

    public enum LogType {
        MS_TO_PHONE,
        MS_FROM_PHONE
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg, LogType type) {
        if (sEnabled) {
            Log.d(TAG, "[" + type + "] " + msg);
        }
    }
}
