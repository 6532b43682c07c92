/*
 * Holds one media item as a tagged union: mediaType selects which of videoInfo, audioInfo or
 * pictureInfo the constructor allocates, and the other two stay null. toString reads only the part
 * that matches mediaType. clone copies the outer object, then replaces each non-null part with
 * that part's own clone, which in turn copies nested lists item by item. VideoInfo, AudioInfo and
 * PictureInfo are inner classes created by the constructor. PictureInfoItem is a static nested
 * class that other code builds directly.
 */
package com.landerel.gala.util;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo implements Cloneable {
    public static final int MEDIA_TYPE_NONE = 0x00;
    public static final int MEDIA_TYPE_VIDEO = 0x01;
    public static final int MEDIA_TYPE_AUDIO = 0x02;
    public static final int MEDIA_TYPE_PICTURE = 0x03;
    public static final int MEDIA_TYPE_MIRROR = 0x04;

    /**
     * These are the values for AudioInfo.type and PictureInfoItem.type, and both fields start at
     * DEFAULT.
     */
    public static final int AUDIO_TYPE_AIRPLAY = 1;
    public static final int AUDIO_TYPE_DEFAULT = 0;

    public static final int PICTURE_TYPE_AIRPLAY = 1;
    public static final int PICTURE_TYPE_DEFAULT = 0;

    public static final int PLAY_MODE_NORMAL = 0;//default
    public static final int PLAY_MODE_SINGLE_LOOP = 1;//single loop
    public static final int PLAY_MODE_LIST_LOOP = 2;//list loop
    public static final int PLAY_MODE_SHUFFLE = 3;//shuffle

    /**
     * Defaults matter to callers that fill only some fields. Most strings start as "", but
     * session, uri and resList start null, and the three booleans start true, so a flag that is
     * never set reads as on.
     */
    public class VideoInfo implements Cloneable {
        public String albumId = "";
        public String tvId = "";
        public String episode = "";
        public String collection_id = "";
        public String cid = "";
        public String audiotrack = "";
        public String boss = "";
        public String ctype = "";
        public String name = "";
        public long history = 0;
        public String open_for_oversea = "";
        public String platform = "";
        public String mbversion = "";
        public String uuid = "";
        public String session;
        public String landerelAuth = "";
        public String v = "";
        public long timestamp = 0;
        public boolean ad_skip = true;
        public String source = "";
        public String fc = "";
        public String offline_url = "";
        public String offline = "";
        public String weburl = "";
        public String predeploy = "";
        public boolean skipHeadAndTail = true;
        public boolean download_cache = true;
        public String cache_video_id = "";

        public String uri;
        public List<VideoInfo> resList;
        public String res = "";

        public String thumbnailUrl = "";

        /**
         * super.clone() copies the String fields, which is enough because strings are immutable.
         * resList is rebuilt from clones, so the copy shares no VideoInfo with the original. The
         * copy still points at the original outer MediaInfo.
         */
        @Override
        public VideoInfo clone() {
            VideoInfo info = null;
            try {
                info = (VideoInfo) super.clone();

                // A null resList stays null, but every entry must be non-null because each one is
                // cloned. Entries with their own resList are copied in depth.
                if (this.resList != null) {
                    info.resList = new ArrayList<VideoInfo>();
                    for (VideoInfo vInfo : this.resList) {
                        info.resList.add(vInfo.clone());
                    }

                }

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return info;
        }

        /**
         * Numbers and booleans are written without quotes. resList goes through getVideoList,
         * which gives "[]" when the list is null or empty.
         */
        @Override
        public String toString() {
            return "VideoInfo{" +
                    "albumId='" + albumId + '\'' +
                    ", tvId='" + tvId + '\'' +
                    ", episode='" + episode + '\'' +
                    ", collection_id='" + collection_id + '\'' +
                    ", cid='" + cid + '\'' +
                    ", audiotrack='" + audiotrack + '\'' +
                    ", boss='" + boss + '\'' +
                    ", ctype='" + ctype + '\'' +
                    ", name='" + name + '\'' +
                    ", history=" + history +
                    ", open_for_oversea=" + open_for_oversea +
                    ", platform='" + platform + '\'' +
                    ", mbversion='" + mbversion + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", session='" + session + '\'' +
                    ", landerelAuth='" + landerelAuth + '\'' +
                    ", v='" + v + '\'' +
                    ", timestamp=" + timestamp +
                    ", ad_skip=" + ad_skip +
                    ", source='" + source + '\'' +
                    ", fc='" + fc + '\'' +
                    ", offline_url='" + offline_url + '\'' +
                    ", offline='" + offline + '\'' +
                    ", weburl='" + weburl + '\'' +
                    ", predeploy='" + predeploy + '\'' +
                    ", skipHeadAndTail=" + skipHeadAndTail +
                    ", download_cache=" + download_cache +
                    ", cache_video_id='" + cache_video_id + '\'' +
                    ", uri='" + uri + '\'' +
                    ", resList=" + getVideoList(resList) +
                    ", res='" + res + '\'' +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    '}';
        }
    }

    /**
     * Only strings and an int are held here, so the shallow super.clone() already gives an
     * independent copy. songId starts null while the other strings start as "".
     */
    public class AudioInfo implements Cloneable {
        public String songId;
        public String uri = "";
        public String name = "";
        public String artist = "";
        public String album = "";
        public String albumUri = "";
        public int type = AUDIO_TYPE_DEFAULT;
        public String source = "";

        @Override
        public AudioInfo clone() {
            AudioInfo info = null;
            try {
                info = (AudioInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return info;
        }


        @Override
        public String toString() {
            return "AudioInfo{" +
                    "songId='" + songId + '\'' +
                    ", uri='" + uri + '\'' +
                    ", name='" + name + '\'' +
                    ", artist='" + artist + '\'' +
                    ", album='" + album + '\'' +
                    ", albumUri='" + albumUri + '\'' +
                    ", type=" + type +
                    ", source='" + source + '\'' +
                    '}';
        }
    }

    /**
     * This class is static so it can be created without a MediaInfo, as the picture builders and
     * PictureInfo.clone do. url starts as "" while thumburl and originurl start null.
     */
    public static class PictureInfoItem implements Cloneable{
        public String url = "";
        public String thumburl;
        public String originurl;
        public int type = PICTURE_TYPE_DEFAULT;

        @Override
        protected PictureInfoItem clone() {
            PictureInfoItem item = null;
            try {
                item = (PictureInfoItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public String toString() {
            return "PictureInfoItem{" +
                    "url='" + url + '\'' +
                    ", thumburl='" + thumburl + '\'' +
                    ", originurl='" + originurl + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * before and after may be null. picture must be set before clone runs, because picture.clone()
     * is called without a check and a NullPointerException is not caught.
     */
    public class PictureInfo implements Cloneable{
        public PictureInfoItem picture;
        public String direction;
        public List<PictureInfoItem> before;
        public List<PictureInfoItem> after;

        @Override
        public PictureInfo clone() {
            PictureInfo info = null;
            try {
                info = (PictureInfo) super.clone();

                info.picture = this.picture.clone();
                // Each list is rebuilt with cloned items, so the copy shares no PictureInfoItem
                // with the original; a null list stays null.
                if(this.before != null){
                    info.before = new ArrayList<PictureInfoItem>();
                    for(PictureInfoItem pInfo : before){
                        info.before.add(pInfo.clone());
                    }
                }
                if(this.after != null){
                    info.after = new ArrayList<PictureInfoItem>();
                    for(PictureInfoItem pInfo : after){
                        info.after.add(pInfo.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return info;
        }

        @Override
        public String toString() {
            return "PictureInfo{" +
                    "picture=" + picture +
                    ", direction='" + direction + '\'' +
                    ", before=" + getPictureList(before) +
                    ", after=" + getPictureList(after) +
                    '}';
        }
    }
    /**
     * session is a label such as "dlna12345" set by the builders. mediaType is set at construction
     * and tells which part is non-null.
     */
    public String session;
    public int mediaType;
    public VideoInfo videoInfo;
    public AudioInfo audioInfo;
    public PictureInfo pictureInfo;

    /**
     * Joins the toString of each non-null entry with no separator, so two entries give
     * "[VideoInfo{...}VideoInfo{...}]". A null or empty list gives "[]". It reads no MediaInfo
     * state, so a clone's link to the original outer object does not change the result.
     */
    private String getVideoList(List<VideoInfo> resList) {
        StringBuilder builder = new StringBuilder("[");
        if (resList != null && resList.size() > 0) {
            for (VideoInfo videoInfo : resList) {
                if (videoInfo != null) {
                    builder.append(videoInfo.toString());
                }
            }

        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Works the same way as getVideoList, for picture items.
     */
    private String getPictureList(List<PictureInfoItem> pictureInfoItemList){
        StringBuilder builder = new StringBuilder("[");
        if (pictureInfoItemList != null && pictureInfoItemList.size() > 0) {
            for (PictureInfoItem pictureInfoItem : pictureInfoItemList) {
                if (pictureInfoItem != null) {
                    builder.append(pictureInfoItem.toString());
                }
            }

        }
        builder.append("]");
        return builder.toString();
    }
    /**
     * super.clone() copies session, mediaType and the three part references. Each non-null part is
     * then replaced by its own clone, so the copy can change without touching the original.
     */
    @Override
    public MediaInfo clone() {
        MediaInfo info = null;
        try {
            info = (MediaInfo) super.clone();

            if (this.videoInfo != null) {
                info.videoInfo = this.videoInfo.clone();
            }

            if (this.audioInfo != null) {
                info.audioInfo = this.audioInfo.clone();
            }

            if (this.pictureInfo != null) {
                info.pictureInfo = this.pictureInfo.clone();
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Only the part that matches mediaType is allocated. For example, MEDIA_TYPE_AUDIO sets
     * audioInfo and leaves the other two null. MEDIA_TYPE_MIRROR, MEDIA_TYPE_NONE and unknown
     * values leave all three null.
     */
    public MediaInfo(int mediaType) {
        this.mediaType = mediaType;
        switch (mediaType) {
            case MEDIA_TYPE_VIDEO:
                videoInfo = new VideoInfo();
                break;
            case MEDIA_TYPE_AUDIO:
                audioInfo = new AudioInfo();
                break;
            case MEDIA_TYPE_PICTURE:
                pictureInfo = new PictureInfo();
                break;
            case MEDIA_TYPE_MIRROR:
                break;
        }
    }

    /**
     * The part's text follows the type number with no separator, for example "[MediaInfo,
     * mediaType:1VideoInfo{...}]". If the matching part has been set to null, this throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder("[MediaInfo, mediaType:" + mediaType);
        switch (mediaType) {
            case MEDIA_TYPE_VIDEO:
                content.append(videoInfo.toString());
                break;
            case MEDIA_TYPE_AUDIO:
                content.append(audioInfo.toString());
                break;
            case MEDIA_TYPE_PICTURE:
                content.append(pictureInfo.toString());
                break;
            case MEDIA_TYPE_MIRROR:
                break;
        }
        content.append("]");
        return content.toString();
    }
}
