/*
 * Null-tolerant string helpers: an emptiness test and a long parse with a zero fallback.
 */
package com.norlelor.video.appstore.detail.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A null, empty or non-numeric string gives 0.
     */
    public static long parseLong(String str) {
        try {
            // The trim lets " 42 " parse to 42.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
