package com.norlelor.multiscreen.dmr;

/**
 * Counts the seeks the player accepted and has not finished yet. While one is pending, the phone
 * gets no position (PSListenerImpl.onGetPosition answers -1).
 */
public class SeekCounter {
    private static final SeekCounter sSeekCounter = new SeekCounter();
    private int mPending;

    public static SeekCounter getSeekCounter() {
        return sSeekCounter;
    }

    public synchronized void doSeek() {
        mPending++;
    }

    /**
     * Ends one pending seek; without one it does nothing.
     */
    public synchronized void finishSeek() {
        if (mPending > 0) {
            mPending--;
        }
    }

    public synchronized boolean isSeeking() {
        return mPending > 0;
    }
}
