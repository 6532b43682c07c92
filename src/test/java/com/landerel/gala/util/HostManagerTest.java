/*
 * Checks that HostManager.getDomain rewrites whole host names between the primary and mirror
 * domain, in the direction set by setTvDomain.
 */
package com.landerel.gala.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    @Test
    public void mapsWholeHostNamesInTheChosenDirection() {
        HostManager manager = HostManager.getInstance();
        // The static flag is saved and restored, so other tests see the direction they started
        // with.
        boolean tvDomain = HostManager.tvDomain;
        try {
            manager.setTvDomain(true);
            assertEquals("http://msg.mirror.example/p?u=msg.mirror.example",
                    manager.getDomain("http://msg.primary.example/p?u=msg.primary.example"));
            assertEquals("msg.mirror.example", manager.getDomain("msg.primary.example"));
            // Dots count as boundaries, so a subdomain is rewritten, while a letter before or
            // after the name blocks the match, as the next two lines show.
            assertEquals("http://a.msg.mirror.example.cn/", manager.getDomain("http://a.msg.primary.example.cn/"));
            assertEquals("http://xmsg.primary.example/p", manager.getDomain("http://xmsg.primary.example/p"));
            assertEquals("http://msg.primary.examples/p", manager.getDomain("http://msg.primary.examples/p"));
            assertEquals("http://msg.mirror.example/p", manager.getDomain("http://msg.mirror.example/p"));
            assertNull(manager.getDomain(null));

            manager.setTvDomain(false);
            // With the flag off the direction reverses, and a primary host stays as it is.
            assertEquals("http://msg.primary.example/p", manager.getDomain("http://msg.mirror.example/p"));
            assertEquals("http://msg.primary.example/p", manager.getDomain("http://msg.primary.example/p"));
        } finally {
            manager.setTvDomain(tvDomain);
        }
    }
}
