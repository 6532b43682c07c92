// Stand-in for the host app's module bus: the registry of modules by name.
package com.norlelor.video.module.icommunication;

import java.util.concurrent.ConcurrentHashMap;

public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final ConcurrentHashMap<String, BaseCommunication<ModuleBean>> modules = new ConcurrentHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModule(String name, BaseCommunication<ModuleBean> module) {
        modules.put(name, module);
    }

    public BaseCommunication<ModuleBean> getModule(String name) {
        return modules.get(name);
    }
}
