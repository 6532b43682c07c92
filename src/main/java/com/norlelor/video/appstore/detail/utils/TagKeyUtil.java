/*
 * Hands out a new, descending int key on each call from a shared static counter.
 */
package com.norlelor.video.appstore.detail.utils;

public class TagKeyUtil {

    private static final int TAG_KEY_ORIGINAL = Integer.MAX_VALUE;
    private static int mCount = 232;

    public static int generateTagKey() {
        return TAG_KEY_ORIGINAL - ++mCount;
    }
}
