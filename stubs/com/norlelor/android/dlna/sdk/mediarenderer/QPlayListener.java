// Stand-in for the DLNA SDK's QPlay action listener; each String result is the action's answer.
package com.norlelor.android.dlna.sdk.mediarenderer;

public interface QPlayListener {
    void onQPlayAuthReceived(String seed);

    void onSetNetworkReceived(String ssid, String key, String authAlgo, String cipherAlgo);

    String onGetMaxTracksReceived();

    String onGetTracksCountReceived();

    String onGetTracksInfoReceived(String startingIndex, String numberOfTracks);

    String onSetTracksInfoReceived(String queueID, String startingIndex, String nextIndex, String tracksData);

    String onInsertTracksReceived(String queueID, String startingIndex, String tracksData);

    String onRemoveTracksReceived(String queueID, String startingIndex, String numberOfTracks);

    String onRemoveAllTracksReceived(String queueID, String updateID);

    String onGetLyricSupportTypeReceived();

    void onSetLyricReceived(String songID, String lyricType, String lyric);
}
