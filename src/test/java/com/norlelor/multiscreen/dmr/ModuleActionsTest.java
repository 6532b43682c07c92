/*
 * Sends numbered actions to the "MultiScreen" module through ModuleManager. Each action is a
 * ModuleBean built from MULTISCREEN and an action number, with arguments under arg0 and arg1. The
 * tests then check the effects on logging, the renderer's name and description, key mapping, the
 * phone-to-player link and pushed videos. Actions that act on the running module take the helper
 * from HostExample.start as arg0.
 */
package com.norlelor.multiscreen.dmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.multiscreen.dmr.util.MSKeyUtils;
import com.norlelor.multiscreen.dmr.util.MSLog;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;

import org.cybergarage.util.Debug;
import org.cybergarage.util.MD5Util;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/** Module actions as the host sends them through the module bus. */
@RunWith(RobolectricTestRunner.class)
public class ModuleActionsTest {
    /**
     * This value is passed unchanged as the first argument of every ModuleBean this test builds.
     */
    private static final int MULTISCREEN = 46137344;
    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;

    @Before
    public void start() throws InterruptedException {
        helper = HostExample.start(player);
    }

    @After
    public void stop() throws InterruptedException {
        // The log switches and the home key code are static, so they are restored here to keep a
        // disabled log or a remapped key out of later tests.
        MSLog.setEnabled(true);
        Debug.off();
        MSKeyUtils.setHomeKeyCode((short) KeyEvent.KEYCODE_HOME);
        HostExample.stop(helper);
    }

    private static BaseCommunication<ModuleBean> bus() {
        return ModuleManager.getInstance().getModule("MultiScreen");
    }

    private void send(int action, Object arg0, Object arg1) {
        // The second argument to sendDataToModule is null, so no reply is collected.
        bus().sendDataToModule(ModuleBean.obtain(MULTISCREEN, action).putArg("arg0", arg0).putArg("arg1", arg1), null);
    }

    /**
     * Sends a control message as a phone would, and returns the JSON reply that the listener
     * writes into the buffer.
     */
    private String qimo(String command) {
        StringBuffer reply = new StringBuffer();
        QimoHelper.getInstance().getMediaRenderer().getGalaDLNAListener()
                .onReceiveSendMessage(0, "{\"control\":\"" + command + "\",\"value\":{}}", reply);
        return reply.toString();
    }

    /**
     * The text is hashed as UTF-8, which gives the same digest the renderer stores even for the
     * non-ASCII name used below.
     */
    private static String md5(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return MD5Util.getMd5(bytes, bytes.length);
    }

    @Test
    public void logSwitchRenameAndHomeKey() {
        // Action 106 with false silences both MSLog and CyberLink's Debug output. With true, each
        // tag logs exactly one line again.
        send(106, helper, false);
        MSLog.log("hidden");
        Debug.message("hidden");
        assertTrue(ShadowLog.getLogsForTag("MultiScreen").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("CyberLink").isEmpty());
        send(106, helper, true);
        MSLog.log("shown");
        Debug.message("shown");
        assertEquals(1, ShadowLog.getLogsForTag("MultiScreen").size());
        assertEquals(1, ShadowLog.getLogsForTag("CyberLink").size());

        // The stored MD5 is the advertised description's, after the start and after a rename.
        MediaRenderer renderer = QimoHelper.getInstance().getMediaRenderer();
        String md5 = renderer.getDescriptionXmlMd5();
        assertEquals(md5(renderer.getDescriptionXml()), md5);
        // Action 109 renames the renderer. The friendly name, the description XML and its stored
        // MD5 all change together.
        send(109, helper, "客厅 Living room");
        assertEquals("客厅 Living room", renderer.getFriendlyName());
        assertTrue(renderer.getDescriptionXml().contains("<friendlyName>客厅 Living room</friendlyName>"));
        assertNotEquals(md5, renderer.getDescriptionXmlMd5());
        assertEquals(md5(renderer.getDescriptionXml()), renderer.getDescriptionXmlMd5());

        // Action 116 sets KEYCODE_MOVE_HOME as the home key code. The key then sent through
        // MSKeyUtils reaches the player as onKeyChanged with that new code.
        bus().sendDataToModule(ModuleBean.obtain(MULTISCREEN, 116).putArg("arg0", (short) KeyEvent.KEYCODE_MOVE_HOME), null);
        new MSKeyUtils().send((short) 49, player);
        assertTrue(player.calls.contains("onKeyChanged " + KeyEvent.KEYCODE_MOVE_HOME));
    }

    @Test
    public void unregisterStopsThePhoneReachingThePlayer() {
        // After action 110, a pause from the phone is refused. Action 103 with the player makes it
        // accepted, and after action 111 a resume is refused again.
        send(110, helper, null);
        assertEquals("{\"result\":false}", qimo("pause"));
        send(103, helper, player);
        assertEquals("{\"result\":true}", qimo("pause"));
        send(111, helper, null);
        assertEquals("{\"result\":false}", qimo("resume"));
        // Only the accepted pause reached the player; refused commands leave no call behind.
        assertEquals(1, player.calls.size());
        assertEquals("onPause", player.calls.get(0));
    }

    @Test
    public void pushVideoContextAndPlayerClass() {
        // Action 114 builds a video object from tvid, aid and history in arg0 to arg2. Action 113
        // then pushes that object to the player given as arg0.
        Object video = bus().getDataFromModule(ModuleBean.obtain(MULTISCREEN, 114)
                .putArg("arg0", "tv1").putArg("arg1", "a1").putArg("arg2", "30"));
        send(113, player, video);
        assertTrue(player.calls.get(0).startsWith("onPushVideoEvent PushVideo{aid='a1', tvid='tv1'"));
        assertTrue(player.calls.get(0).contains("history='30'"));
        // Action 115 answers the Application, and action 128 answers the IGalaMSExpand class
        // object.
        assertSame(RuntimeEnvironment.getApplication(), bus().getDataFromModule(ModuleBean.obtain(MULTISCREEN, 115)));
        assertSame(IGalaMSExpand.class, bus().getDataFromModule(ModuleBean.obtain(MULTISCREEN, 128)));
        // The query actions 114, 115 and 128 record no call on the player.
        assertEquals(1, player.calls.size());
    }
}
