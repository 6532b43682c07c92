/*
 * Builds MediaInfo objects from QimoInfo values and list items, DLNAMedia objects and QPlayTrack
 * objects. Each public transform method creates a MediaInfo of one media type, stamps a session
 * string made of a protocol prefix plus System.currentTimeMillis(), and copies fields across.
 * Three private helpers do the shared work: parseLong turns numeric strings into longs,
 * asciiToString decodes character references in DLNA text, and transformPlatform normalizes the
 * sender platform code.
 */
package com.landerel.gala.util;

import android.text.TextUtils;

import com.landerel.dlna.DLNAMedia;
import com.landerel.gala.qimo.QimoInfo;
import com.landerel.qplay.QPlayTrack;
import com.landerel.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

    /**
     * Each FIX_ value has the same text as the session prefix written by the matching transform
     * methods, for example "dlna" for the three DLNA builders.
     */
    public static final String FIX_GALA = "gala";
    public static final String FIX_AIRPLAY = "airplay";
    public static final String FIX_DLNA = "dlna";
    public static final String FIX_QPLAY = "qplay";
    public static final String FIX_NET = "net";

    public static String FEATURE_BITMAP = "1";
    public static String APP_VERSION = "1";
    public static String DEVICE_VERSION = "1";
    public static String DEVICE_ID = "";
    public static String DEVICE_NAME = "";

    /**
     * These are the only names transformPlatform returns, and the comparisons against them ignore
     * case.
     */
    private static String GPHONE = "gphone";
    private static String IPHONE = "iphone";
    private static String IPAD = "ipad";

    /**
     * The outer session is built here as "gala" plus the clock, for example "gala12345" at 12345
     * ms. videoInfo.session keeps the session string sent in the request, so the two are separate
     * values.
     */
    public static MediaInfo transformGalaVideo(QimoInfo.Value value) {
        MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        mediaItem.session = "gala" + String.valueOf(System.currentTimeMillis());
        mediaItem.videoInfo.albumId = value.aid;
        mediaItem.videoInfo.tvId = value.tvid;
        mediaItem.videoInfo.name = value.title;
        mediaItem.videoInfo.uuid = value.key;
        mediaItem.videoInfo.session = value.session;
        mediaItem.videoInfo.platform = transformPlatform(value.platform);
        mediaItem.videoInfo.mbversion = value.mbversion;
        mediaItem.videoInfo.boss = value.boss;
        mediaItem.videoInfo.ctype = value.ctype;
        // history is clamped at zero, so "-30" is stored as 0. Empty or unparsable text also
        // becomes 0 through parseLong.
        long history = parseLong(value.history);
        mediaItem.videoInfo.history = history > 0 ? history : 0;
        // Only the exact string "1" sets these flags. null, "0" or "true" all give false, which
        // replaces the true default in VideoInfo.
        mediaItem.videoInfo.skipHeadAndTail = TextUtils.equals(value.skip_info, "1") ? true : false;
        mediaItem.videoInfo.cid = value.channel_id;
        mediaItem.videoInfo.collection_id = value.collection_id;
        mediaItem.videoInfo.source = value.source;
        mediaItem.videoInfo.res = value.res;
        mediaItem.videoInfo.landerelAuth = value.auth;
        mediaItem.videoInfo.audiotrack = value.audiotrack;
        mediaItem.videoInfo.ad_skip = TextUtils.equals(value.ad_skip, "1") ? true : false;
        mediaItem.videoInfo.cache_video_id = value.cache_video_id;
        mediaItem.videoInfo.download_cache = TextUtils.equals(value.download_cache, "1") ? true : false;
        mediaItem.videoInfo.weburl = value.weburl;
        mediaItem.videoInfo.v = value.v;
        mediaItem.videoInfo.fc = value.fc;
        mediaItem.videoInfo.offline = value.offline;
        mediaItem.videoInfo.offline_url = value.offline_url;
        mediaItem.videoInfo.episode = value.episode;
        mediaItem.videoInfo.open_for_oversea = value.open_for_oversea;
        mediaItem.videoInfo.predeploy = value.predeploy;
        mediaItem.videoInfo.timestamp = parseLong(value.time_stamp);

        return mediaItem;
    }

    /**
     * The main picture is always filled, so value.picture must be non-null. The before and after
     * lists are created only when preload carries them; otherwise they stay null.
     */
    public static MediaInfo transformGalaPicture(QimoInfo.Value value){
        MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
        mediaInfo.session = "gala" + String.valueOf(System.currentTimeMillis());
        mediaInfo.pictureInfo.picture = new MediaInfo.PictureInfoItem();
        mediaInfo.pictureInfo.picture.url = value.picture.url;
        mediaInfo.pictureInfo.picture.originurl = value.picture.originurl;
        mediaInfo.pictureInfo.picture.thumburl = value.picture.thumburl;
        mediaInfo.pictureInfo.direction = value.direction;
        // The preload check is repeated for each list, so a preload holding only one of before or
        // after still yields that list, in arrival order.
        if(value.preload != null && value.preload.before != null){
            mediaInfo.pictureInfo.before = new ArrayList<MediaInfo.PictureInfoItem>();
            for(QimoInfo.PictureItem item : value.preload.before){
                mediaInfo.pictureInfo.before.add(transformPictureItem(item));
            }
        }
        if(value.preload != null && value.preload.after != null){
            mediaInfo.pictureInfo.after = new ArrayList<MediaInfo.PictureInfoItem>();
            for(QimoInfo.PictureItem item : value.preload.after){
                mediaInfo.pictureInfo.after.add(transformPictureItem(item));
            }
        }

        return mediaInfo;
    }

    private static MediaInfo.PictureInfoItem transformPictureItem(QimoInfo.PictureItem item){
        MediaInfo.PictureInfoItem infoItem = new MediaInfo.PictureInfoItem();
        infoItem.url = item.url;
        infoItem.originurl = item.originurl;
        infoItem.thumburl = item.thumburl;
        return infoItem;
    }


    /**
     * Copies fewer fields than transformGalaVideo. A null title becomes "" and history is not
     * clamped, so "-30" stays -30. Unset fields keep the VideoInfo defaults, such as
     * skipHeadAndTail and ad_skip staying true.
     */
    public static MediaInfo transformNetVideo(QimoInfo.Value value) {
        MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        mediaItem.session = "net" + String.valueOf(System.currentTimeMillis());
        mediaItem.videoInfo.name = value.title == null ? "" : value.title;
        mediaItem.videoInfo.uri = value.url;
        mediaItem.videoInfo.source = value.source;
        mediaItem.videoInfo.tvId = value.tvid;
        mediaItem.videoInfo.uuid = value.key;
        mediaItem.videoInfo.res = value.res;
        mediaItem.videoInfo.history = parseLong(value.history);
        mediaItem.videoInfo.platform = transformPlatform(value.platform);
        mediaItem.videoInfo.session = value.session;
        mediaItem.videoInfo.thumbnailUrl = value.thumbnailurl;
        return mediaItem;
    }

    /**
     * Maps each item to its own MediaInfo in list order. An empty input gives an empty list, and a
     * null input throws. Items built within the same millisecond share one session string.
     */
    public static List<MediaInfo> transformGalaVideoList(List<QimoInfo.QimoListItem> list) {
        List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
        for (int i = 0; i < list.size(); i++) {
            QimoInfo.QimoListItem value = list.get(i);
            MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
            mediaItem.session = "gala" + String.valueOf(System.currentTimeMillis());
            mediaItem.videoInfo.albumId = value.aid;
            mediaItem.videoInfo.tvId = value.tvid;
            mediaItem.videoInfo.name = value.title;
            mediaItem.videoInfo.boss = value.boss;
            mediaItem.videoInfo.ctype = value.ctype;
            long history = parseLong(value.history);
            mediaItem.videoInfo.history = history > 0 ? history : 0;
            mediaItem.videoInfo.cid = value.channel_id;
            mediaItem.videoInfo.collection_id = value.collection_id;
            mediaItem.videoInfo.source = value.source;
            mediaItem.videoInfo.res = value.res;
            mediaItem.videoInfo.weburl = value.weburl;

            mediaInfoList.add(mediaItem);
        }

        return mediaInfoList;
    }

    /**
     * Like transformGalaVideoList with the "net" prefix, but it also copies url into uri and skips
     * the history clamp. It leaves collection_id, source, res and weburl at "".
     */
    public static List<MediaInfo> transformNetVideoList(List<QimoInfo.QimoListItem> list) {
        List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
        for (int i = 0; i < list.size(); i++) {
            QimoInfo.QimoListItem item = list.get(i);
            MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
            mediaItem.session = "net" + String.valueOf(System.currentTimeMillis());
            mediaItem.videoInfo.uri = item.url;
            mediaItem.videoInfo.albumId = item.aid;
            mediaItem.videoInfo.tvId = item.tvid;
            mediaItem.videoInfo.name = item.title;
            mediaItem.videoInfo.boss = item.boss;
            mediaItem.videoInfo.ctype = item.ctype;
            mediaItem.videoInfo.history = parseLong(item.history);
            mediaItem.videoInfo.cid = item.channel_id;

            mediaInfoList.add(mediaItem);
        }
        return mediaInfoList;
    }

    /**
     * Album, artist and title pass through asciiToString, which throws on null, so they must be
     * non-null. The URIs are stored unchanged.
     */
    public static MediaInfo transformDLNAAudio(DLNAMedia dlnaMedia) {
        MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
        mediaItem.session = "dlna" + String.valueOf(System.currentTimeMillis());
        mediaItem.audioInfo.album = asciiToString(dlnaMedia.getAlbum());
        mediaItem.audioInfo.albumUri = dlnaMedia.getAlbumiconuri();
        mediaItem.audioInfo.artist = asciiToString(dlnaMedia.getArtist());
        mediaItem.audioInfo.name = asciiToString(dlnaMedia.getTitle());
        mediaItem.audioInfo.uri = dlnaMedia.getUri();
        // songId is the decimal String.hashCode() of the URI, so uri "a" gives "97". Equal URIs
        // give equal ids, and the value can be negative. An empty or null URI gives "0".
        mediaItem.audioInfo.songId = TextUtils.isEmpty(mediaItem.audioInfo.uri) ? "0" : String.valueOf(mediaItem.audioInfo.uri.hashCode());
        return mediaItem;
    }

    /**
     * Only the main picture URL is filled; direction, before and after stay null.
     */
    public static MediaInfo transformDLNAPicture(DLNAMedia dlnaMedia) {
        MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
        mediaItem.session = "dlna" + String.valueOf(System.currentTimeMillis());
        mediaItem.pictureInfo.picture = new MediaInfo.PictureInfoItem();
        mediaItem.pictureInfo.picture.url = dlnaMedia.getUri();
        return mediaItem;
    }

    /**
     * Unlike the audio path, the title skips asciiToString and the URI goes through unescapeHtml4
     * before it is stored.
     */
    public static MediaInfo transformDLNAVideo(DLNAMedia dlnaMedia) {
        MediaInfo mediaItem = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        mediaItem.session = "dlna" + String.valueOf(System.currentTimeMillis());
        mediaItem.videoInfo.name = dlnaMedia.getTitle();
        mediaItem.videoInfo.uri = StringEscapeUtils.unescapeHtml4(dlnaMedia.getUri());

        return mediaItem;
    }

    /**
     * Only the first entry of trackURIs becomes the play URI, so the track needs at least one
     * entry.
     */
    public static MediaInfo transformQPlayAudio(QPlayTrack track) {
        MediaInfo mediaInfo = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
        mediaInfo.session = "qplay" + String.valueOf(System.currentTimeMillis());
        mediaInfo.audioInfo.album = track.album;
        mediaInfo.audioInfo.albumUri = track.albumArtURI;
        mediaInfo.audioInfo.artist = track.creator;
        mediaInfo.audioInfo.name = track.title;
        mediaInfo.audioInfo.songId = track.songID;
        // source is a fixed string, not a value read from the track.
        mediaInfo.audioInfo.source = "tencent"; //qplay
        mediaInfo.audioInfo.uri = track.trackURIs.get(0);

        return mediaInfo;
    }

    /**
     * Returns 0 for null, empty or unparsable text and for values outside the long range. For
     * example, "42" gives 42, while "4.2" prints a stack trace and gives 0. A real 0 and a failure
     * look the same.
     */
    private static long parseLong(String longNumber) {
        long l = 0;
        if (!TextUtils.isEmpty(longNumber)) {
            try {
                l = Long.parseLong(longNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    /**
     * Decodes decimal character references and &lt;/&gt;. For example, "A&#66;C" splits on ';'
     * into ["A&#66", "C"], and 66 becomes 'B', giving "ABC". Every ';' is used up as a separator,
     * so none reaches the output. A non-decimal code after "&#" throws NumberFormatException out
     * of this method. A null input throws.
     */
    private static String asciiToString(String text) {
        StringBuilder asciiString = new StringBuilder();
        // &lt; and &gt; must be replaced before the split, because their own ';' would otherwise
        // cut them into "&lt" text.
        String[] letters = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").trim().split(";");
        for (int i = 0; i < letters.length; i++) {
            // lastIndexOf takes the last "&#" in the piece and keeps the text before it literally.
            // So "x&#65" gives "xA", and "&#65&#66" gives "&#65B".
            int asciiStartPos = letters[i].lastIndexOf("&#");
            if (asciiStartPos != -1) {
                asciiString.append(letters[i].substring(0, asciiStartPos));
                // The cast keeps only the low 16 bits, so a code of 65601 wraps to 65 and gives
                // 'A'.
                asciiString.append((char) Integer.parseInt(letters[i].substring(asciiStartPos + 2)));
            } else {
                asciiString.append(letters[i]);
            }
        }
        return asciiString.toString();
    }

    /**
     * A value that already equals gphone, iphone or ipad, ignoring case, is returned in its own
     * casing, so "IPhone" stays "IPhone". Otherwise the code must be longer than four characters,
     * so null, empty or four-character codes like "0203" fall back to gphone.
     */
    private static String transformPlatform(String platform){
        if(GPHONE.equalsIgnoreCase(platform) || IPHONE.equalsIgnoreCase(platform) || IPAD.equalsIgnoreCase(platform)){
            return platform;
        }

        String hardwareType = null;
        String os = null;
        if(!TextUtils.isEmpty(platform) && platform.length() > 4){
            // chars 0-1 hold the hardware type, chars 2-3 the os
            hardwareType = platform.substring(0,2);
            os = platform.substring(2, 4);

            // For example, "0203x" gives iphone and "0303x" gives ipad. Any code with os "02"
            // gives gphone. Os "03" with other hardware, or any other os, falls through to gphone.
            if("02".equals(os)){
                return GPHONE;
            }else if("03".equals(os)){
                if("02".equals(hardwareType)){
                    return IPHONE;
                }else if("03".equals(hardwareType)){
                    return IPAD;
                }
            }
        }

        return GPHONE;
    }

}
