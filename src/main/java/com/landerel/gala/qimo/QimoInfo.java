package com.landerel.gala.qimo;

import java.util.List;

/**
 * A qimo message from the phone (JSON): the command to run and its value. The field names are
 * those on the wire.
 */
public class QimoInfo {
    /** The name of the QimoHandler command. */
    public String control;
    public Value value;

    public static class Value {
        // the media pushed
        public String aid;
        public String tvid;
        public String title;
        public String key;
        public String session;
        public String platform;
        public String mbversion;
        public String boss;
        public String ctype;
        public String history;
        public String skip_info;
        public String channel_id;
        public String collection_id;
        public String source;
        public String res;
        public String auth;
        public String audiotrack;
        public String ad_skip;
        public String cache_video_id;
        public String download_cache;
        public String weburl;
        public String v;
        public String fc;
        public String offline;
        public String offline_url;
        public String episode;
        public String open_for_oversea;
        public String predeploy;
        public String time_stamp;
        public String url;
        public String thumbnailurl;
        public PictureItem picture;
        public String direction;
        public Preload preload;
        // a play list and the index to start at
        public List<QimoListItem> list;
        public int index;
        // control values
        public int position;
        public boolean dolby;
        public float rate;
        public String speed;
        public int mode;
        public String ta;
        public long delay;
        public double scale;
        public double rotate;
        public double transparency;
        /** "landerel" when a sync comes from LandeRel's own apps. */
        public String client;
    }

    public static class QimoListItem {
        public String aid;
        public String tvid;
        public String title;
        public String boss;
        public String ctype;
        public String history;
        public String channel_id;
        public String collection_id;
        public String source;
        public String res;
        public String weburl;
        public String url;
    }

    public static class PictureItem {
        public String url;
        public String originurl;
        public String thumburl;
    }

    /** The pictures around the one shown, loaded ahead. */
    public static class Preload {
        public List<PictureItem> before;
        public List<PictureItem> after;
    }
}
