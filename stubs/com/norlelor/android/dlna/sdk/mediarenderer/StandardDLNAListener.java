// Stand-in for the DLNA SDK's standard AVTransport/RenderingControl action listener.
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface StandardDLNAListener {
    void SetAVTransportURI(int instanceID, String currentURI, DlnaMediaModel currentURIMetaData);

    void SetNextAVTransportURI(int instanceID, String nextURI, DlnaMediaModel nextURIMetaData);

    void Play(int instanceID, String speed);

    void Pause(int instanceID);

    void Stop(int instanceID);

    void Seek(int instanceID, int seekMode, String target);

    void Next(int instanceID);

    void Previous(int instanceID);

    void SetPlayMode(int instanceID, String newPlayMode);

    boolean GetMute(int instanceID, String channel);

    void SetMute(int instanceID, String channel, boolean desiredMute);

    int GetVolume(int instanceID, String channel);

    void SetVolume(int instanceID, String channel, int desiredVolume);
}
