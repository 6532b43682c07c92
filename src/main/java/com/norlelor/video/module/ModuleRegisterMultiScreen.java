package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.multiscreen.dmr.MultiScreenModule;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterMultiScreen {
	/**
	 * register multiScreen Module
	 * 
	 * @param hostProcessName: 
	 * which Process(native or host) you want to register multiScreen Module, like: com.norlelor.video.tab 
	 */
	public static void registerModules(Context context, String hostProcessName) {
		String[] processNames = {hostProcessName};
		List<String> processArray = Arrays.asList(processNames);

		// 	ModuleManager logic
		if(processArray.contains(ModuleManager.getCurrentProcessName())) { 
			ModuleManager.registerModule("MultiScreen", MultiScreenModule.getInstance());
		}
		// 	ModuleManager logic end

		// ModuleCenter logic
		// 1. init Module-Process Map
		ModuleCenter.getInstance().initModuleProcessMap("MultiScreen", processArray);
		// 2. init Module-Key-Object Map
		ModuleCenter.getInstance().initModuleInstanceMap("MultiScreen", "com.norlelor.multiscreen.dmr.MultiScreenModule", MultiScreenModule.getInstance());
		// ModuleCenter logic end

		// ModuleManager logic
		com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule("MultiScreen", MultiScreenModule.getInstance());
		// ModuleManager logic end
	}

	/**
	 * register multiScreen Module in native process
	 */
	public static void registerModules(Context context) {
		// The app's package name is the default name of its main process.
		registerModules(context, context.getPackageName());
	}
}
