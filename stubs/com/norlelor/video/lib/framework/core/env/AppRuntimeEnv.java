// Stand-in for the host app's runtime environment: the values that the host sets.
package com.norlelor.video.lib.framework.core.env;

public final class AppRuntimeEnv {
    private static final AppRuntimeEnv INSTANCE = new AppRuntimeEnv();
    private volatile String defaultUserId;

    public static AppRuntimeEnv get() {
        return INSTANCE;
    }

    public String getDefaultUserId() {
        return defaultUserId;
    }

    public void setDefaultUserId(String defaultUserId) {
        this.defaultUserId = defaultUserId;
    }
}
