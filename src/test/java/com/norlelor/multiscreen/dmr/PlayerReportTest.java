/*
 * Checks how the player's reports turn into the renderer's transport state and its messages to
 * phones. setUp fetches the module's callback with action 117. Each report then sends that
 * callback as arg0, with the report's own values as arg1 onward. After a DLNA video push, reports
 * 118 to 127 are checked in both the message to phone apps and the internal message, which are
 * found by their prefixes in the "MediaRenderer" log. The play, pause and stop reports are also
 * checked against the AVTransport state.
 */
package com.norlelor.multiscreen.dmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landerel.qimo.QimoHelper;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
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

import java.util.List;

/**
 * The player's reports through the module bus (117, then 118-127 on its PSCallback) become the
 * phone's messages, in both views, and the DLNA transport state of the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerReportTest {
    private static final int MULTISCREEN = 46137344;

    private final PrintingPlayer player = new PrintingPlayer();
    private Object helper;
    private MediaRenderer renderer;
    private BaseCommunication<ModuleBean> module;
    private Object callback;

    @Before
    public void setUp() throws Exception {
        helper = HostExample.start(player);
        renderer = QimoHelper.getInstance().getMediaRenderer();
        module = ModuleManager.getInstance().getModule("MultiScreen");
        // The same callback object is reused for every report in the test.
        callback = module.getDataFromModule(ModuleBean.obtain(MULTISCREEN, 117));
    }

    @After
    public void tearDown() throws Exception {
        HostExample.stop(helper);
    }

    private void pushDlnaVideo() {
        // The videoItem class makes this push a video, which the messages show as media_type 1.
        // Its title and URL appear as title and url.
        DlnaMediaModel model = new DlnaMediaModel();
        model.setTitle("Clip");
        model.setObjectClass("object.item.videoItem");
        model.setUrl("http://127.0.0.1/clip.mp4");
        renderer.getStandardDLNAListener().SetAVTransportURI(0, model.getUrl(), model);
    }

    private void report(int action, Object... args) {
        // For example, report(122, 1500, true) puts the callback in arg0, 1500 in arg1 and true in
        // arg2.
        ModuleBean bean = ModuleBean.obtain(MULTISCREEN, action).putArg("arg0", callback);
        for (int i = 0; i < args.length; i++) {
            bean.putArg("arg" + (i + 1), args[i]);
        }
        module.sendDataToModule(bean, null);
    }

    /** The last message the renderer sent to phone apps (false) or to LandeRel's apps (true). */
    private String lastMessage(boolean internal) {
        // The newest log line with the prefix is taken. If none matches, the result is an empty
        // string, so any contains check fails.
        String prefix = internal ? "NotifyMessage (internal) " : "NotifyMessage to ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MediaRenderer");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg;
            }
        }
        return "";
    }

    private void assertMessage(String... fields) {
        for (String field : fields) {
            assertTrue(lastMessage(false), lastMessage(false).contains(field));
            assertTrue(lastMessage(true), lastMessage(true).contains(field));
        }
        // Only the internal message carries remain_episode, and here it is always 0.
        assertFalse(lastMessage(false).contains("remain_episode"));
        assertTrue(lastMessage(true).contains("\"remain_episode\":0"));
    }

    @Test
    public void reportsBecomeThePhonesMessagesAndTheTransportState() {
        pushDlnaVideo();
        // Report 118 carries the position, two empty strings and the title. It sets the transport
        // to PLAYING and the message's play_state to 1.
        report(118, 1000, "", "", "Clip");
        assertEquals("PLAYING", renderer.getAVTransport().getTransportState());
        assertMessage("\"media_type\":1", "\"title\":\"Clip\"", "\"url\":\"http://127.0.0.1/clip.mp4\"",
                "\"play_state\":1", "\"position\":1000");

        // Each of reports 122 to 127 starts with a position, then its own value. True becomes
        // dolby 1, and the float 2.0 is written as rate 2.
        report(122, 1500, true);
        assertMessage("\"position\":1500", "\"dolby\":1");
        report(124, 1800, 2.0f);
        assertMessage("\"position\":1800", "\"rate\":2");
        report(123, 2000, 60000);
        assertMessage("\"position\":2000", "\"duration\":60000");
        report(125, 3000, 4);
        assertMessage("\"position\":3000", "\"res\":4");
        report(126, 4000, new int[]{2, 4});
        assertMessage("\"position\":4000", "\"res_list\":[2,4]");
        report(127, 5000, true, "", "", "Clip");
        assertMessage("\"position\":5000", "\"need_purchase\":true");

        // Report 119 pauses at 6000, giving play_state 2. Report 121 stops, giving play_state 3.
        report(119, 6000);
        assertEquals("PAUSED_PLAYBACK", renderer.getAVTransport().getTransportState());
        assertMessage("\"play_state\":2", "\"position\":6000");
        report(121);
        assertEquals("STOPPED", renderer.getAVTransport().getTransportState());
        assertMessage("\"play_state\":3");

        // A fresh push and play are needed first, so that report 120 is shown to stop playback
        // from PLAYING as well.
        pushDlnaVideo();
        report(118, 0, "", "", "Clip");
        assertEquals("PLAYING", renderer.getAVTransport().getTransportState());
        report(120);
        assertEquals("STOPPED", renderer.getAVTransport().getTransportState());
        assertMessage("\"play_state\":3");
    }
}
