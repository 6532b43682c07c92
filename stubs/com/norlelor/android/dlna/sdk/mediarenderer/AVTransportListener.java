// Stand-in for the DLNA SDK's AVTransport query listener (position and duration for GetPositionInfo).
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface AVTransportListener {
    String getPosition();

    String getTrackDuration();
}
