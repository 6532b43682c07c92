/*
 * Feeds JSON qimo messages into the renderer's GalaDLNAListener and checks three things per
 * message: the JSON reply, the one PSMessageListener call it makes, and what the host's
 * PrintingPlayer receives. setUp swaps QimoHandler's listener for a recording proxy around the
 * original. tearDown puts the original back before stopping the host, so each test starts from the
 * handler's own listener.
 */
package com.landerel.gala.qimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landerel.gala.PSMessageListener;
import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's qimo messages, delivered where the renderer delivers them, reach the registered
 * listener (PSListenerImpl, watched on its way) and through it the host's player.
 */
@RunWith(RobolectricTestRunner.class)
public class QimoMessageTest {
    /**
     * Reply bodies the handler writes for a handled command and for a refused one.
     */
    private static final String OK = "{\"result\":true}";
    private static final String FAILED = "{\"result\":false}";

    private final PrintingPlayer player = new PrintingPlayer();
    private final List<String> reached = new CopyOnWriteArrayList<>();
    /**
     * Token returned by HostExample.start, needed to stop the host again.
     */
    private Object helper;
    private Field listenerField;
    private PSMessageListener listener;
    private GalaDLNAListener phone;

    @Before
    public void setUp() throws Exception {
        helper = HostExample.start(player);
        phone = QimoHelper.getInstance().getMediaRenderer().getGalaDLNAListener();
        listenerField = QimoHandler.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        listener = (PSMessageListener) listenerField.get(QimoHandler.getInstance());
        // The proxy records the method name and its arguments, then forwards the call to the saved
        // original.
        listenerField.set(QimoHandler.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PSMessageListener.class}, (proxy, method, args) -> {
                    reached.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    try {
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the listener's own exception instead of the reflection wrapper,
                        // so the handler sees what the listener threw.
                        throw e.getCause();
                    }
                }));
    }

    @After
    public void tearDown() throws Exception {
        listenerField.set(QimoHandler.getInstance(), listener);
        HostExample.stop(helper);
    }

    /**
     * The handler answers by appending to the buffer passed in, which is returned as the reply
     * text.
     */
    private String send(String message) {
        StringBuffer reply = new StringBuffer();
        phone.onReceiveSendMessage(1, message, reply);
        return reply.toString();
    }

    @Test
    public void everyCommandReachesItsListenerMethodAndThePlayer() {
        // command, value, the listener call it makes, the player's call ("" none), the reply
        String[][] rows = {
                {"seek", "{\"position\":5000}", "onSeekTo [5000]", "onSeekChanged 5000", OK},
                {"pushVideo", "{\"aid\":\"a1\",\"tvid\":\"t1\",\"title\":\"Film\"}", "onStart",
                        "onPushVideoEvent PushVideo{aid='a1', tvid='t1'", OK},
                {"pushNetList", "{\"list\":[{\"tvid\":\"n1\",\"url\":\"http://127.0.0.1/1.mp4\"},{\"tvid\":\"n2\"}],\"index\":1}",
                        "onSetPlayList", "onPushPlayList [PushVideo{aid='null', tvid='n1'", OK},
                {"pushNetVideo", "{\"tvid\":\"n3\",\"url\":\"http://127.0.0.1/3.mp4\"}", "onStart",
                        "onPushVideoEvent PushVideo{aid='', tvid='n3'", OK},
                {"pushList", "{\"list\":[{\"aid\":\"a2\",\"tvid\":\"t2\"}]}", "onSetPlayList",
                        "onPushPlayList [PushVideo{aid='a2', tvid='t2'", OK},
                {"pushPicture", "{\"picture\":{\"url\":\"http://127.0.0.1/p.jpg\"}}", "onStart", "", FAILED},
                {"pause", "{}", "onPause", "onPause", OK},
                {"resume", "{}", "onResume", "onResume", OK},
                {"setRes", "{\"res\":\"1080p\"}", "onSetRes [1080p]", "onResolutionChanged 1080p", OK},
                {"stop", "{}", "onStop", "onActionChanged BACK", OK},
                {"setDolby", "{\"dolby\":true}", "onSetDolby [true]", "", FAILED},
                {"setRate", "{\"rate\":1.5}", "onSetRate [1.5]", "", OK},
                {"setVideoSpeed", "{\"speed\":\"2x\"}", "onSetVideoSpeed [2x]", "", OK},
                {"setPlayMode", "{\"mode\":2}", "onSetPlayMode [2]", "", FAILED},
                {"changeWatchTa", "{\"ta\":\"lead\",\"channel_id\":\"7\"}", "onChangeWatchTa [lead, 7]", "", FAILED},
                {"playNext", "{}", "onPlayNext", "", FAILED},
                {"playPrevious", "{}", "onPlayLast", "", FAILED},
                {"setEpisodeExit", "{\"url\":\"u\",\"session\":\"s\"}", "onSetEpisodeExit [u, s]", "", OK},
                {"setDelayExit", "{\"delay\":1000,\"session\":\"s\"}", "onSetDelayExit [1000, s]", "", OK},
                {"changePictureSize", "{\"scale\":2,\"rotate\":90,\"transparency\":0.5}",
                        "onChangePictureSize [2.0, 90.0, 0.5]", "", OK},
        };
        // Take seek as an example. The message {"control":"seek","value":{"position":5000}} must
        // call onSeekTo [5000], give the player onSeekChanged 5000 and reply OK. Rows with an
        // empty player column must leave the player untouched.
        for (String[] row : rows) {
            // Both recorders are cleared for each row, so each message is judged only on the calls
            // it caused.
            reached.clear();
            player.calls.clear();
            // The value column is raw JSON spliced into the message, not a quoted string.
            String reply = send("{\"control\":\"" + row[0] + "\",\"value\":" + row[1] + "}");
            assertEquals(row[0], row[4], reply);
            // Each message makes exactly one listener call. pushPicture reaches onStart but still
            // replies FAILED, with no player call.
            assertEquals(row[0], 1, reached.size());
            assertTrue(row[0] + ": " + reached, reached.get(0).startsWith(row[2]));
            assertEquals(row[0] + ": " + player.calls, row[3].isEmpty() ? 0 : 1, player.calls.size());
            assertTrue(row[0] + ": " + player.calls, row[3].isEmpty() || player.calls.get(0).startsWith(row[3]));
        }
    }

    @Test
    public void syncAnswersThePlaybackInfoOfTheClient() {
        // The sync reply carries the player's current position, here 4321.
        player.position = 4321;
        String phoneInfo = send("{\"control\":\"sync\",\"value\":{}}");
        assertTrue(phoneInfo, phoneInfo.contains("\"position\":4321"));
        // remain_episode is only added when the message names the client landerel, where it is 0
        // for this player.
        assertFalse(phoneInfo, phoneInfo.contains("remain_episode"));

        String landerelInfo = send("{\"control\":\"sync\",\"value\":{\"client\":\"landerel\"}}");
        assertTrue(landerelInfo, landerelInfo.contains("\"position\":4321"));
        assertTrue(landerelInfo, landerelInfo.contains("\"remain_episode\":0"));
    }

    @Test
    public void unknownCommandOrBadJsonAnswersFailed() {
        assertEquals(FAILED, send("{\"control\":\"launchRocket\",\"value\":{}}"));
        // A truncated message that fails to parse is answered like an unknown command, and so is a
        // pushPicture without a picture; none of them reaches the player.
        assertEquals(FAILED, send("{\"control\":"));
        assertEquals(FAILED, send("{\"control\":\"pushPicture\",\"value\":{}}"));
        assertTrue(player.calls.isEmpty());
    }
}
