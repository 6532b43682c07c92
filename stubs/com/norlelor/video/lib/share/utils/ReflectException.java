// Stand-in for the host app's reflection helper: the failure of a reflective call.
package com.norlelor.video.lib.share.utils;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
