/*
 * Checks that while a seek the player accepted is still pending, sync replies to the phone carry
 * position -1 instead of the player's position. Module action 108 with the helper ends the pending
 * seek. SeekCounter is a shared singleton, so setUp first finishes any seeks it still holds.
 */
package com.norlelor.multiscreen.dmr;

import static org.junit.Assert.assertTrue;

import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;
import com.norlelor.video.module.HostExample;
import com.norlelor.video.module.PrintingPlayer;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekPositionTest {
    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;

    @Before
    public void start() throws Exception {
        helper = HostExample.start(player);
        // Seeks another test left unfinished would still count.
        while (SeekCounter.getSeekCounter().isSeeking()) {
            SeekCounter.getSeekCounter().finishSeek();
        }
    }

    @After
    public void stop() throws Exception {
        HostExample.stop(helper);
    }

    /**
     * The message goes in on listener id 1, and the JSON reply written into the buffer is
     * returned.
     */
    private static String send(String json) {
        StringBuffer reply = new StringBuffer();
        GalaDLNAListener qimo = QimoHelper.getInstance().getMediaRenderer().getGalaDLNAListener();
        qimo.onReceiveSendMessage(1, json, reply);
        return reply.toString();
    }

    @Test
    public void acceptedSeekHidesThePositionUntilTheSeekFinishes() {
        // This is the position that sync reports whenever no seek is pending.
        player.position = 42000;
        String seek = "{\"control\":\"seek\",\"value\":{\"position\":5000}}";
        String sync = "{\"control\":\"sync\",\"value\":{}}";
        assertTrue(send(sync).contains("\"position\":42000"));
        send(seek);
        assertTrue(send(sync).contains("\"position\":-1"));

        // Action 108 finishes the seek, so sync shows the real position again.
        ModuleManager.getInstance().getModule("MultiScreen").sendDataToModule(
                ModuleBean.obtain(46137344, 108).putArg("arg0", helper), null);
        assertTrue(send(sync).contains("\"position\":42000"));
        // With answer set to false the player refuses the seek, nothing is counted, and sync keeps
        // the real position.
        player.answer = false;
        send(seek);
        assertTrue(send(sync).contains("\"position\":42000"));
    }
}
