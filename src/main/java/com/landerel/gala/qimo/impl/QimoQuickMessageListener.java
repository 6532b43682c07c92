/*
 * Translates one-byte remote-control codes from the DLNA renderer into playback actions on a
 * PSMessageListener, most of them paired with a local pingback report.
 * onQuicklySendMessageRecieved first asks the listener whether the quick channel is active, then
 * maps direction and button codes to a KeyKind and KeyType. Codes it does not recognise fall
 * through to sendCustomRemote, which handles seek, fling and long-press gestures and the device
 * commands. dispatchLandeRelKeyEvent then picks the listener call from the kind and type pair.
 */
package com.landerel.gala.qimo.impl;

import com.norlelor.android.dlna.sdk.mediarenderer.QuicklySendMessageListener;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.pingback.LocalPingbackWrapper;

public class QimoQuickMessageListener implements QuicklySendMessageListener {
    private PSMessageListener mPSMessageListener;

    /**
     * These constants serve as case labels in switches on a byte, so each value must stay within
     * -128 to 127 to compile.
     */
    private final short UP = 0; // 上
    private final short DOWN = 1; // 下
    private final short LEFT = 2; // 左
    private final short RIGHT = 3; // 右

    /**
     * HOME, CLICK, BACK and MENU are matched in the first switch together with the four
     * directions. Every code from SEEK_LEFT onward, including the device codes, is matched only in
     * sendCustomRemote.
     */
    private final short HOME = 49; // 选择
    private final short CLICK = 50; // enter键
    private final short BACK = 51; // 返回键
    private final short MENU = 52; // 菜单键
    private final short SEEK_LEFT = 53; // 向左滑动
    private final short SEEK_RIGHT = 54; // 向右滑动
    private final short SEEK_UP = 55; // 向上滑动
    private final short SEEK_DOWN = 56; // 向下滑动
    private final short FLING_LEFT = 57; // 快速左滑动
    private final short FLING_RIGHT = 58; // 快速右滑动
    private final short SEEK_LEFT_START = 59; // 持续向左滑动
    private final short SEEK_RIGHT_START = 60; // 持续向右滑动
    private final short SEEK_STOP = 61; // 滑动遥控停止
    private final short DONGLE_ADJUST_MINUS = 113; // 屏幕调整－
    private final short DONGLE_ADJUST_PLUS = 114; // 屏幕调整+
    private final short DONGLE_SNIFF = 96; // 切换嗅探
    private final short DONGLE_REBOOT = 97; // 重启dongle

    /**
     * Gesture category. Together with KeyKind, it selects the action in dispatchLandeRelKeyEvent.
     */
    public enum KeyType {
        UNKNOWN,
        KEY,
        FLING,
        SEEK,
        VOLUME,
        LONGPRESS,
    }

    public enum KeyKind {
        UNKNOWN,
        LEFT,
        RIGHT,
        UP,
        DOWN,
        HOME,
        CLICK,
        BACK,
        MENU,
        SPACE
    }

    public QimoQuickMessageListener(PSMessageListener psMessageListener) {
        mPSMessageListener = psMessageListener;
    }

    @Override
    public void onQuicklySendMessageRecieved(byte index) {
        try {
            // Only an explicit Boolean false stops handling. A non-Boolean or null result, or an
            // exception from the listener, lets processing continue.
            Object result = mPSMessageListener.controlCommand("onCheckQuicklyChannelActive", index);
            if (result instanceof Boolean) {
                if (!((Boolean) result)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // valid stays true only for the plain key codes. Any other code is handed to
        // sendCustomRemote instead of being dropped here.
        boolean valid = true;
        switch (index) {
            case UP:
                dispatchLandeRelKeyEvent(KeyKind.UP, KeyType.KEY);
                break;
            case DOWN:
                dispatchLandeRelKeyEvent(KeyKind.DOWN, KeyType.KEY);
                break;
            case LEFT:
                dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.KEY);
                break;
            case RIGHT:
                dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.KEY);
                break;
            case HOME:
                dispatchLandeRelKeyEvent(KeyKind.HOME, KeyType.KEY);
                break;
            case CLICK:
                dispatchLandeRelKeyEvent(KeyKind.CLICK, KeyType.KEY);
                break;
            case BACK:
                dispatchLandeRelKeyEvent(KeyKind.BACK, KeyType.KEY);
                break;
            case MENU:
                dispatchLandeRelKeyEvent(KeyKind.MENU, KeyType.KEY);
                break;
            default:
                valid = false;
                break;
        }

        if (!valid) {
            sendCustomRemote(index);
        }
    }

    /**
     * Handles gesture and device codes. SEEK_STOP is sent as CLICK with LONGPRESS, which dispatch
     * turns into ending a continuous seek. The four device codes go to the listener as named
     * commands, and their exceptions are printed and swallowed. Codes that match no case are
     * ignored.
     */
    private void sendCustomRemote(byte index) {
        switch (index) {
            case SEEK_LEFT:
                dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.SEEK);
                break;
            case SEEK_RIGHT:
                dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.SEEK);
                break;
            case SEEK_UP:
                dispatchLandeRelKeyEvent(KeyKind.UP, KeyType.SEEK);
                break;
            case SEEK_DOWN:
                dispatchLandeRelKeyEvent(KeyKind.DOWN, KeyType.SEEK);
                break;
            case FLING_LEFT:
                dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.FLING);
                break;
            case FLING_RIGHT:
                dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.FLING);
                break;
            case SEEK_LEFT_START:
                dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.LONGPRESS);
                break;
            case SEEK_RIGHT_START:
                dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.LONGPRESS);
                break;
            case SEEK_STOP:
                dispatchLandeRelKeyEvent(KeyKind.CLICK, KeyType.LONGPRESS);
                break;
            case DONGLE_ADJUST_MINUS:
                try {
                    mPSMessageListener.controlCommand("onScreenAdjustMinus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DONGLE_ADJUST_PLUS:
                try {
                    mPSMessageListener.controlCommand("onScreenAdjustPlus");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DONGLE_SNIFF:
                try {
                    mPSMessageListener.controlCommand("onSwitchToSniff");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DONGLE_REBOOT:
                try {
                    mPSMessageListener.controlCommand("onReboot");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * KEY maps BACK or HOME to stop, UP/DOWN to volume, LEFT/RIGHT to a single seek step and CLICK
     * to onClickPlayback. SEEK maps UP/DOWN to volume and LEFT/RIGHT to starting a continuous
     * seek. FLING treats UP like LEFT and DOWN like RIGHT as single seeks. LONGPRESS starts
     * continuous seeks with LEFT/RIGHT and ends them with CLICK. Pairs not listed, such as KEY
     * with MENU, do nothing.
     */
    public void dispatchLandeRelKeyEvent(final KeyKind keyKind, KeyType keyType) {
        if (keyType == KeyType.KEY) {
            // BACK and HOME lead to the same onStop call and the same stop pingback.
            if (keyKind.equals(KeyKind.BACK) || keyKind.equals(KeyKind.HOME)) {
                mPSMessageListener.onStop();
                // Each action here reports a pingback with the same source tag, except ending a
                // continuous seek, which reports none.
                LocalPingbackWrapper.pingbackStop("qiyi");
            } else if (keyKind.equals(KeyKind.UP)) {
                mPSMessageListener.onVolumeUp();
                LocalPingbackWrapper.pingbackVolumeUp("qiyi");
            } else if (keyKind.equals(KeyKind.DOWN)) {
                mPSMessageListener.onVolumeDown();
                LocalPingbackWrapper.pingbackVolumeDown("qiyi");
            } else if (keyKind == KeyKind.LEFT) {
                mPSMessageListener.onSeekLeft();
                LocalPingbackWrapper.pingbackSeekLeft("qiyi");
            } else if (keyKind == KeyKind.RIGHT) {
                mPSMessageListener.onSeekRight();
                LocalPingbackWrapper.pingbackSeekRight("qiyi");
            } else if (keyKind == KeyKind.CLICK) {
                mPSMessageListener.onClickPlayback();
                LocalPingbackWrapper.pingbackClick("qiyi");
            }
        } else if (keyType == KeyType.SEEK) {
            if (keyKind == KeyKind.UP) {
                mPSMessageListener.onVolumeUp();
                LocalPingbackWrapper.pingbackVolumeUp("qiyi");
            } else if (keyKind == KeyKind.DOWN) {
                mPSMessageListener.onVolumeDown();
                LocalPingbackWrapper.pingbackVolumeDown("qiyi");
            } else if (keyKind == KeyKind.LEFT) {
                // A slide gesture starts a continuous seek, just as a long press does, but it is
                // still reported with the ordinary seek pingback.
                mPSMessageListener.onSeekLeftContinuousStart();
                LocalPingbackWrapper.pingbackSeekLeft("qiyi");
            } else if (keyKind == KeyKind.RIGHT) {
                mPSMessageListener.onSeekRightContinuousStart();
                LocalPingbackWrapper.pingbackSeekRight("qiyi");
            }
        } else if (keyType == KeyType.FLING) {
            if (keyKind == KeyKind.LEFT || keyKind == KeyKind.UP) {
                mPSMessageListener.onSeekLeft();
                LocalPingbackWrapper.pingbackSeekLeft("qiyi");
            } else if (keyKind == KeyKind.RIGHT || keyKind == KeyKind.DOWN) {
                mPSMessageListener.onSeekRight();
                LocalPingbackWrapper.pingbackSeekRight("qiyi");
            }
        } else if (keyType == KeyType.LONGPRESS) {
            if (keyKind == KeyKind.LEFT) {
                mPSMessageListener.onSeekLeftContinuousStart();
                LocalPingbackWrapper.pingbackSeekLeft("qiyi");
            } else if (keyKind == KeyKind.RIGHT) {
                mPSMessageListener.onSeekRightContinuousStart();
                LocalPingbackWrapper.pingbackSeekRight("qiyi");
            } else if (keyKind == KeyKind.CLICK) {
                // No pingback is sent here. This call closes a continuous seek started by either a
                // SEEK or a LONGPRESS event.
                mPSMessageListener.onSeekContinuousEnd();
            }
        }
    }
}
