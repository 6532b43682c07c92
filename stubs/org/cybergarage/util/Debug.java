// Stand-in for CyberLink's debug log switch: messages go to Android's log while it is on.
package org.cybergarage.util;

import android.util.Log;

public final class Debug {
    private static final String TAG = "CyberLink";
    private static volatile boolean enabled = false;

    private Debug() {
    }

    public static void on() {
        enabled = true;
    }

    public static void off() {
        enabled = false;
    }

    public static void message(String s) {
        if (enabled) {
            Log.d(TAG, s);
        }
    }
}
