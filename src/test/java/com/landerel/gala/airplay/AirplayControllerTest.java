/*
 * Drives an AirplayController built over a recording proxy of PSListenerImpl, with the host's
 * PrintingPlayer started. It checks two paths: audio and picture launches that end at the
 * listener's onStart without reaching the player, and a video session whose launch, volume, seek
 * and exit do reach the player. Messages sent over the MultiScreen module bus report the player's
 * status. The finally block sends a last bus message carrying the helper before stopping the host.
 */
package com.landerel.gala.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.landerel.airplay.SimpleAirplayReceiver;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.util.MediaInfo;
import com.norlelor.multiscreen.dmr.PSListenerImpl;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller as AirplayModule would make it (AirplayModule stays off): on the module's
 * PSListenerImpl, which hands the requests to the registered player. The listener's calls are
 * recorded on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayControllerTest {
    /**
     * First argument of every ModuleBean.obtain call on the bus in this test.
     */
    private static final int MULTISCREEN = 46137344;
    /**
     * Each listener call as its method name followed by its arguments, in call order.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The MediaInfo of each onStart call, in order, so launches can be checked by index.
     */
    private final List<MediaInfo> started = new CopyOnWriteArrayList<>();

    /**
     * Wraps the listener in a dynamic proxy that records every call before forwarding it
     * unchanged. args is null for methods without parameters, hence the check.
     */
    private PSMessageListener recording(PSMessageListener listener) {
        return (PSMessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PSMessageListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    if (method.getName().equals("onStart")) {
                        started.add((MediaInfo) args[0]);
                    }
                    return method.invoke(listener, args);
                });
    }

    @Test
    public void launchesVolumeSeekAndExit() throws Exception {
        PrintingPlayer player = new PrintingPlayer();
        Object helper = HostExample.start(player);
        BaseCommunication<ModuleBean> bus = ModuleManager.getInstance().getModule("MultiScreen");
        try {
            AirplayHandler.getInstance().setAirplayReceiver(new SimpleAirplayReceiver());
            AirplayController controller = new AirplayController(recording(new PSListenerImpl()));

            controller.launchAudioPlayer();
            controller.launchImagePlayer("http://127.0.0.1/p.jpg", false);
            controller.startSlideShow(3000, "");
            controller.imageLoading();
            // Audio, image, slideshow and loading each start one media, and none of them involves
            // the player.
            assertEquals(4, started.size());
            assertEquals(MediaInfo.AUDIO_TYPE_AIRPLAY, started.get(0).audioInfo.type);
            assertEquals("http://127.0.0.1/p.jpg", started.get(1).pictureInfo.picture.url);
            for (MediaInfo picture : started.subList(1, 4)) {
                assertEquals(MediaInfo.PICTURE_TYPE_AIRPLAY, picture.pictureInfo.picture.type);
            }
            assertTrue(player.calls.isEmpty());

            controller.launchVideoPlayer("http://127.0.0.1/movie.mp4", "12.5", "s1", true);
            // The video's onStart is not there yet right after the launch; it shows up at index 4
            // only after the rate call.
            assertEquals(4, started.size());
            controller.videoPlayerSetRate("1");
            MediaInfo video = started.get(4);
            assertEquals("http://127.0.0.1/movie.mp4", video.videoInfo.uri);
            // The start position of 12.5 seconds becomes a history of 12500 ms.
            assertEquals(12500, video.videoInfo.history);
            assertTrue(player.calls.get(0).startsWith("onPushVideoEvent"));

            // the player reports that it plays: the airplay session becomes the active one
            Object callback = bus.getDataFromModule(ModuleBean.obtain(MULTISCREEN, 117));
            bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 118).putArg("arg0", callback).putArg("arg1", 0)
                    .putArg("arg2", "").putArg("arg3", "").putArg("arg4", ""), null);
            controller.setVolume("-15");
            controller.volumeUp();
            controller.videoPlayerSeek("12");
            controller.exitVideoPlayer("s1");
            // A volume of -15 given to the controller is expected to reach the listener as 50.
            assertTrue(calls.contains("onSetVolume[50]"));
            assertTrue(calls.contains("onSetRate[0.0]"));
            // Seek 12 reaches the player in milliseconds as 12000, and exit reaches it as the back
            // action.
            assertEquals(Arrays.asList("onKeyChanged " + KeyEvent.KEYCODE_VOLUME_UP, "onSeekChanged 12000",
                    "onActionChanged BACK"), player.calls.subList(1, 4));
            bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 120).putArg("arg0", callback), null);
        } finally {
            bus.sendDataToModule(ModuleBean.obtain(MULTISCREEN, 108).putArg("arg0", helper), null);
            HostExample.stop(helper);
        }
    }
}
