/*
 * Pins DotVersion's ordering rules: dot parts compare as numbers, so 1.10 is above 1.9 and 1.2.1
 * above 1.2. A "_" tag is ignored by isEqualTo but counted by equals. A version that does not
 * parse has a null value and ranks below every valid one.
 */
package com.telledex.tvguotools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DotVersionTest {
    @Test
    public void comparesPartsAsNumbersAndTagsOnlyInEquals() {
        assertTrue(new DotVersion("1.10").isHigherThan(new DotVersion("1.9")));
        assertTrue(new DotVersion("1.2.1").isHigherThan(new DotVersion("1.2")));
        assertTrue(new DotVersion("1.2_TEST").isEqualTo(new DotVersion("1.2")));
        assertFalse(new DotVersion("1.2_TEST").equals(new DotVersion("1.2")));
        // Two values that share the tag "_TEST" are expected to be equal even though the second
        // has a further "_X".
        assertEquals(new DotVersion("1.2_TEST"), new DotVersion("1.2_TEST_X"));
    }

    @Test
    public void anInvalidVersionHasNoValueAndIsLowerThanAnyOther() {
        assertNull(new DotVersion("1.a").getValue());
        assertTrue(new DotVersion("0.1").isHigherThan(new DotVersion("1.a")));
        // A null argument counts as lower than any valid version.
        assertTrue(new DotVersion("0.1").isHigherThan(null));
        assertTrue(new DotVersion("1.a").isLowerThan(new DotVersion("0.1")));
    }
}
