/*
 * Callbacks the player side implements to carry out playback commands (start, stop, pause, seek,
 * volume, rate, resolution, playlist, pictures, mirroring) and to answer queries such as position,
 * duration, volume and mute state. Set-style calls report their outcome as a boolean, while
 * onStart and onSetRes return a QimoExecutionResult.
 */
package com.landerel.gala;

import android.view.Surface;

import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.util.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * player sdk callback interface related to player
 */
public interface PSMessageListener {
    QimoExecutionResult onStart(MediaInfo info);
    void onStop();
    void onPause();
    void onResume();
    void onSetEpisodeExit(String url, String session);
    void onSetDelayExit(long delayMs, String session);
    void onSeekTo(int time);
    void onSeekRight();
    void onSeekRightContinuousStart();
    void onSeekLeft();
    void onSeekLeftContinuousStart();
    void onSeekContinuousEnd();
    void onVolumeUp();
    void onVolumeDown();
    boolean onSetVolume(int volume);
    int onGetVolume();
    boolean onGetMuteState();
    boolean onSetDolby(boolean dolby);
    void onSetRate(float rate);
    void onSetVideoSpeed(String speed);
    float onGetRate();
    boolean onSetPlayMode(int mode);
    boolean onChangeWatchTa(String taName, String channelId);
    QimoExecutionResult onSetRes(String resolution);
    void onChangeMirrorSurfaceSize(int width, int height);
    int onGetPosition();
    int onGetDuration();
    boolean onPlayNext();
    boolean onPlayLast();
    /**
     * An open-ended hook: the command name and its variadic arguments are untyped, the result can
     * be any object, and the implementer may throw.
     */
    Object controlCommand(String cmd, Object ... params) throws Exception;

    boolean onSetPlayList(List<MediaInfo> playList, int playIndex);
    void onUpdateAudioInfo(MediaInfo.AudioInfo audioInfo);
    void onUpdateLyric(String lyric);
    void onClickPlayback();
    void onChangePictureSize(double scale, double rotate, double transparency);
    /**
     * Image and album bytes arrive in a ByteArrayOutputStream; onSaveAudioAlbum also returns a
     * String.
     */
    void onStoreImage(String url, ByteArrayOutputStream outputStream);
    String onSaveAudioAlbum(String url, ByteArrayOutputStream outputStream);
    Surface onGetMirrorSurface();
    int onGetStopDelay();
}
