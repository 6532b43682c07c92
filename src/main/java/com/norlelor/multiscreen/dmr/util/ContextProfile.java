package com.norlelor.multiscreen.dmr.util;

import android.content.Context;

/**
 * The application context the module was initialized with.
 */
public class ContextProfile {
    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
