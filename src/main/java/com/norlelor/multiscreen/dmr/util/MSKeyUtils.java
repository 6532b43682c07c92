package com.norlelor.multiscreen.dmr.util;

import android.view.KeyEvent;

import com.norlelor.multiscreen.dmr.IGalaMSExpand;

/**
 * Turns the phone's remote key codes (those of QimoQuickMessageListener) into Android key codes
 * for the player. The key that the phone's HOME becomes can be set by the host.
 */
public class MSKeyUtils {
    private static volatile int sHomeKeyCode = KeyEvent.KEYCODE_HOME;

    public static void setHomeKeyCode(short homeKeyCode) {
        sHomeKeyCode = homeKeyCode;
    }

    /**
     * Returns the player's answer, or false for a code that has no key.
     */
    public boolean send(short code, IGalaMSExpand msExpand) {
        int key = toKeyCode(code);
        if (key == KeyEvent.KEYCODE_UNKNOWN) {
            MSLog.log("no key for code " + code);
            return false;
        }
        MSLog.log("send key " + KeyEvent.keyCodeToString(key) + " for code " + code, MSLog.LogType.MS_FROM_PHONE);
        return msExpand.onKeyChanged(key);
    }

    private static int toKeyCode(short code) {
        switch (code) {
            case 0: // up
                return KeyEvent.KEYCODE_DPAD_UP;
            case 1: // down
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case 2: // left
            case 53: // slide left
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case 3: // right
            case 54: // slide right
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 49: // home
                return sHomeKeyCode;
            case 50: // enter
                return KeyEvent.KEYCODE_DPAD_CENTER;
            case 51: // back
                return KeyEvent.KEYCODE_BACK;
            case 52: // menu
                return KeyEvent.KEYCODE_MENU;
            case 55: // slide up
                return KeyEvent.KEYCODE_VOLUME_UP;
            case 56: // slide down
                return KeyEvent.KEYCODE_VOLUME_DOWN;
            default:
                return KeyEvent.KEYCODE_UNKNOWN;
        }
    }
}
