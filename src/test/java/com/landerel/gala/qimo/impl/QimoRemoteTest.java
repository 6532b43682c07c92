/*
 * Sends one-byte quick-message codes and a connect event either through the renderer's listeners
 * or through a QimoQuickMessageListener built directly over a recording proxy, and checks where
 * each one ends up. Player keys are read from PrintingPlayer's calls, and commands handled by
 * PSListenerImpl's controlCommand are read from its log lines. Each code is preceded by a channel
 * check whose answer decides whether the code goes further.
 */
package com.landerel.gala.qimo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.landerel.gala.PSMessageListener;
import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.multiscreen.dmr.util.MSLog;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's remote keys (one-byte quick messages) and its connect events, delivered where the
 * renderer delivers them, reach the host's player or PSListenerImpl's controlCommand.
 */
@RunWith(RobolectricTestRunner.class)
public class QimoRemoteTest {
    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;
    private MediaRenderer renderer;

    @Before
    public void setUp() throws Exception {
        // commanded() reads log lines, so logging is switched on before the host starts.
        MSLog.setEnabled(true);
        helper = HostExample.start(player);
        renderer = QimoHelper.getInstance().getMediaRenderer();
    }

    @After
    public void tearDown() throws Exception {
        HostExample.stop(helper);
    }

    private static String key(int keyCode) {
        return "onKeyChanged " + keyCode;
    }

    /** Whether PSListenerImpl's controlCommand got this command. */
    private static boolean commanded(String command) {
        // Matches log lines under the MultiScreen tag that end in "controlCommand, s = " followed
        // by the command name.
        return ShadowLog.getLogsForTag("MultiScreen").stream()
                .anyMatch(log -> log.msg.endsWith("controlCommand, s = " + command));
    }

    @Test
    public void everyCodeReachesThePlayer() {
        // the phone's code, the player's call (null: the listener's continuous seek, which this player lacks)
        Object[][] rows = {
                {0, key(KeyEvent.KEYCODE_VOLUME_UP)}, {1, key(KeyEvent.KEYCODE_VOLUME_DOWN)},
                {2, key(KeyEvent.KEYCODE_DPAD_LEFT)}, {3, key(KeyEvent.KEYCODE_DPAD_RIGHT)},
                {49, "onActionChanged BACK"}, {50, key(KeyEvent.KEYCODE_DPAD_CENTER)}, {51, "onActionChanged BACK"},
                {53, null}, {54, null}, {55, key(KeyEvent.KEYCODE_VOLUME_UP)}, {56, key(KeyEvent.KEYCODE_VOLUME_DOWN)},
                {57, key(KeyEvent.KEYCODE_DPAD_LEFT)}, {58, key(KeyEvent.KEYCODE_DPAD_RIGHT)},
                {59, null}, {60, null}, {61, null},
        };
        // For example, code 55 must give the player exactly one volume-up key, like code 0, while
        // code 53 must give it nothing.
        for (Object[] row : rows) {
            player.calls.clear();
            // The Integer is unboxed to int before it is narrowed to a byte.
            renderer.getQuicklySendMessageListener().onQuicklySendMessageRecieved((byte) (int) row[0]);
            assertEquals("code " + row[0], row[1] == null ? Collections.emptyList() : List.of(row[1]), player.calls);
        }
    }

    @Test
    public void deviceCodesAndConnectReachControlCommand() {
        // Four device codes, then a connect event. The player must stay untouched while each
        // command shows up in the log.
        for (int code : new int[]{113, 114, 96, 97}) {
            renderer.getQuicklySendMessageListener().onQuicklySendMessageRecieved((byte) code);
        }
        renderer.getControlPointConnectRendererListener().onReceiveDeviceConnect(true);
        for (String command : new String[]{"onCheckQuicklyChannelActive", "onScreenAdjustMinus",
                "onScreenAdjustPlus", "onSwitchToSniff", "onReboot", "onReceiveDeviceConnect"}) {
            assertTrue(command, commanded(command));
        }
        assertTrue(player.calls.isEmpty());
    }

    /** A listener that records each call with its first argument and answers the channel check. */
    private static QimoQuickMessageListener recording(List<String> calls, Boolean channelActive) {
        // The proxy answers channelActive from every method, so the channel check made through
        // controlCommand gets it as its result.
        return new QimoQuickMessageListener((PSMessageListener) Proxy.newProxyInstance(
                QimoRemoteTest.class.getClassLoader(), new Class<?>[]{PSMessageListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return channelActive;
                }));
    }

    @Test
    public void codeRefusedByTheChannelCheckIsDropped() {
        List<String> calls = new ArrayList<>();
        QimoQuickMessageListener listener = recording(calls, Boolean.FALSE);
        listener.onQuicklySendMessageRecieved((byte) 51);
        listener.onQuicklySendMessageRecieved((byte) 97);
        // With the check answering false, each code stops after the check and nothing else is
        // called.
        assertEquals(List.of("controlCommand onCheckQuicklyChannelActive", "controlCommand onCheckQuicklyChannelActive"), calls);
    }

    @Test
    public void slidesSeekContinuouslyTheirOwnWay() {
        List<String> calls = new ArrayList<>();
        QimoQuickMessageListener listener = recording(calls, null);
        listener.onQuicklySendMessageRecieved((byte) 53);
        listener.onQuicklySendMessageRecieved((byte) 54);
        // A null answer does not stop the codes. 53 and 54 go on to the listener's continuous seek
        // starts, which the player-backed test sees as no player call.
        assertEquals(List.of("controlCommand onCheckQuicklyChannelActive", "onSeekLeftContinuousStart",
                "controlCommand onCheckQuicklyChannelActive", "onSeekRightContinuousStart"), calls);
    }
}
