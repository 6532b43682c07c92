// Stand-in for the host app's reflection helper: calls a method by name on an object.
package com.norlelor.video.lib.share.utils;

import java.lang.reflect.Method;

public final class Reflect {
    private final Object target;

    private Reflect(Object target) {
        this.target = target;
    }

    public static Reflect on(Object target) {
        return new Reflect(target);
    }

    /** Calls the public or declared method that takes the arguments; any failure is a ReflectException. */
    public Reflect call(String name, Object... args) {
        try {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                        method.setAccessible(true);
                        return on(method.invoke(target, args));
                    }
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
