/*
 * Checks CommonUtil's conversions of incoming messages into MediaInfo: qimo values parsed by Gson
 * into gala or net videos, lists and pictures, plus DLNA and QPlay media. Each case pins one rule,
 * such as clamping, defaults, entity decoding or the session prefix for each source.
 */
package com.landerel.gala.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.landerel.dlna.DLNAMedia;
import com.landerel.gala.qimo.QimoInfo;
import com.landerel.qplay.QPlayTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    /**
     * Builds a QimoInfo.Value from a JSON literal with Gson.
     */
    private static QimoInfo.Value value(String json) {
        return new Gson().fromJson(json, QimoInfo.Value.class);
    }

    @Test
    public void galaVideoClampsHistoryAndReadsFlagsAndPlatform() {
        // history -5 is clamped to 0, skip_info 1 and ad_skip 0 become true and false, and
        // platform 020301 becomes iphone. A time stamp of 2^63, one past the largest long, is
        // expected to yield 0.
        MediaInfo.VideoInfo video = CommonUtil.transformGalaVideo(value("{\"aid\":\"a\",\"tvid\":\"t\",\"history\":\"-5\","
                + "\"skip_info\":\"1\",\"ad_skip\":\"0\",\"platform\":\"020301\",\"time_stamp\":\"9223372036854775808\"}")).videoInfo;
        assertEquals("a", video.albumId);
        assertEquals(0, video.history);
        assertTrue(video.skipHeadAndTail);
        assertFalse(video.ad_skip);
        assertEquals("iphone", video.platform);
        assertEquals(0, video.timestamp);
        assertEquals(1200, CommonUtil.transformGalaVideo(value("{\"history\":\"1200\"}")).videoInfo.history);
        // Without skip_info the flag stays false.
        assertFalse(CommonUtil.transformGalaVideo(value("{}")).videoInfo.skipHeadAndTail);

        // Unknown codes and null fall back to gphone, while the already named IPHONE passes
        // through unchanged.
        String[][] platforms = {{"030301", "ipad"}, {"010201", "gphone"}, {"IPHONE", "IPHONE"}, {"x", "gphone"}, {null, "gphone"}};
        for (String[] platform : platforms) {
            QimoInfo.Value value = new QimoInfo.Value();
            value.platform = platform[0];
            assertEquals(platform[0], platform[1], CommonUtil.transformGalaVideo(value).videoInfo.platform);
        }
    }

    @Test
    public void netVideoAndListsKeepTheirOwnRules() {
        MediaInfo net = CommonUtil.transformNetVideo(value("{\"url\":\"http://127.0.0.1/v.mp4\",\"history\":\"-5\"}"));
        assertTrue(net.session.startsWith("net"));
        assertEquals("", net.videoInfo.name);
        assertEquals("http://127.0.0.1/v.mp4", net.videoInfo.uri);
        // Unlike a gala video, a net video keeps a negative history as -5 and gets an empty name
        // when none is sent.
        assertEquals(-5, net.videoInfo.history);

        QimoInfo.Value list = value("{\"list\":[{\"aid\":\"a1\",\"history\":\"-5\",\"url\":\"http://127.0.0.1/1.mp4\"},{\"aid\":\"a2\"}]}");
        List<MediaInfo> gala = CommonUtil.transformGalaVideoList(list.list);
        assertEquals(2, gala.size());
        assertTrue(gala.get(0).session.startsWith("gala"));
        assertEquals("a2", gala.get(1).videoInfo.albumId);
        // The gala list clamps -5 to 0 and ignores the url, while the net list below keeps both.
        assertEquals(0, gala.get(0).videoInfo.history);
        assertNull(gala.get(0).videoInfo.uri);
        List<MediaInfo> nets = CommonUtil.transformNetVideoList(list.list);
        assertEquals(-5, nets.get(0).videoInfo.history);
        assertEquals("http://127.0.0.1/1.mp4", nets.get(0).videoInfo.uri);
    }

    @Test
    public void pictureTakesItsPreloadOnlyWhenSent() {
        MediaInfo.PictureInfo picture = CommonUtil.transformGalaPicture(value("{\"picture\":{\"url\":\"p\",\"thumburl\":\"t\"},"
                + "\"direction\":\"left\",\"preload\":{\"after\":[{\"url\":\"n1\"},{\"url\":\"n2\"}]}}")).pictureInfo;
        assertEquals("p", picture.picture.url);
        assertEquals("t", picture.picture.thumburl);
        assertEquals("left", picture.direction);
        // Only after is sent in preload, so before stays null instead of empty.
        assertNull(picture.before);
        assertEquals("n2", picture.after.get(1).url);
        // Without any preload object, after is null too.
        assertNull(CommonUtil.transformGalaPicture(value("{\"picture\":{\"url\":\"p\"}}")).pictureInfo.after);
    }

    @Test
    public void dlnaAndQPlayMediaAreDecoded() {
        DLNAMedia song = new DLNAMedia();
        song.setTitle("A&#66;C");
        song.setArtist("&lt;b&gt;");
        song.setAlbum("LP");
        song.setUri("http://127.0.0.1/s.mp3");
        MediaInfo audio = CommonUtil.transformDLNAAudio(song);
        assertTrue(audio.session.startsWith("dlna"));
        // Numeric and named HTML entities are decoded: &#66; becomes B and &lt;b&gt; becomes <b>.
        assertEquals("ABC", audio.audioInfo.name);
        assertEquals("<b>", audio.audioInfo.artist);
        // The song id is the decimal hash code of the URI, and the expected id for an empty URI is
        // 0.
        assertEquals(String.valueOf("http://127.0.0.1/s.mp3".hashCode()), audio.audioInfo.songId);
        song.setUri("");
        assertEquals("0", CommonUtil.transformDLNAAudio(song).audioInfo.songId);

        DLNAMedia clip = new DLNAMedia();
        clip.setUri("http://127.0.0.1/v.mp4?a=1&amp;b=2");
        // &amp; in a DLNA video URI is decoded to a plain ampersand.
        assertEquals("http://127.0.0.1/v.mp4?a=1&b=2", CommonUtil.transformDLNAVideo(clip).videoInfo.uri);

        QPlayTrack track = new Gson().fromJson("{\"songID\":\"9\",\"title\":\"T\",\"trackURIs\":[\"u1\",\"u2\"]}", QPlayTrack.class);
        MediaInfo qplay = CommonUtil.transformQPlayAudio(track);
        assertTrue(qplay.session.startsWith("qplay"));
        // When several track URIs are given, the first one becomes the audio URI.
        assertEquals("u1", qplay.audioInfo.uri);
        assertEquals("9", qplay.audioInfo.songId);
        assertEquals("tencent", qplay.audioInfo.source);
    }
}
