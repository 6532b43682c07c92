package com.landerel.gala;

import android.content.Context;

/**
 * A casting service that PSServiceManager starts and stops on its service thread.
 */
public abstract class ServiceModule {
    /**
     * Runs once before any start; psListener receives the phone's requests.
     */
    public abstract void init(PSMessageListener psListener, PSConfigInfo configInfo);

    /**
     * Returns whether the service runs.
     */
    public abstract boolean start(Context context);

    public abstract boolean stop();
}
