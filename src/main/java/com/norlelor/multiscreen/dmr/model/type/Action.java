package com.norlelor.multiscreen.dmr.model.type;

/**
 * Actions handed to the player through IGalaMSExpand.onActionChanged.
 */
public enum Action {
    /** Leave playback. */
    BACK
}
