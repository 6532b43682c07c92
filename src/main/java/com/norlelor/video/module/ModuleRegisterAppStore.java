/*
 * Registers the AppStore module singleton with the module registries: with the v2 ModuleManager
 * only when running in the named process, and in every case with ModuleCenter's process and
 * instance maps and with the icommunication ModuleManager.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.appstore.modulemanager.AppStoreModule;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterAppStore {

    public static void registerModules(Context context, String processName) {
        // The single process name is wrapped in a list because initModuleProcessMap takes a list
        // of processes.
        final List<String> proc = Arrays.asList(processName);
        if (proc.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("AppStore", AppStoreModule.getInstance());
        } 

        ModuleCenter.getInstance().initModuleProcessMap("AppStore", 
            proc);
        ModuleCenter.getInstance().initModuleInstanceMap("AppStore", 
            "com.norlelor.video.appstore.modulemanager.AppStoreModule", AppStoreModule.getInstance());
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(
            "AppStore", 
            AppStoreModule.getInstance());
    }

    public static void registerModules(Context context) {
        // Passing the current process name makes the check in the other overload compare that name
        // against itself.
        registerModules(context, ModuleManager.getCurrentProcessName());
    }
}
