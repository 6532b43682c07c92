// Stand-in for the DLNA SDK's control point connect/disconnect listener.
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface ControlPointConnectRendererListener {
    void onReceiveDeviceConnect(boolean connected);
}
