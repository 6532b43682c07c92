/*
 * Copies the fields of a MediaInfo.VideoInfo, plus a session string passed in separately, into
 * public string fields. Each field is read once in the constructor, and toString prints them all.
 */
package com.norlelor.multiscreen.dmr.model.msg;

import com.landerel.gala.util.MediaInfo;

/**
 * 存放视频相关信息
 */
public class PushVideo {


    /**
     * Each field starts as an empty string, but the only constructor overwrites every one. A
     * copied source field that is null therefore ends up null here, not "".
     */
    public String aid = "";
    public String tvid = "";
    public String collection_id = "";
    public String channel_id = "";
    public String res = "";
    public String boss = "";
    public String ctype = "";
    public String title = "";
    public String history = "";
    public String open_for_oversea = "";
    public String platform = "";
    public String auth = "";
    public String timestamp = "";
    public String v = "";
    public String session = "";

    /**
     * Some names change on the way in: albumId becomes aid, cid becomes channel_id, name becomes
     * title and landerelAuth becomes auth. A null videoInfo throws NullPointerException at the
     * first read.
     */
    public PushVideo(MediaInfo.VideoInfo videoInfo, String session) {
        aid = videoInfo.albumId;
        tvid = videoInfo.tvId;
        collection_id = videoInfo.collection_id;
        channel_id = videoInfo.cid;
        res = videoInfo.res;
        boss = videoInfo.boss;
        ctype = videoInfo.ctype;
        title = videoInfo.name;
        // String.valueOf turns history, and later timestamp, into text whatever their source type.
        history = String.valueOf(videoInfo.history);
        open_for_oversea = videoInfo.open_for_oversea;
        platform = videoInfo.platform;
        auth = videoInfo.landerelAuth;
        timestamp = String.valueOf(videoInfo.timestamp);
        v = videoInfo.v;
        this.session = session;
    }

    @Override
    public String toString() {
        // Prints every field, including auth and session.
        return "PushVideo{" +
                "aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", collection_id='" + collection_id + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", res='" + res + '\'' +
                ", boss='" + boss + '\'' +
                ", ctype='" + ctype + '\'' +
                ", title='" + title + '\'' +
                ", history='" + history + '\'' +
                ", open_for_oversea='" + open_for_oversea + '\'' +
                ", platform='" + platform + '\'' +
                ", auth='" + auth + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", v='" + v + '\'' +
                ", session='" + session + '\'' +
                '}';
    }
}
