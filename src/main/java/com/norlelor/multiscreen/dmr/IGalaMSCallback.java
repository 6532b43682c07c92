package com.norlelor.multiscreen.dmr;

/**
 * Pause and resume requests from the phone, handed to the host's player.
 */
public interface IGalaMSCallback {
    void onPause();

    void onResume();
}
