package com.telledex.tvguotools.plugin;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IntegratedPluginTest {
    /** A plug-in built into the class that implements its entry type. */
    public static class BuiltIn extends IntegratedPlugin<BuiltIn> {
    }

    @Test
    public void theEntryIsThePluginItself() {
        BuiltIn plugin = new BuiltIn();
        assertSame(plugin, plugin.getEntry());
    }
}
