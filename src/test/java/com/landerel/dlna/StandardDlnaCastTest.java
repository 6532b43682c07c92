/*
 * Robolectric test that starts the multiscreen module through HostExample with a recording
 * PrintingPlayer, then drives it the way a DLNA controller would through the renderer's
 * StandardDLNAListener. The assertions check which player calls each action causes, in what order,
 * and what transport state and times the renderer reports. Bus messages to the MultiScreen module
 * stand in for the host's side, such as the player reporting that it plays. One case checks that
 * Stop followed by Play within the one-second exit delay resumes the video.
 */
package com.landerel.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StandardDlnaCastTest {
    private static final int MULTISCREEN = 46137344;
    /**
     * Records each call the module makes in calls; its position and duration fields are what the
     * module reads back, as the time assertions show.
     */
    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;

    @Before
    public void start() throws Exception {
        // The helper returned here is passed back to stop() and in the bus arguments.
        helper = HostExample.start(player);
        // The module's log tells what the player refused; another test may have switched it off.
        ModuleManager.getInstance().getModule("MultiScreen").sendDataToModule(
                ModuleBean.obtain(MULTISCREEN, 106).putArg("arg0", helper).putArg("arg1", true), null);
    }

    @After
    public void stop() throws Exception {
        HostExample.stop(helper);
    }

    /** The DIDL-Lite metadata as the renderer parses it: the res element gives the url. */
    private static DlnaMediaModel model(String title, String objectClass, String url) {
        DlnaMediaModel model = new DlnaMediaModel();
        model.setTitle(title);
        model.setUrl(url);
        model.setObjectClass(objectClass);
        return model;
    }

    private static String logs() {
        return ShadowLog.getLogsForTag("MultiScreen").toString();
    }

    @Test
    public void videoIsPushedControlledAndStopped_otherMediaRefused_shortUriIgnored() throws Exception {
        // The renderer comes from the QimoHelper singleton; its standard listener receives the
        // controller's actions.
        MediaRenderer renderer = QimoHelper.getInstance().getMediaRenderer();
        StandardDLNAListener dlna = renderer.getStandardDLNAListener();
        String url = "http://127.0.0.1/movie.mp4";
        dlna.SetAVTransportURI(0, url, model("Big Buck", "object.item.videoItem.movie", url));
        // The first call the player gets carries the title from the DIDL metadata.
        assertTrue(player.calls.toString(), player.calls.get(0).contains("title='Big Buck'"));

        // The host's player reports that it plays: the session becomes the one the phone controls.
        BaseCommunication<ModuleBean> bus = ModuleManager.getInstance().getModule("MultiScreen");
        // The callback object taken from the module is handed back when reporting playback; only
        // after that report is the transport PLAYING.
        Object callback = bus.getDataFromModule(ModuleBean.obtain(MULTISCREEN, 117));
        bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 118).putArg("arg0", callback).putArg("arg1", 0)
                .putArg("arg2", "").putArg("arg3", "").putArg("arg4", "Big Buck"), null);
        assertEquals("PLAYING", renderer.getAVTransport().getTransportState());

        player.calls.clear();
        // 62000 ms is reported as 00:01:02 and 3723000 ms as 01:02:03.
        player.position = 62000;
        player.duration = 3723000;
        assertEquals("00:01:02", renderer.getAVTransportListener().getPosition());
        assertEquals("01:02:03", renderer.getAVTransportListener().getTrackDuration());
        dlna.Pause(0);
        dlna.Play(0, "1");
        // 1 min 30.250 s reaches the player as onSeekChanged 90250.
        dlna.Seek(0, 1, "REL_TIME=00:01:30.250");
        bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 108).putArg("arg0", helper), null);
        // Each controller action led to exactly one player call, in the order sent, after the two
        // time reads.
        assertEquals(Arrays.asList("getPlayPosition", "onGetDuration", "onPause", "onResume", "onSeekChanged 90250"),
                player.calls);
        dlna.SetVolume(0, "Master", 30);
        // Volume goes nowhere: after SetVolume, GetVolume still answers -1 and mute is false.
        assertEquals(-1, dlna.GetVolume(0, "Master"));
        assertFalse(dlna.GetMute(0, "Master"));

        player.calls.clear();
        dlna.Stop(0);
        // Stop does not reach the player at once.
        assertTrue(player.calls.isEmpty());
        // The exit is delayed by a second on the service thread, whose clock is Robolectric's.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // exitPlayer reaches the player before the same thread sets STOPPED: wait for both
        for (int i = 0; i < 100 && (player.calls.isEmpty()
                || !"STOPPED".equals(renderer.getAVTransport().getTransportState())); i++) {
            // Polls for at most 100 × 50 ms, five seconds.
            Thread.sleep(50);
        }
        // The delayed exit reaches the player as onActionChanged BACK and is its only call.
        assertEquals(Arrays.asList("onActionChanged BACK"), player.calls);
        assertEquals("STOPPED", renderer.getAVTransport().getTransportState());

        // A URI as short as "x" is ignored: neither it nor the following Play adds a call.
        dlna.SetAVTransportURI(0, "x", model("Short", "object.item.videoItem", "x"));
        dlna.Play(0, "1");
        assertEquals(Arrays.asList("onActionChanged BACK"), player.calls);

        // An mp3 with no object class and an image item are refused, which only the log shows.
        dlna.SetAVTransportURI(0, "http://127.0.0.1/song.mp3", model("Song", "", ""));
        dlna.SetAVTransportURI(0, "http://127.0.0.1/cover", model("Cover", "object.item.imageItem.photo", "http://127.0.0.1/cover"));
        assertTrue(logs().contains("not support mediaType=2"));
        assertTrue(logs().contains("not support mediaType=3"));
    }

    /**
     * Music is pushed, then a video that reports playing; Stop followed at once by Play comes
     * before the one-second exit fires.
     */
    @Test
    public void playWithinASecondOfStopResumesAVideoThatFollowedMusic() {
        StandardDLNAListener dlna = QimoHelper.getInstance().getMediaRenderer().getStandardDLNAListener();
        String url = "http://127.0.0.1/movie.mp4";
        dlna.SetAVTransportURI(0, "http://127.0.0.1/song.mp3", model("Song", "object.item.audioItem", ""));
        dlna.SetAVTransportURI(0, url, model("Big Buck", "object.item.videoItem.movie", url));
        BaseCommunication<ModuleBean> bus = ModuleManager.getInstance().getModule("MultiScreen");
        bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 118).putArg("arg0", bus.getDataFromModule(
                ModuleBean.obtain(MULTISCREEN, 117))).putArg("arg1", 0).putArg("arg2", "").putArg("arg3", "")
                .putArg("arg4", "Big Buck"), null);
        player.calls.clear();
        dlna.Stop(0);
        dlna.Play(0, "1");
        // Only onResume: no BACK exit and no new push of the video.
        assertEquals(Arrays.asList("onResume"), player.calls);
    }
}
