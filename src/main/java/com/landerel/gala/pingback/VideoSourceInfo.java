package com.landerel.gala.pingback;

/**
 * A video source: its name and the '|'-separated keywords that its urls contain.
 */
public class VideoSourceInfo {
    public String keywords;
    public String enName;

    @Override
    public String toString() {
        return enName + "[" + keywords + "]";
    }
}
