// Stand-in for the host app's v2 module manager: the modules hosted in this process.
package com.norlelor.video.module.v2;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleManager {
    private static final Map<String, Object> MODULES = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    public static void registerModule(String name, Object module) {
        MODULES.put(name, module);
    }
}
