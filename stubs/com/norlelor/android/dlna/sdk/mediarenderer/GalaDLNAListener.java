// Stand-in for the DLNA SDK's private-message listener: the reply is written into the buffer.
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface GalaDLNAListener {
    void onReceiveSendMessage(int type, String message, StringBuffer reply);
}
