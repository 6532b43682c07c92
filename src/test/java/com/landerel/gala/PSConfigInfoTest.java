/*
 * Tests PSConfigInfo's defaults and how fixConfigInfo rewrites the user, hard version, device and
 * target services for an undefined user and for a VR user.
 */
package com.landerel.gala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSConfigInfoTest {

    @Test
    public void anUndefinedUserBecomesLandeRelOnTheQimoService() {
        PSConfigInfo config = new PSConfigInfo();
        assertEquals("qiyi_undef", config.user2String());
        assertEquals(PSConfigInfo.QIMO_SERVICE, config.getTargetService());
        // Both services are asked for, yet fixing an undefined user leaves only QIMO, makes the
        // user USER_GALA and keeps hardVersion "5".
        config.targetService = PSConfigInfo.QIMO_SERVICE | PSConfigInfo.AIRPLAY_SERVICE;
        config.hardVersion = "5";
        config.fixConfigInfo();
        assertEquals(PSConfigInfo.USER_GALA, config.user);
        assertEquals(PSConfigInfo.QIMO_SERVICE, config.getTargetService());
        assertEquals("5", config.hardVersion);
        assertTrue(config.useTvDomain());
        assertEquals("qiyiguo_01", config.user2String());
    }

    @Test
    public void aVrUserGetsHardVersionZeroDeviceTwoAndBothServices() {
        PSConfigInfo config = new PSConfigInfo();
        // For a VR user, fixing forces hardVersion to "0" and device 2, turns both services on and
        // does not use the TV domain.
        config.user = PSConfigInfo.USER_VR;
        config.hardVersion = "5";
        config.fixConfigInfo();
        assertEquals("0", config.hardVersion);
        assertEquals(2, config.mGalaDevice);
        assertEquals(PSConfigInfo.QIMO_SERVICE | PSConfigInfo.AIRPLAY_SERVICE, config.getTargetService());
        assertFalse(config.useTvDomain());
        assertEquals("qiyivr_01", config.user2String());
        // After fixing, a service set directly on targetService is returned as it is.
        config.targetService = PSConfigInfo.KEPLER_SERVICE;
        assertEquals(PSConfigInfo.KEPLER_SERVICE, config.getTargetService());
    }
}
