// Stand-in for the host app's module center: which processes host a module, and its instance.
package com.norlelor.video.module.v2.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleCenter {
    private static final ModuleCenter INSTANCE = new ModuleCenter();
    private final Map<String, List<String>> processes = new ConcurrentHashMap<>();
    private final Map<String, Object> instances = new ConcurrentHashMap<>();

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public void initModuleProcessMap(String module, List<String> processNames) {
        processes.put(module, processNames);
    }

    public void initModuleInstanceMap(String module, String className, Object instance) {
        instances.put(module + "/" + className, instance);
    }
}
