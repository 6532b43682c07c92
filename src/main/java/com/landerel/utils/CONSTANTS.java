package com.landerel.utils;

public class CONSTANTS {

    /**
     * Play modes of a play list. QPlayController sends ordinal() as MediaInfo's PLAY_MODE_*, so
     * the order is fixed.
     */
    public enum PlayMode {
        NORMAL,
        SINGLE_LOOP,
        LIST_LOOP,
        SHUFFLE
    }
}
