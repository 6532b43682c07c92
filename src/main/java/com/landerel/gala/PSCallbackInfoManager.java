/*
 * Keeps one callback record for the current media and sends it to the clients as JSON whenever
 * playback state or a property changes. updateMediaInfo starts a fresh record for a new session
 * and marks that session active in PSResourceManager. setMediaPlay, setMediaPause, setMediaStop
 * and setMediaFinish write the player state into PSResourceManager, notify AirplayHandler or
 * QimoHandler according to the session id's prefix, and then send the record. The change methods
 * store the position plus one property and send. Each send serialises two views of the record.
 * Play, pause, stop and send are synchronized; updateMediaInfo and the change methods are not.
 */
package com.landerel.gala;

import android.util.Log;

import com.google.gson.Gson;
import com.landerel.gala.airplay.AirplayHandler;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.MediaInfo;

import java.util.List;

/**
 * builds playback callback info and sends it to the phone and LandeRel clients
 */
public class PSCallbackInfoManager {
    private static final String TAG = PSCallbackInfoManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile PSCallbackInfoManager mInstance;

    /**
     * The one record shared by all sessions. Each setter's return value is stored back here, so
     * later messages carry fields set by earlier calls until updateMediaInfo replaces the record.
     */
    private QimoVideoCallbakInfo mVideoInfo;

    /**
     * One Gson instance is reused for every serialisation.
     */
    private Gson gson = new Gson();

    private PSCallbackInfoManager() {
        mVideoInfo = new QimoVideoCallbakInfo();
    }

    public static PSCallbackInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (PSResourceManager.class) {
                if (mInstance == null) {
                    mInstance = new PSCallbackInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The media type comes from PSResourceManager's table, not from mediaInfo, so the session must
     * already have been added there. For an unknown session getMediaType returns
     * RESOURCE_TYPE_DLNA; if that value matches no case, the record stays empty.
     */
    public void updateMediaInfo(MediaInfo mediaInfo) {
        Log.d(TAG, "updateMediaInfo session=" + mediaInfo.session);
        // A fresh record is made first, so no field from the previous session leaks into the new
        // one.
        mVideoInfo = new QimoVideoCallbakInfo();
        int mediaType = PSResourceManager.getInstance().getMediaType(mediaInfo.session);
        // Marking the session as in transition and active lets later calls such as isActive and
        // hasOtherAirplay treat it as the current session.
        PSResourceManager.getInstance().setMediaState(mediaInfo.session, PSResourceManager.STATE_TRANSITION);
        PSResourceManager.getInstance().setActiveSession(mediaInfo.session);

        // media type: 1 video, 2 audio, 3 picture, 4 mirror
        switch (mediaType) {
            case MediaInfo.MEDIA_TYPE_VIDEO:
                mVideoInfo = mVideoInfo.setVideoInfo(mediaInfo);
                break;
            case MediaInfo.MEDIA_TYPE_AUDIO:
                mVideoInfo = mVideoInfo.setMusicInfo(mediaInfo);
                break;
            case MediaInfo.MEDIA_TYPE_PICTURE:
                mVideoInfo = mVideoInfo.setPictureInfo(mediaInfo);
                break;
            case MediaInfo.MEDIA_TYPE_MIRROR:
                // A mirror session carries no media fields; only its mirror state is recorded.
                mVideoInfo = mVideoInfo.setMirrorState(5);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the playing state, tells the handler chosen by the session prefix, then sends the
     * record with play state 1, the same number as STATE_PLAYING. An airplay video gets an
     * AIRPLAY_PLAYING event. A dlna or qplay video or audio session calls onPlaying. A gala or net
     * video is only logged.
     */
    public synchronized void setMediaPlay(String session, int position) {
        Log.d(TAG, "setMediaPlay session=" + session);

        PSResourceManager.getInstance().setMediaState(session, PSResourceManager.STATE_PLAYING);

        int mediaType = PSResourceManager.getInstance().getMediaType(session);
        switch (mediaType) {
            case MediaInfo.MEDIA_TYPE_VIDEO:
                if (session.startsWith("airplay")) {
                    Log.d(TAG, "play airplay video");
                    AirplayHandler.getInstance().onSendVideoEvent(AirplayHandler.AIRPLAY_PLAYING);
                } else if (session.startsWith("gala") || session.startsWith("net")) {
                    Log.d(TAG, "play qiyi | net video");
                } else if (session.startsWith("dlna") || session.startsWith("qplay")) {
                    Log.d(TAG, "play dlna | QPlay video");
                    QimoHandler.getInstance().onPlaying();
                }
                break;
            case MediaInfo.MEDIA_TYPE_AUDIO: {
                if (session.startsWith("dlna") || session.startsWith("qplay")) {
                    Log.d(TAG, "play DLNA | QPlay audio");
                    QimoHandler.getInstance().onPlaying();
                }
                break;
            }
            default: {
                break;
            }
        }

        mVideoInfo = mVideoInfo.setPosition(position).setPlayState(1);
        sendCallbackInfo(mVideoInfo);
    }

    /**
     * Works like setMediaPlay but with the paused state. The record is sent with play state 2,
     * which matches STATE_PAUSED.
     */
    public synchronized void setMediaPause(String session, int position) {
        Log.d(TAG, "setMediaPause session=" + session);

        PSResourceManager.getInstance().setMediaState(session, PSResourceManager.STATE_PAUSED);

        int mediaType = PSResourceManager.getInstance().getMediaType(session);
        switch (mediaType) {
            case MediaInfo.MEDIA_TYPE_VIDEO:
                if (session.startsWith("airplay")) {
                    Log.d(TAG, "pause airplay video");
                    AirplayHandler.getInstance().onSendVideoEvent(AirplayHandler.AIRPLAY_PAUSED);
                } else if (session.startsWith("gala") || session.startsWith("net")) {
                    Log.d(TAG, "pause qiyi video");
                } else if (session.startsWith("dlna") || session.startsWith("qplay")) {
                    Log.d(TAG, "pause dlna | qplay video");
                    QimoHandler.getInstance().onPaused();
                }
                break;
            case MediaInfo.MEDIA_TYPE_AUDIO: {
                if (session.startsWith("dlna") || session.startsWith("qplay")) {
                    Log.d(TAG, "pause DLNA | QPlay audio");
                    QimoHandler.getInstance().onPaused();
                }
                break;
            }
            default: {
                break;
            }
        }

        mVideoInfo = mVideoInfo.setPosition(position).setPlayState(2);
        sendCallbackInfo(mVideoInfo);
    }

    public synchronized void setMediaStop(String session) {
        Log.d(TAG, "setMediaStop session=" + session);
        // Stop and finish share setStop. The flag makes a difference only for an airplay video,
        // where it is passed to onVideoPlayFinished.
        setStop(session, false);
    }

    public synchronized void setMediaFinish(String session) {
        Log.d(TAG, "onFinished session=" + session);
        setStop(session, true);
    }

    /**
     * The type is read first because removeResource at the end deletes the entry. Video, audio,
     * picture and mirror sessions each go to their own handler exits.
     */
    private synchronized void setStop(String session, boolean isFinished) {
        int mediaType = PSResourceManager.getInstance().getMediaType(session);
        // Setting STOPPED before hasOtherAirplay runs means this session is never counted as a
        // live airplay session, even when it is not the active one.
        PSResourceManager.getInstance().setMediaState(session, PSResourceManager.STATE_STOPPED);

        switch (mediaType) {
            case MediaInfo.MEDIA_TYPE_VIDEO:
                if (session.startsWith("airplay")) {
                    Log.d(TAG, "stop airplay video");

                    AirplayHandler.getInstance().onVideoPlayFinished(isFinished);
                    AirplayHandler.getInstance().onSendVideoEvent(AirplayHandler.AIRPLAY_STOPPED);
                    AirplayHandler.getInstance().onExitVideoPlayer();

                    if (!PSResourceManager.getInstance().hasOtherAirplay()) {
                        // No other airplay session is still active, so close both channels.
                        Log.d(TAG, "close airplay video channel&audio channel");
                        AirplayHandler.getInstance().onCloseAudioChannel();
                        AirplayHandler.getInstance().onCloseVideoChannel();
                    }

                } else if (session.startsWith("gala") || session.startsWith("net")) {
                    Log.d(TAG, "stop qiyi&net video");
                    QimoHandler.getInstance().onStoped();
                } else if (session.startsWith("dlna")) {
                    Log.d(TAG, "stop dlna video");
                    QimoHandler.getInstance().onStopDLNA();
                }
                break;
            case MediaInfo.MEDIA_TYPE_AUDIO: {
                if (session.startsWith("airplay")) {
                    Log.d(TAG, "stop airplay audio");
                    AirplayHandler.getInstance().onExitAudioPlayer();
                } else if (session.startsWith("qplay")) {
                    Log.d(TAG, "stop qplay audio");
                    QimoHandler.getInstance().onStopQplay();
                } else if (session.startsWith("dlna")) {
                    Log.d(TAG, "stop dlna audio");
                    QimoHandler.getInstance().onStopDLNA();
                }
                break;
            }
            case MediaInfo.MEDIA_TYPE_PICTURE:
                if (session.startsWith("airplay")) {
                    Log.d(TAG, "stop airplay picture");
                    AirplayHandler.getInstance().onExitPicturePlayer();
                } else if (session.startsWith("dlna")) {
                    Log.d(TAG, "stop dlna picture");
                    QimoHandler.getInstance().onStopDLNA();
                } else if (session.startsWith("gala")) {
                    Log.d(TAG, "stop qiyi picture");
                    QimoHandler.getInstance().onStoped();
                }
                break;
            case MediaInfo.MEDIA_TYPE_MIRROR: {
                Log.d(TAG, "stop mirror");
                // Only the active mirror session tears down mirror mode, so stopping an older
                // mirror session leaves the current one running.
                if (PSResourceManager.getInstance().isActive(session)) {
                    AirplayHandler.getInstance().exitMirrorMode();
                    AirplayHandler.getInstance().onExitVideoPlayer();
                }
                break;
            }
            default:
                break;
        }

        // The record is not reset, so the stop message still carries the last position, volume and
        // other fields, with play state 3 (STATE_STOPPED).
        mVideoInfo = mVideoInfo.setPlayState(3);
        sendCallbackInfo(mVideoInfo);

        // Removal comes last because the steps above still look the session up. If this was the
        // active session, the active session becomes null.
        PSResourceManager.getInstance().removeResource(session);
    }

    /**
     * Airplay sessions pass on only the mute flag, dlna and qplay pass both volume and mute, and
     * any other prefix only updates the record.
     */
    public void changeVolume(String session, int position, int volume, boolean muteState) {
        Log.d(TAG, "changeVolume session=" + session + ", volume=" + volume + ", mute=" + muteState);

        if (session.startsWith("airplay")) {
            AirplayHandler.getInstance().onMuteAudio(muteState);
        } else if (session.startsWith("dlna") || session.startsWith("qplay")) {
            QimoHandler.getInstance().notifyDLNAVolumeState(volume, muteState);
        }

        mVideoInfo = mVideoInfo.setVolume(volume).setPosition(position);
        sendCallbackInfo(mVideoInfo);
    }

    /**
     * The change methods share one pattern: store the position, store one field, send both views.
     * None of them touch PSResourceManager state.
     */
    public void changeDolby(String session, int position, boolean enable) {
        Log.d(TAG, "changeDolby session=" + session + ", enable=" + enable);

        // Dolby is sent as 1 for on and 2 for off, never 0.
        mVideoInfo = mVideoInfo.setPosition(position).setDolbyState(enable ? 1 : 2);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeDuration(String session, int position, int duration) {
        Log.d(TAG, "changeDuration session=" + session + ", duration=" + duration);

        mVideoInfo = mVideoInfo.setPosition(position).setDuration(duration);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeRate(String session, int position, float rate) {
        Log.d(TAG, "changeRate session=" + session + ", rate=" + rate);

        mVideoInfo = mVideoInfo.setPosition(position).setPlayerRate(rate);
        sendCallbackInfo(mVideoInfo);
    }

    public void changePlayMode(String session, int position, int mode) {
        Log.d(TAG, "changePlayMode session=" + session + ", mode=" + mode);

        mVideoInfo = mVideoInfo.setPosition(position).setPlayMode(mode);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeWatchTa(String session, int position, String taName, List<String> taList) {
        Log.d(TAG, "chnangeWatchTa session=" + session + ", tag=" + taName);
        mVideoInfo = mVideoInfo.setPosition(position).setTaInfo(taName, taList);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeRemainEpisode(String session, int position, int remain) {
        Log.d(TAG, "changeRemainEpisode session=" + session + ", count=" + remain);
        mVideoInfo = mVideoInfo.setPosition(position).setRemainEpisode(remain);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeRes(String session, int position, int res) {
        Log.d(TAG, "changeRes, session=" + session + ", res=" + res);
        mVideoInfo = mVideoInfo.setPosition(position).setRes(res);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeResList(String session, int position, int[] resList) {
        Log.d(TAG, "changeResList, session=" + session);
        mVideoInfo = mVideoInfo.setPosition(position).setResList(resList);
        sendCallbackInfo(mVideoInfo);
    }

    public void changePurchase(String session, int position, boolean needPurchase) {
        Log.d(TAG, "changePurchase, session=" + session + ", need purchase=" + needPurchase);
        mVideoInfo = mVideoInfo.setPosition(position).setNeedPurchase(needPurchase);
        sendCallbackInfo(mVideoInfo);
    }

    public void changePosition(String session, int position) {
        Log.d(TAG, "changePurchase, session=" + session);
        mVideoInfo = mVideoInfo.setPosition(position);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeAudioTrack(String session, int position, String audiotrack) {
        Log.d(TAG, "changeAudioTrack, session=" + session + ", audiotrack=" + audiotrack);
        mVideoInfo = mVideoInfo.setPosition(position).setAudioTrack(audiotrack);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeAudioTracks(String session, int position, String[] audiotracks) {
        Log.d(TAG, "changeAudioTrack, session=" + session + ", audiotrack=" + audiotracks);
        mVideoInfo = mVideoInfo.setPosition(position).setAudioTrackList(audiotracks);
        sendCallbackInfo(mVideoInfo);
    }

    public void changeOfflineState(String session, int position, int state) {
        Log.d(TAG, "changeOfflineState, session=" + session + ", state=" + state);
        // The numeric state is stored as its decimal string, so 3 becomes "3".
        mVideoInfo = mVideoInfo.setPosition(position).setOfflineState(String.valueOf(state));
        sendCallbackInfo(mVideoInfo);
    }

    /**
     * Serialises two views of the same record with Gson. The mobile view is sent with flag false
     * and the LandeRel view with flag true.
     */
    private synchronized void sendCallbackInfo(QimoVideoCallbakInfo info) {
        Log.d(TAG, "sendCallbackInfo:");

        // Both strings are built before either notify call, so an exception while serialising
        // sends neither view.
        String iqiyiMsg = gson.toJson(info.getMobileCallbakInfo());
        Log.d(TAG, "iqiyiMsg:"+iqiyiMsg);

        String landerelMsg = gson.toJson(info.getLandeRelCallbackInfo());
        Log.d(TAG, "landerelMsg:"+landerelMsg);

        QimoHandler.getInstance().NotifyMessage(iqiyiMsg, false);
        QimoHandler.getInstance().NotifyMessage(landerelMsg, true);
    }

    /**
     * Builds the mobile view for a phone sync and returns it without sending it. Like
     * getLandeRelInfo, it first stores the given position in the shared record.
     */
    public String getPhoneInfo(int position) {
        mVideoInfo = mVideoInfo.setPosition(position);
        String msg = gson.toJson(mVideoInfo.getMobileCallbakInfo());
        Log.d(TAG, "getPhoneInfo on phone sync:" + msg);
        return msg;
    }

    /**
     * Returns the LandeRel view without sending it, but still overwrites the stored position.
     */
    public String getLandeRelInfo(int position) {
        mVideoInfo = mVideoInfo.setPosition(position);
        String msg = gson.toJson(mVideoInfo.getLandeRelCallbackInfo());
        Log.d(TAG, "getLandeRelInfo on LandeRelApp sync:" + msg);
        return msg;
    }
}
