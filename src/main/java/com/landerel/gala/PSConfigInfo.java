/*
 * Holds device and service configuration as public fields, with helpers that derive the service
 * mask, the domain choice and a user tag from the user value. Their results depend on whether
 * fixConfigInfo has already run, since it can change user and targetService.
 */
package com.landerel.gala;

import android.text.TextUtils;

/**
 * configuration data
 */
public class PSConfigInfo {
    /**
     * These are bit flags combined with OR, so QIMO_SERVICE | AIRPLAY_SERVICE is 3.
     */
    public static final int QIMO_SERVICE = 1;
    public static final int AIRPLAY_SERVICE = 1 << 1;
    public static final int KEPLER_SERVICE = 1 << 2;

    public static final int USER_GALA = 1;
    public static final int USER_VR = 1 << 1;

    public String deviceId;
    public String deviceName;
    public String featureBitmap;
    public String hardVersion;
    public String appVersion;
    public String uuid;
    public long hardOper;
    public String iconPath;
    public String cachePath;
    public String targetInterface;
    public int mGalaDevice;
    public int mGalaVersion = 3;
    public int targetService;
    public int user = 0;  //0:undefine; 1:landerel; 2:vr

    public boolean useTvDomain() {
        if (user == USER_GALA) {
            return true;
        }
        return false;
    }

    /**
     * Zero means unset. In that case a vr user gets 3 (qimo plus airplay) and any other user gets
     * 1 (qimo only). A non-zero value is returned as stored.
     */
    public int getTargetService() {
        if (targetService == 0) {
            if (user == USER_VR) {
                return QIMO_SERVICE | AIRPLAY_SERVICE;
            } else {
                return QIMO_SERVICE;
            }
        } else {
            return targetService;
        }
    }

    public String user2String() {
        String user_str;
        if (user == USER_GALA) {
            user_str = "qiyiguo_01";
        } else if (user == USER_VR) {
            user_str = "qiyivr_01";
        } else {
            user_str = "qiyi_undef";
        }
        return user_str;
    }

    /**
     * Fills in defaults: an undefined user becomes landerel, a vr user forces
     * hardVersion "0" and device 2, a landerel user targets the qimo service.
     */
    public void fixConfigInfo() {
        if (user <= 0) {
            // default landerel
            String channelName = "ott";
            if (TextUtils.equals(channelName, "vr")){
                user = USER_VR;
            } else {
                user = USER_GALA;
            }
        }
        if (user == USER_VR) {
            if (!TextUtils.equals(hardVersion, "0")) {
                hardVersion = "0";
            }
            if (mGalaDevice != 2) {
                mGalaDevice = 2;
            }
        }
        // This overwrites any targetService already set.
        if (user == USER_GALA) {
            targetService = QIMO_SERVICE;
        }
    }
}
