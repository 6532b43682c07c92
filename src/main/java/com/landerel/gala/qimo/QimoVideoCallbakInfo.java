/*
 * Builds the playback record that is sent to clients, with Gson turning each field into a JSON key
 * of the same name. The setters chain because each returns this. setVideoInfo, setMusicInfo,
 * setPictureInfo and setMirrorState set media_type and copy from their source, but none clears the
 * fields of another type. A reused record can therefore keep, for example, an earlier song's
 * artist after setVideoInfo. The two getters return either the record itself or a JSON tree
 * without the LANDEREL_ONLY keys.
 */
package com.landerel.gala.qimo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landerel.gala.util.MediaInfo;

import java.util.List;

/**
 * The playback record that PSCallbackInfoManager sends to the clients (JSON, these field names).
 * Every setter stores its value and returns this record.
 */
public class QimoVideoCallbakInfo {
    /** Fields that only LandeRel's own apps get. */
    private static final String[] LANDEREL_ONLY = {"ta_name", "ta_list", "remain_episode", "audiotrack",
            "audiotrack_list", "offline_state", "mirror_state"};

    /** 1 video, 2 audio, 3 picture, 4 mirror. */
    private int media_type;
    /**
     * Gson leaves out null fields by default, so a key whose setter was never called, such as aid
     * on an audio record, is absent from the JSON.
     */
    private String aid;
    private String tvid;
    private String title;
    private String artist;
    private String album;
    private String url;
    private String session;
    private String key;
    /** 1 playing, 2 paused, 3 stopped. */
    private int play_state;
    /**
     * Primitive fields are always written and read 0, or false, when never set.
     */
    private int position;
    private int duration;
    private int volume;
    private int res;
    private int[] res_list;
    private float rate;
    /** 1 on, 2 off. */
    private int dolby;
    private int play_mode;
    private boolean need_purchase;
    private String ta_name;
    private List<String> ta_list;
    private int remain_episode;
    private String audiotrack;
    private String[] audiotrack_list;
    private String offline_state;
    private int mirror_state;

    /**
     * The video's ids, title and the phone's session and key.
     */
    public QimoVideoCallbakInfo setVideoInfo(MediaInfo mediaInfo) {
        // mediaInfo.videoInfo must be non-null, or this throws NullPointerException before any
        // field changes.
        media_type = MediaInfo.MEDIA_TYPE_VIDEO;
        aid = mediaInfo.videoInfo.albumId;
        tvid = mediaInfo.videoInfo.tvId;
        title = mediaInfo.videoInfo.name;
        url = mediaInfo.videoInfo.uri;
        session = mediaInfo.videoInfo.session;
        // The client's key is taken from the video's uuid.
        key = mediaInfo.videoInfo.uuid;
        return this;
    }

    /**
     * The song's id (as tvid), title, artist, album and url.
     */
    public QimoVideoCallbakInfo setMusicInfo(MediaInfo mediaInfo) {
        media_type = MediaInfo.MEDIA_TYPE_AUDIO;
        // The song id goes into tvid, so audio and video share one id key.
        tvid = mediaInfo.audioInfo.songId;
        title = mediaInfo.audioInfo.name;
        artist = mediaInfo.audioInfo.artist;
        album = mediaInfo.audioInfo.album;
        url = mediaInfo.audioInfo.uri;
        return this;
    }

    public QimoVideoCallbakInfo setPictureInfo(MediaInfo mediaInfo) {
        media_type = MediaInfo.MEDIA_TYPE_PICTURE;
        // Needs both pictureInfo and its picture to be non-null. Only the URL is copied.
        url = mediaInfo.pictureInfo.picture.url;
        return this;
    }

    public QimoVideoCallbakInfo setMirrorState(int state) {
        // This overrides any earlier media_type, so calling it after setVideoInfo gives a mirror
        // record that still carries the video fields.
        media_type = MediaInfo.MEDIA_TYPE_MIRROR;
        mirror_state = state;
        return this;
    }

    public QimoVideoCallbakInfo setPlayState(int state) {
        play_state = state;
        return this;
    }

    public QimoVideoCallbakInfo setPosition(int position) {
        this.position = position;
        return this;
    }

    public QimoVideoCallbakInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public QimoVideoCallbakInfo setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public QimoVideoCallbakInfo setRes(int res) {
        this.res = res;
        return this;
    }

    public QimoVideoCallbakInfo setResList(int[] resList) {
        // Stores the caller's array itself, so later changes to that array appear in the
        // serialised record.
        res_list = resList;
        return this;
    }

    public QimoVideoCallbakInfo setPlayerRate(float rate) {
        this.rate = rate;
        return this;
    }

    public QimoVideoCallbakInfo setDolbyState(int dolby) {
        this.dolby = dolby;
        return this;
    }

    public QimoVideoCallbakInfo setPlayMode(int mode) {
        play_mode = mode;
        return this;
    }

    public QimoVideoCallbakInfo setNeedPurchase(boolean needPurchase) {
        need_purchase = needPurchase;
        return this;
    }

    public QimoVideoCallbakInfo setTaInfo(String taName, List<String> taList) {
        ta_name = taName;
        ta_list = taList;
        return this;
    }

    public QimoVideoCallbakInfo setRemainEpisode(int remain) {
        remain_episode = remain;
        return this;
    }

    public QimoVideoCallbakInfo setAudioTrack(String audioTrack) {
        audiotrack = audioTrack;
        return this;
    }

    public QimoVideoCallbakInfo setAudioTrackList(String[] audioTracks) {
        audiotrack_list = audioTracks;
        return this;
    }

    public QimoVideoCallbakInfo setOfflineState(String state) {
        offline_state = state;
        return this;
    }

    /**
     * The view for phone apps: the record without the fields of LANDEREL_ONLY.
     */
    public Object getMobileCallbakInfo() {
        // toJsonTree reads the instance fields and skips the static LANDEREL_ONLY. Removing a key
        // that is absent, such as a null ta_name, does nothing.
        JsonObject view = new Gson().toJsonTree(this).getAsJsonObject();
        for (String name : LANDEREL_ONLY) {
            view.remove(name);
        }
        return view;
    }

    /**
     * The whole record, for LandeRel's own apps.
     */
    public Object getLandeRelCallbackInfo() {
        // Returns the live object, so later setter calls change what the holder serialises.
        return this;
    }
}
