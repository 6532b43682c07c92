/*
 * Tests how StateProperties dispatches changes to observer methods marked @BindProp. Observer
 * binds a one-argument volume method, a two-argument volume method that also gets the old value
 * and has @AllowDuplicate, and a title method with @InMainThread that records whether it ran on
 * the main looper. The tests check that adding an observer twice gives single calls and that a
 * repeated value reaches only the @AllowDuplicate method. They also check that setSilently stores
 * a value without notifying, and that a main-thread call waits for the main looper and is dropped
 * if the observer is removed first.
 */
package com.telledex.tvguotools.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telledex.tvguotools.util.StateProperties.PropObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatePropertiesTest {
    public static class Observer implements PropObserver {
        /**
         * A copy-on-write list, since entries may be added on a worker or the main looper while
         * the test thread copies or compares the list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @BindProp("volume")
        public void onVolume(Object value) {
            calls.add("volume " + value);
        }

        @BindProp("volume")
        @AllowDuplicate
        public void onEveryVolume(Object old, Object value) {
            calls.add("every " + old + ">" + value);
        }

        @BindProp("title")
        @InMainThread
        public void onTitle(Object value) {
            calls.add("title " + value + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }
    }

    private final StateProperties props = new StateProperties("test");
    private final Observer observer = new Observer();

    @Test
    public void observersGetChangesAndOnlyAllowDuplicateGetsRepeats() {
        props.addObserver(observer);
        // The second add is expected to change nothing: each call below appears once, not twice.
        props.addObserver(observer);
        props.set("volume", 3);
        props.set("volume", 3);

        // one observer's methods are called in getMethods() order, which Java leaves unspecified
        List<String> calls = new ArrayList<>(observer.calls);
        Collections.sort(calls);
        // The first set goes from null to 3, giving "volume 3" and "every null>3"; the second set
        // repeats 3 and reaches only the @AllowDuplicate method, giving "every 3>3". Sorting makes
        // the order fixed.
        assertEquals(List.of("every 3>3", "every null>3", "volume 3"), calls);
    }

    @Test
    public void silentSetStoresWithoutNotifying() {
        props.addObserver(observer);
        props.setSilently("volume", 5);
        props.set("volume", 5);

        assertEquals(5, props.getInt("volume", 0));
        // The silent store makes 5 the old value, so the later set of 5 is a repeat and only
        // "every 5>5" is recorded.
        assertEquals(List.of("every 5>5"), observer.calls);
    }

    @Test
    public void inMainThreadCallsRunOnTheMainLooperUnlessRemovedFirst() throws Exception {
        props.addObserver(observer);
        Thread worker = new Thread(() -> props.set("title", "a"));
        worker.start();
        worker.join();
        // The worker has finished, but the @InMainThread call is only queued on the main looper,
        // which Robolectric runs when idled.
        assertEquals(List.of(), observer.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("title a on main"), observer.calls);

        props.set("title", "b");
        props.removeObserver(observer);
        shadowOf(Looper.getMainLooper()).idle();
        // The queued "b" call is expected to be dropped because the observer was removed before
        // the looper ran.
        assertEquals(List.of("title a on main"), observer.calls);
    }
}
