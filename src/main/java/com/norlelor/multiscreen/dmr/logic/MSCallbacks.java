package com.norlelor.multiscreen.dmr.logic;

import com.norlelor.multiscreen.dmr.IGalaMSExpand;

/**
 * Holds the host's player that the phone's requests are handed to.
 */
public class MSCallbacks {
    private static volatile IGalaMSExpand sGalaMS;

    public static IGalaMSExpand getGalaMS() {
        return sGalaMS;
    }

    public static void setGalaMS(IGalaMSExpand galaMS) {
        sGalaMS = galaMS;
    }
}
