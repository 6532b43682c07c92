/*
 * Starts the MultiScreen service through HostExample's bus helpers with a PrintingPlayer, then
 * checks that action 105 and the shared QimoHelper renderer both report running, and after stop
 * that both report stopped.
 */
package com.norlelor.video.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landerel.qimo.QimoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenStartTest {

    @Test
    public void startThroughTheBusRunsTheRendererUntilStop() throws Exception {
        Object helper = HostExample.start(new PrintingPlayer());
        assertTrue(HostExample.isStarted(helper));
        assertTrue(QimoHelper.getInstance().getMediaRenderer().isRunning());

        HostExample.stop(helper);
        assertFalse(HostExample.isStarted(helper));
        assertFalse(QimoHelper.getInstance().getMediaRenderer().isRunning());
    }
}
