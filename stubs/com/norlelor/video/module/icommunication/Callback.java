// Stand-in for the host app's module bus: the callback a sender hands in with a request.
package com.norlelor.video.module.icommunication;

public interface Callback<V> {
}
