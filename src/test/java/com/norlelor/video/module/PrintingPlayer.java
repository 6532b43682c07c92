/*
 * Implements the player callbacks that the multiscreen side calls. Every callback goes through
 * call, which records and prints a description of it. The boolean callbacks return answer, while
 * the duration and position queries return the fields that tests set.
 */
package com.norlelor.video.module;

import com.norlelor.multiscreen.dmr.IGalaMSExpand;
import com.norlelor.multiscreen.dmr.model.msg.PushVideo;
import com.norlelor.multiscreen.dmr.model.type.Action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's player: prints and records every call it gets; tests choose its answers.
 */
public class PrintingPlayer implements IGalaMSExpand {
    /**
     * A CopyOnWriteArrayList, so a test can read or iterate the list while callbacks may be adding
     * to it from another thread.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** What the calls that return a boolean answer. */
    public volatile boolean answer = true;
    /**
     * Volatile, so a value a test writes is seen by whichever thread calls the player; both values
     * start at zero.
     */
    public volatile int duration;
    public volatile long position;

    /**
     * The call is recorded before the answer is returned, so it appears in the list even when
     * answer is false.
     */
    private boolean call(String call) {
        calls.add(call);
        System.out.println("player: " + call);
        return answer;
    }

    @Override
    public void onPushVideoEvent(PushVideo video) {
        call("onPushVideoEvent " + video);
    }

    @Override
    public void onPushPlayList(List<PushVideo> playList) {
        call("onPushPlayList " + playList);
    }

    @Override
    public boolean onActionChanged(Action action) {
        return call("onActionChanged " + action);
    }

    @Override
    public boolean onKeyChanged(int key) {
        return call("onKeyChanged " + key);
    }

    @Override
    public boolean onSeekChanged(long msec) {
        return call("onSeekChanged " + msec);
    }

    @Override
    public boolean onResolutionChanged(String resolution) {
        return call("onResolutionChanged " + resolution);
    }

    @Override
    public int onGetDuration() {
        call("onGetDuration");
        return duration;
    }

    @Override
    public long getPlayPosition() {
        call("getPlayPosition");
        return position;
    }

    @Override
    public void onPause() {
        call("onPause");
    }

    @Override
    public void onResume() {
        call("onResume");
    }
}
