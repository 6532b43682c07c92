// Stand-in for the DLNA SDK's one-byte quick message (remote key) listener.
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface QuicklySendMessageListener {
    void onQuicklySendMessageRecieved(byte code);
}
