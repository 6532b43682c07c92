/*
 * Exercises the shared PSResourceManager singleton with one video and one audio session. It checks
 * which session and push key the active session reports, how each session's state drives
 * isVideoPlaying and hasOtherAirplay, and what a removed session answers afterwards.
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
public class PSResourceManagerTest {

    @Test
    public void activeSessionStatesAndOtherAirplaySessions() {
        // Every test in the process shares this instance, so the finally block removes both
        // sessions whatever fails.
        PSResourceManager manager = PSResourceManager.getInstance();
        MediaInfo video = new MediaInfo(MediaInfo.MEDIA_TYPE_VIDEO);
        video.session = "airplay-rm-video";
        video.videoInfo.session = "phone-session";
        video.videoInfo.uuid = "push-key";
        MediaInfo audio = new MediaInfo(MediaInfo.MEDIA_TYPE_AUDIO);
        audio.session = "airplay-rm-audio";
        manager.addResource(video);
        manager.addResource(audio);
        try {
            // The active video reports the session and push key stored on its videoInfo, not its
            // own session id.
            manager.setActiveSession(video.session);
            assertEquals("phone-session", manager.onGetSession());
            assertEquals("push-key", manager.onGetPushKey());
            assertFalse(manager.isVideoPlaying());
            manager.setMediaState(video.session, PSResourceManager.STATE_PLAYING);
            assertTrue(manager.isVideoPlaying());
            assertFalse(manager.hasOtherAirplay());
            manager.setMediaState(audio.session, PSResourceManager.STATE_PAUSED);
            // A paused second session already counts as another airplay session.
            assertTrue(manager.hasOtherAirplay());

            manager.setActiveSession(audio.session);
            assertEquals("", manager.onGetSession());
            assertEquals(MediaInfo.MEDIA_TYPE_AUDIO, manager.getMediaType(audio.session));
            manager.removeResource(audio.session);
            assertFalse(manager.isActive(audio.session));
            assertFalse(manager.isVideoPlaying());
            // Setting a state on a session that was removed is expected to leave its media type
            // reported as RESOURCE_TYPE_DLNA.
            manager.setMediaState(audio.session, PSResourceManager.STATE_PLAYING);
            assertEquals(PSResourceManager.RESOURCE_TYPE_DLNA, manager.getMediaType(audio.session));
        } finally {
            manager.removeResource(video.session);
            manager.removeResource(audio.session);
        }
    }
}
