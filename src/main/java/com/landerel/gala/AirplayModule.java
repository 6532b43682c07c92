/*
 * A service module whose init does nothing, whose start returns false and whose stop returns true,
 * with no state.
 */
package com.landerel.gala;

import android.content.Context;

/**
 * 封装airplay相关
 *
 */
public class AirplayModule extends ServiceModule {
    private static final String TAG = "AirplayModule";

    @Override
    public void init(PSMessageListener psListener, PSConfigInfo configInfo) {

    }

    @Override
    public boolean start(Context context) {
        return false;
    }

    @Override
    public boolean stop() {
        return true;
    }
}
