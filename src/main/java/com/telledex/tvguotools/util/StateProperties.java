/*
 * Holds named values in memory and calls back observer methods when they change. Each key maps to
 * a PropStruct that keeps the current value and the PropCallback list built from the observer's
 * @BindProp methods. set stores the value and then calls the callbacks outside any lock, passing
 * old and new values. A repeated equal value reaches only @AllowDuplicate methods, and
 * @InMainThread methods are posted to the main looper instead of running on the caller's thread.
 * Removing an observer abandons its callbacks, so calls already posted are dropped.
 */
package com.telledex.tvguotools.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Get/Set state values,
 * And also can listen for it
 */
public class StateProperties {
    /**
     * Guarded by its own monitor. Entries are created by set or addObserver and never removed, so
     * a key keeps its struct after its last observer leaves.
     */
    private Map<String, PropStruct> mMap;
    private Handler mHandler;
    private String mTag;

    /**
     * For {@link PropCallback#invoke(Object, Object, boolean)}
     */
    @SuppressWarnings("unused")
    public static interface PropObserver {
        @Documented
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.METHOD)
        public @interface BindProp {
            /**
             * Key of the property that the annotated method listens to.
             */
            public String value();
        }

        @Documented
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.METHOD)
        public @interface InMainThread {
        }

        @Documented
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.METHOD)
        public @interface AllowDuplicate {
        }
    }

    public StateProperties(String tag) {
        // Needs the Android main looper; every main-thread callback of this instance is posted
        // here.
        mHandler = new Handler(Looper.getMainLooper());
        mMap = new HashMap<String, StateProperties.PropStruct>();
        mTag = tag;
    }

    private void removeObserverInternal(PropObserver observer) {
        synchronized (mMap) {
            for (Map.Entry<String, PropStruct> s : mMap.entrySet()) {
                PropStruct struct = s.getValue();
                if (struct != null) {
                    // Matches callbacks by receiver identity, not equals, across every key.
                    List<PropCallback> removed = struct.removeCallback(observer);
                    for (PropCallback c : removed) {
                        // Marks them dead so that main-thread calls already posted but not yet run
                        // are skipped.
                        c.abandon();
                    }
                }
            }
        }
    }

    public void addObserver(PropObserver observer) {
        if (observer != null) {
            Log.d(mTag, "add observer [" + observer + "]");

            synchronized (mMap) {
                // Clears earlier registrations first, so adding the same observer twice does not
                // call it twice per change.
                removeObserverInternal(observer);
                // getMethods sees only public methods, including inherited ones. A bound method
                // with one parameter receives the new value; otherwise old and new values are
                // passed.
                for (Method m : observer.getClass().getMethods()) {
                    PropObserver.BindProp bp = m.getAnnotation(PropObserver.BindProp.class);
                    if (bp != null) {
                        String key = bp.value();
                        PropStruct struct = mMap.get(key);
                        // Creating the struct here lets notify reach this observer before any
                        // value has been set.
                        if (struct == null) {
                            struct = new PropStruct();
                            mMap.put(key, struct);
                        }
                        PropCallback cb = new PropCallback(m, observer, m.isAnnotationPresent(PropObserver.InMainThread.class),
                                m.isAnnotationPresent(PropObserver.AllowDuplicate.class));
                        struct.addCallback(cb);
                    }
                }
            }
        }
    }

    public void removeObserver(PropObserver observer) {
        if (observer != null) {
            Log.d(mTag, "remove observer [" + observer + "]");

            removeObserverInternal(observer);
        }
    }

    private boolean isDifferent(Object oldValue, Object newValue) {
        // Uses the old value's equals, so null to null is not a change, while an Integer 1
        // replaced by a Long 1 is.
        return (oldValue == null && newValue != null) || (oldValue != null && !oldValue.equals(newValue));
    }

    /**
     * Only triggers the observers, the stored value is not changed
     */
    public void notify(String key, Object value) {
        PropStruct struct;
        synchronized (mMap) {
            // Only the lookup is locked; callbacks run without holding mMap.
            struct = mMap.get(key);
        }
        if (struct != null) {
            Log.d(mTag, "notify [" + key + "] with [" + value + "]");
            // The old value is always passed as null and the call is never marked duplicate, so
            // every callback of the key runs. Nothing happens for a key that was never set or
            // observed.
            struct.invokeCallback(null, value, false);
        }
    }

    /**
     * set new value and notify the observers
     */
    public void set(String key, Object newValue) {
        set(key, newValue, true);
    }

    /**
     * set new value without notifying the observers
     */
    public void setSilently(String key, Object newValue) {
        set(key, newValue, false);
    }

    private void set(String key, Object newValue, boolean doNotify) {
        PropStruct struct = null;
        Object oldValue = null;

        synchronized (mMap) {
            struct = mMap.get(key);
            if (struct == null) {
                struct = new PropStruct();
                mMap.put(key, struct);
            }
            // The swap happens under the map lock, so two concurrent sets each see the value the
            // other replaced.
            oldValue = struct.setValue(newValue);

        }
        // Callbacks run after the lock is released, so an observer may call set or addObserver
        // from inside its callback.
        if (isDifferent(oldValue, newValue)) {
            Log.d(mTag, "set [" + key + "] from [" + oldValue + "] to [" + newValue + "]" + (doNotify ? "" : ", silently"));
            if (doNotify) {
                struct.invokeCallback(oldValue, newValue, false);
            }
        } else {
            Log.d(mTag, "set [" + key + "] to [" + newValue + "] already" + (doNotify ? "" : ", silently"));
            if (doNotify) {
                // An equal value still goes to the callbacks, but only @AllowDuplicate ones act on
                // it.
                struct.invokeCallback(oldValue, newValue, true);
            }
        }
    }

    public Object get(String key) {
        synchronized (mMap) {
            PropStruct struct = mMap.get(key);
            // Returns null both for an unknown key and for a key whose stored value is null.
            return (struct == null) ? null : struct.getValue();
        }
    }

    /**
     * Inner, non-static classes, so creating one needs a StateProperties instance.
     */
    public class PropGetException extends Exception {
        private static final long serialVersionUID = 1L;

        public PropGetException(String detailMessage) {
            super(detailMessage);
        }

        public PropGetException(Throwable throwable) {
            super(throwable);
        }
    }

    public class PropNotFoundException extends PropGetException {
        private static final long serialVersionUID = 1L;

        public PropNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    public class PropTypeWrongException extends PropGetException {
        private static final long serialVersionUID = 1L;

        public PropTypeWrongException(Throwable throwable) {
            super(throwable);
        }
    }

    private Object getNoNull(String key) throws PropNotFoundException {
        Object value = get(key);
        // A stored null counts as not found.
        if (value == null) {
            throw new PropNotFoundException("ui property: " + key + " no found");
        }
        return value;
    }

    public boolean getBoolean(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            return (Boolean) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public int getInt(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            // The cast needs exactly an Integer: a stored Long or Short raises ClassCastException,
            // which is reported as PropTypeWrongException.
            return (Integer) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public long getLong(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            return (Long) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public float getFloat(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            return (Float) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public double getDouble(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            return (Double) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public String getString(String key) throws PropNotFoundException, PropTypeWrongException {
        try {
            return (String) getNoNull(key);
        } catch (ClassCastException e) {
            throw new PropTypeWrongException(e);
        }
    }

    public Object get(String key, Object defaultValue) {
        try {
            // Falls back to defaultValue when the key is missing or holds null.
            return getNoNull(key);
        } catch (PropNotFoundException e) {
        }

        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            // Both missing keys and wrong types fall back to defaultValue, so a stored "true"
            // string yields defaultValue.
            return getBoolean(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        try {
            return getLong(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return getFloat(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        try {
            return getDouble(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        try {
            return getString(key);
        } catch (PropGetException e) {
        }

        return defaultValue;
    }

    public String dumpStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("@").append(hashCode()).append(" status:\n");
        synchronized (mMap) {
            Iterator<Map.Entry<String, StateProperties.PropStruct>> iter = mMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, StateProperties.PropStruct> e = iter.next();
                PropStruct s = e.getValue();
                if (s != null) {
                    sb.append(e.getKey()).append(": ");
                    Object o = s.getValue();
                    // Strings are quoted so that an empty value stays visible, as in name: "";
                    // other values print through String.valueOf.
                    if (o != null && o instanceof String) {
                        sb.append('"').append(o).append('"');
                    } else {
                        sb.append(o);
                    }
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    private class PropCallback {
        private final Method mMethod;
        /**
         * Cached so that each call only has to pick between the one- and two-argument forms.
         */
        private final int mParameterCount;
        private final boolean mInUIThread;
        private final boolean mAllowDuplicate;
        private final Object mReceiver;
        /**
         * Volatile because it is set on the removing thread and read on whichever thread runs the
         * callback, including the main thread.
         */
        private volatile boolean mIsAbandon;

        public PropCallback(Method method, Object receiver, boolean inUIThread, boolean allowDuplicate) {
            mMethod = method;
            mParameterCount = mMethod.getParameterTypes().length;
            mReceiver = receiver;
            mInUIThread = inUIThread;
            mAllowDuplicate = allowDuplicate;
            mIsAbandon = false;
        }

        public void abandon() {
            mIsAbandon = true;
        }

        public boolean inUIThread() {
            return mInUIThread;
        }

        public boolean allowDuplicate() {
            return mAllowDuplicate;
        }

        public Object getReceiver() {
            return mReceiver;
        }

        public Method getMethod() {
            return mMethod;
        }

        public void invoke(Object oldValue, Object newValue, boolean isDuplicate) {
            // Duplicates are filtered before any posting, so a skipped call never reaches the
            // handler.
            if (isDuplicate && !mAllowDuplicate) {
                return;
            }

            if (mInUIThread) {
                invokeInUIThread(oldValue, newValue);
            } else {
                invokeNow(oldValue, newValue);
            }
        }

        private void invokeNow(Object oldValue, Object newValue) {
            if (!mIsAbandon) {
                try {
                    if (mParameterCount == 1) {
                        // A one-parameter method is called with the new value only.
                        mMethod.invoke(mReceiver, newValue);
                    } else {
                        mMethod.invoke(mReceiver, oldValue, newValue);
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }

        private void invokeInUIThread(final Object oldValue, final Object newValue) {
            // Abandon is checked now and again in invokeNow when the posted task runs, so a
            // removal between post and run still drops the call.
            if (!mIsAbandon) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        invokeNow(oldValue, newValue);
                    }
                });
            }
        }

        @Override
        public String toString() {
            // Describes the callback as the method name, the receiver's simple class name and
            // hash, and whether it runs on the UI thread.
            return mMethod.getName() + "() at " + mReceiver.getClass().getSimpleName() + "@" + mReceiver.hashCode()
                    + (mInUIThread ? " in ui thread" : "");
        }
    }

    private class PropStruct {
        /**
         * Guarded by this struct's monitor, separately from mCallbacks.
         */
        private Object mValue;
        private List<PropCallback> mCallbacks;

        public PropStruct() {
            mValue = null;
            mCallbacks = new LinkedList<PropCallback>();
        }

        public Object setValue(Object newValue) {
            synchronized (this) {
                // Returns the replaced value so that set can decide between a change and a
                // duplicate.
                Object oldValue = mValue;
                mValue = newValue;

                return oldValue;
            }
        }

        public Object getValue() {
            synchronized (this) {
                return mValue;
            }
        }

        public void addCallback(PropCallback callback) {
            synchronized (mCallbacks) {
                // Main-thread callbacks go to the front, so they are posted before synchronous
                // ones run. Among themselves, they run in reverse order of registration.
                if (callback.inUIThread()) {
                    mCallbacks.add(0, callback);
                } else {
                    mCallbacks.add(callback);
                }
            }
        }

        public List<PropCallback> removeCallback(Object receiver) {
            synchronized (mCallbacks) {
                List<PropCallback> removed = new LinkedList<PropCallback>();
                Iterator<PropCallback> iter = mCallbacks.iterator();
                while (iter.hasNext()) {
                    PropCallback callback = iter.next();
                    // Identity comparison, matching the observer instance that was passed to
                    // addObserver.
                    if (callback.getReceiver() == receiver) {
                        iter.remove();
                        removed.add(callback);
                    }
                }
                // The removed callbacks are returned so the caller can abandon them.
                return removed;
            }
        }

        public void invokeCallback(Object oldValue, Object newValue, boolean isDuplicate) {
            // Iterates a copy so callbacks can add or remove observers during the loop without a
            // ConcurrentModificationException and without holding the list lock.
            List<PropCallback> tmp = new LinkedList<StateProperties.PropCallback>();
            synchronized (mCallbacks) {
                tmp.addAll(mCallbacks);
            }

            for (PropCallback c : tmp) {
                c.invoke(oldValue, newValue, isDuplicate);
            }
        }
    }
}
