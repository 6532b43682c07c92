package com.landerel.qplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landerel.gala.util.MediaInfo;
import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.QPlayListener;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.norlelor.multiscreen.dmr.MultiScreenHelper;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QPlayCastTest {
    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;

    @Before
    public void start() throws Exception {
        // The helper returned here is opaque and must be handed back to HostExample.stop after
        // each test.
        helper = HostExample.start(player);
        // A play list left by another test would be kept: the module takes one only while it has none.
        MultiScreenHelper.getInstance().setPlayList(null);
    }

    @After
    public void stop() throws Exception {
        HostExample.stop(helper);
    }

    /** TracksMetaData of the tracks named by id and title pairs. */
    private static String tracks(String... idsAndTitles) {
        StringBuilder json = new StringBuilder("{\"TracksMetaData\":[");
        for (int i = 0; i < idsAndTitles.length; i += 2) {
            // Only the first track gets no leading comma, so the entries form a valid JSON array.
            json.append(i == 0 ? "" : ",").append("{\"songID\":\"").append(idsAndTitles[i]).append("\",\"title\":\"")
                    .append(idsAndTitles[i + 1]).append("\",\"trackURIs\":[\"http://127.0.0.1/")
                    .append(idsAndTitles[i]).append(".mp3\"]}");
        }
        return json.append("]}").toString();
    }

    private static List<String> playList() {
        List<String> titles = new ArrayList<>();
        // The names come from each MediaInfo's audioInfo, so the list shows what the module handed
        // on, in its order.
        for (MediaInfo media : MultiScreenHelper.getInstance().getPlaylist()) {
            titles.add(media.audioInfo.name);
        }
        return titles;
    }

    @Test
    public void queueIsKeptAndHandedToThePlayer() {
        MediaRenderer renderer = QimoHelper.getInstance().getMediaRenderer();
        StandardDLNAListener dlna = renderer.getStandardDLNAListener();
        QPlayListener qplay = renderer.getQPlayListener();
        // From here on, queue7 is the queue id that the track calls must name to take effect.
        dlna.SetAVTransportURI(0, "qplay://queue7", null);

        // A start index of -1 replaces the whole list, as TracksMetaDataListTest shows for set.
        // The answer "2" is the count of tracks taken.
        assertEquals("2", qplay.onSetTracksInfoReceived("queue7", "-1", "1", tracks("1", "A", "2", "B")));
        assertEquals(Arrays.asList("A", "B"), playList());
        // The player is told of the new play list, and its recorded call shows an empty list.
        assertTrue(player.calls.contains("onPushPlayList []"));
        assertEquals("2", qplay.onGetTracksCountReceived());
        // An insert naming queue8 is refused with "718". The same insert on queue7 appends C at
        // index 3 and answers "1".
        assertEquals("718", qplay.onInsertTracksReceived("queue8", "3", tracks("3", "C")));
        assertEquals("1", qplay.onInsertTracksReceived("queue7", "3", tracks("3", "C")));
        // The read starts at track 2, which is B, so the first index here is 1-based. The count of
        // 5 is clamped to the two tracks B and C.
        String info = qplay.onGetTracksInfoReceived("2", "5");
        assertTrue(info, info.startsWith("{\"TracksMetaData\":[{\"songID\":\"2\",\"title\":\"B\"") && info.contains("\"C\""));

        // Track 2 is started (the player takes only video); the list then runs from track 3 round.
        dlna.SetPlayMode(0, "REPEAT_ALL");
        dlna.Seek(0, 1, "TRACK_NR=2");
        assertEquals(Arrays.asList("C", "A", "B"), playList());
        // The lyric is sent as Base64 LRC text for track 2. Only its acceptance, without an
        // exception, is exercised.
        qplay.onSetLyricReceived("2", "LRC", Base64.getEncoder().encodeToString("[00:01.00]la".getBytes()));

        assertEquals("718", qplay.onRemoveTracksReceived("queue8", "1", "1"));
        // Removing one track at index 1 on queue7 takes the count from 3 down to 2.
        assertEquals("1", qplay.onRemoveTracksReceived("queue7", "1", "1"));
        assertEquals("2", qplay.onGetTracksCountReceived());
        assertEquals("718", qplay.onRemoveAllTracksReceived("queue8", "1"));
        // The answer is not checked here; the count read after it shows that the queue was
        // emptied.
        qplay.onRemoveAllTracksReceived("queue7", "1");
        assertEquals("0", qplay.onGetTracksCountReceived());

        // In repeat-all, a track that ends after the queue was emptied leaves it empty.
        QPlayListenerImpl.getInstance().audioContinued();
        // After the track ends, the count stays at 0, so repeat-all does not refill an emptied
        // queue.
        assertEquals("0", qplay.onGetTracksCountReceived());
    }
}
