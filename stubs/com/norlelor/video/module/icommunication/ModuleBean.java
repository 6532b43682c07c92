// Stand-in for the host app's module bus: one request, addressed by module id and action code,
// with its arguments by name ("arg0", "arg1", ...).
package com.norlelor.video.module.icommunication;

import java.util.HashMap;
import java.util.Map;

public final class ModuleBean {
    private int module;
    private int action;
    private final Map<String, Object> args = new HashMap<>();

    private ModuleBean() {
    }

    public static ModuleBean obtain(int module, int action) {
        ModuleBean bean = new ModuleBean();
        bean.module = module;
        bean.action = action;
        return bean;
    }

    /** Empties a bean once its receiver has handled it. */
    public static void release(ModuleBean bean) {
        if (bean != null) {
            bean.args.clear();
            bean.module = 0;
            bean.action = 0;
        }
    }

    public ModuleBean putArg(String name, Object value) {
        args.put(name, value);
        return this;
    }

    public Object getArg(String name) {
        return args.get(name);
    }

    public int getModule() {
        return module;
    }

    public int getAction() {
        return action;
    }
}
