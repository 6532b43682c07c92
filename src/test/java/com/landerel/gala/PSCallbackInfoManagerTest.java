/*
 * Tests the info strings PSCallbackInfoManager builds from MediaInfo records whose sessions are
 * registered with PSResourceManager. Each media takes its type from its session's registration, so
 * a session that was never added gives media type 0 and none of its fields. State changes keep the
 * media's fields in the string, and a stop keeps the title but makes PSResourceManager forget the
 * session.
 */
package com.landerel.gala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landerel.gala.util.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSCallbackInfoManagerTest {
    /**
     * A singleton shared by both tests; they use different session names.
     */
    private final PSCallbackInfoManager manager = PSCallbackInfoManager.getInstance();

    /**
     * Registers the session before updateMediaInfo, which relies on that registration, as the
     * never-added case shows.
     */
    private static MediaInfo added(MediaInfo mediaInfo, String session) {
        mediaInfo.session = session;
        PSResourceManager.getInstance().addResource(mediaInfo);
        return mediaInfo;
    }

    private static void assertHas(String info, String... fields) {
        for (String field : fields) {
            assertTrue(info, info.contains(field));
        }
    }

    @Test
    public void eachMediaStartsAFreshRecordOfTheTypeItsSessionWasAddedWith() {
        MediaInfo song = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
        song.audioInfo.songId = "42";
        song.audioInfo.name = "Song";
        song.audioInfo.artist = "Singer";
        manager.updateMediaInfo(added(song, "dlna-song"));
        // Duration 180000 is kept, but the position in the string is the 20 passed to
        // getLandeRelInfo, not the 10 given here.
        manager.changeDuration("dlna-song", 10, 180000);
        assertHas(manager.getLandeRelInfo(20), "\"media_type\":2", "\"tvid\":\"42\"", "\"title\":\"Song\"",
                "\"artist\":\"Singer\"", "\"duration\":180000", "\"position\":20");

        MediaInfo picture = new MediaInfo(MediaInfo.MEDIA_TYPE_PICTURE);
        picture.pictureInfo.picture = new MediaInfo.PictureInfoItem();
        picture.pictureInfo.picture.url = "http://127.0.0.1/p.jpg";
        manager.updateMediaInfo(added(picture, "gala-picture"));
        // The picture replaces the song's record: its URL and a duration of 0 appear, and the
        // song's artist is gone.
        String info = manager.getPhoneInfo(0);
        assertHas(info, "\"media_type\":3", "\"url\":\"http://127.0.0.1/p.jpg\"", "\"duration\":0");
        assertFalse(info, info.contains("Singer"));

        MediaInfo unknown = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        unknown.session = "dlna-never-added";
        unknown.videoInfo.name = "Lost";
        // A session never added gives media type 0, and its name does not appear.
        manager.updateMediaInfo(unknown);
        info = manager.getPhoneInfo(0);
        assertHas(info, "\"media_type\":0");
        assertFalse(info, info.contains("Lost"));
    }

    @Test
    public void changesKeepTheMediaAndAStopForgetsTheSession() {
        MediaInfo video = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        video.videoInfo.name = "Film";
        manager.updateMediaInfo(added(video, "net-film"));
        manager.setMediaPlay("net-film", 5);
        manager.changeDolby("net-film", 6, true);
        // Play shows as play_state 1 and Dolby on as 1; Dolby off shows as 2 and pause as
        // play_state 2.
        assertHas(manager.getPhoneInfo(7), "\"title\":\"Film\"", "\"play_state\":1", "\"dolby\":1", "\"position\":7");
        manager.changeDolby("net-film", 8, false);
        manager.setMediaPause("net-film", 9);
        assertHas(manager.getPhoneInfo(9), "\"dolby\":2", "\"play_state\":2");

        // After a stop the title stays with play_state 3, while PSResourceManager reports no type
        // and an inactive session.
        manager.setMediaStop("net-film");
        assertHas(manager.getPhoneInfo(9), "\"title\":\"Film\"", "\"play_state\":3");
        assertEquals(MediaInfo.MEDIA_TYPE_NONE, PSResourceManager.getInstance().getMediaType("net-film"));
        assertFalse(PSResourceManager.getInstance().isActive("net-film"));
    }
}
